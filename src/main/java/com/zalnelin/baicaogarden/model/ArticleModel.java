/*
 * Holds one article's fields; toString prints them in declaration order with strings in single
 * quotes, as in {article_id=3, article_img='a.png', ...}.
 */
package com.zalnelin.baicaogarden.model;

public class ArticleModel {
    public int article_id;
    public String article_img;
    public String article_title;
    public int article_see;
    public String article_lecturer;
    /**
     * Kept as a long here, whereas UserModel keeps its add_time as a String.
     */
    public long add_time;
    public String article_content;

    @Override
    public String toString() {
        return "{" +
                "article_id=" + article_id +
                ", article_img='" + article_img + '\'' +
                ", article_title='" + article_title + '\'' +
                ", article_see=" + article_see +
                ", article_lecturer='" + article_lecturer + '\'' +
                ", add_time=" + add_time +
                ", article_content='" + article_content + '\'' +
                '}';
    }
}
