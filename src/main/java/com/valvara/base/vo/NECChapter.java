/*
 * A serializable chapter identified only by its title, which serves as its id and is the sole
 * field used for equality and hashing.
 */
package com.valvara.base.vo;

import java.util.Objects;

import java.io.Serializable;

public class NECChapter implements Serializable {
    public String title;

    public NECChapter(String title) {
        this.title = title;
    }

    public String getId() {
        return this.title;
    }

    public String getCleanedTitle() {
        // Replaces every "Chapter " and every " - ": for example, "Chapter 3 - Wiring" becomes "3.
        // Wiring".
        return title.replace("Chapter ", "").replace(" - ", ". ");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof NECChapter))
            return false;
        NECChapter chapter = (NECChapter) o;
        return title.equals(chapter.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title);
    }
}
