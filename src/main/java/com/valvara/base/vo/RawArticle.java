/*
 * Gson maps the JSON keys "ArticleNumber" and "ArticleName" onto these fields.
 */
package com.valvara.base.vo;

import com.google.gson.annotations.SerializedName;

public class RawArticle {
    @SerializedName("ArticleNumber")
    public String articleNumber;

    @SerializedName("ArticleName")
    public String articleName;
}
