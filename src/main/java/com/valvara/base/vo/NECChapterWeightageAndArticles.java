/*
 * A serializable record of one chapter's weightage in an exam and the article numbers picked from
 * that chapter, with the weightage kept alongside its starting value. Equality and hashing treat
 * the article numbers as a set.
 */
package com.valvara.base.vo;

import java.util.Objects;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

public class NECChapterWeightageAndArticles implements Serializable {

    public NECChapter chapter;
    public int weightage;
    public int originalWeightage;
    public List<Integer> selectedArticleNumbers;

    public NECChapterWeightageAndArticles(NECChapter chapter, int weightage, List<Integer> selectedArticleNumbers) {
        this.chapter = chapter;
        this.weightage = weightage;
        // Copies the constructor value so it survives later edits to the public weightage field;
        // equals and hashCode ignore it.
        this.originalWeightage = weightage;
        this.selectedArticleNumbers = selectedArticleNumbers;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof NECChapterWeightageAndArticles))
            return false;
        NECChapterWeightageAndArticles cwa = (NECChapterWeightageAndArticles) o;
        // Sets drop order and duplicates, so [3, 1, 1] equals [1, 3].
        return weightage == cwa.weightage && Objects.equals(chapter, cwa.chapter) && new HashSet<>(selectedArticleNumbers).equals(new HashSet<>(cwa.selectedArticleNumbers));
    }

    @Override
    public int hashCode() {
        // Hashes the article numbers as a set, as equals compares them.
        return Objects.hash(chapter, weightage, new HashSet<>(selectedArticleNumbers));
    }
}
