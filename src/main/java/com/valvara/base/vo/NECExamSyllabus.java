/*
 * A serializable exam syllabus: an exam name plus an ordered list of chapter weightage entries,
 * compared field by field.
 */
package com.valvara.base.vo;

import java.util.Objects;

import java.io.Serializable;
import java.util.List;

public class NECExamSyllabus implements Serializable {
    public String examName;
    public List<NECChapterWeightageAndArticles> structure;

    public NECExamSyllabus(String examName, List<NECChapterWeightageAndArticles> structure) {
        this.examName = examName;
        this.structure = structure;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof NECExamSyllabus))
            return false;
        NECExamSyllabus syllabus = (NECExamSyllabus) o;
        // List.equals compares entries in order, each by its own equals, so the same chapters in a
        // different order are unequal.
        return examName.equals(syllabus.examName) && structure.equals(syllabus.structure);
    }

    @Override
    public int hashCode() {
        return Objects.hash(examName, structure);
    }
}
