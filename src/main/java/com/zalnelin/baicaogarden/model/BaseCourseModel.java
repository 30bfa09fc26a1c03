/*
 * Holds a reply whose obj is a list of CourseDetail items, plus code and message; toString prints
 * the list through each item's own toString, or null if unset.
 */
package com.zalnelin.baicaogarden.model;

import java.util.List;

public class BaseCourseModel {
    public int code;
    public String message;
    public List<CourseDetail> obj;

    @Override
    public String toString() {
        return "{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", obj=" + obj +
                '}';
    }
}
