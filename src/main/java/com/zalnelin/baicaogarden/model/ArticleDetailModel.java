/*
 * Holds a reply carrying one ArticleModel in obj, plus code and message; toString prints all three
 * in braces.
 */
package com.zalnelin.baicaogarden.model;

public class ArticleDetailModel {
    public int code;
    public String message;
    public ArticleModel obj;

    @Override
    public String toString() {
        return "{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", obj=" + obj +
                '}';
    }
}
