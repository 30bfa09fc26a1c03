/*
 * Holds a single class name; toString prints it as {class_name='...'}.
 */
package com.zalnelin.baicaogarden.model;

public class CourseClassModel {
    public String class_name;

    @Override
    public String toString() {
        return "{" +
                "class_name='" + class_name + '\'' +
                '}';
    }
}
