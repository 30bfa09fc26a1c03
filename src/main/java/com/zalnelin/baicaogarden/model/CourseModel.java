/*
 * Holds one course's fields, with course_class kept as a plain String; toString prints every field
 * in braces with strings in single quotes.
 */
package com.zalnelin.baicaogarden.model;

public class CourseModel {
    public int course_id;
    public String course_title;
    public String course_introduction;
    public String course_img;
    public String course_lecturer;
    public String course_class;

    @Override
    public String toString() {
        return "{" +
                "course_id=" + course_id +
                ", course_title='" + course_title + '\'' +
                ", course_introduction='" + course_introduction + '\'' +
                ", course_img='" + course_img + '\'' +
                ", course_lecturer='" + course_lecturer + '\'' +
                ", course_class='" + course_class + '\'' +
                '}';
    }
}
