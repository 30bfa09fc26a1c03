/*
 * Holds a title, a numeric id and an image string; the id is stored in course_id but reached
 * through getResId and setResId.
 */
package com.zalnelin.baicaogarden.model;

public class LoopModel {
    private String title;
    private int course_id;
    public String img;

    /**
     * The constructor sets title and course_id only, so img stays null until assigned directly,
     * since it has no setter.
     */
    public LoopModel(String title, int resId) {
        this.title = title;
        this.course_id = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns course_id; for example, new LoopModel("t", 5).getResId() gives 5.
     */
    public int getResId() {
        return course_id;
    }

    public void setResId(int resId) {
        this.course_id = resId;
    }

    @Override
    public String toString() {
        return "{" +
                "title='" + title + '\'' +
                ", course_id=" + course_id +
                ", img='" + img + '\'' +
                '}';
    }
}
