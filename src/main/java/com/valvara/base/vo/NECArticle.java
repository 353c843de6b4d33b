/*
 * A serializable value pairing an NEC article number with its name. Equality and hash code both
 * use number and name, so two articles match only when both fields agree.
 */
package com.valvara.base.vo;

import java.util.Objects;

import java.io.Serializable;

public class NECArticle implements Serializable {
    public Integer number;
    public String name;

    public NECArticle(Integer number, String name) {
        this.number = number;
        this.name = name;
    }

    /**
     * Unboxes number, so this throws NullPointerException when number is null.
     */
    public int getId() {
        return this.number;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof NECArticle))
            return false;
        NECArticle article = (NECArticle) o;
        return Objects.equals(number, article.number) && name.equals(article.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(number, name);
    }
}
