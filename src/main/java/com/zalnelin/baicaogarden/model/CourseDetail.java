/*
 * Holds one video entry and the course_id it belongs to, with a toString listing every field in
 * declaration order.
 */
package com.zalnelin.baicaogarden.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be passed whole as a Serializable extra in an Intent
 * or Bundle, so every field type here must stay serializable.
 */
public class CourseDetail implements Serializable {
    public int video_id;
    public String video_title;
    public String video_url;
    public String video_lecturer;
    public String video_img;
    public String video_desc;
    public int course_id;

    @Override
    public String toString() {
        return "{" +
                "video_id=" + video_id +
                ", video_title='" + video_title + '\'' +
                ", video_url='" + video_url + '\'' +
                ", video_lecturer='" + video_lecturer + '\'' +
                ", video_img='" + video_img + '\'' +
                ", video_desc='" + video_desc + '\'' +
                ", course_id=" + course_id +
                '}';
    }
}
