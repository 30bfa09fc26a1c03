/*
 * Groups the lists a BaseModel reply may carry in obj: articles, banner LoopModels, courses,
 * course classes and CourseDetail videos; a list left unset stays null and toString prints null
 * for it.
 */
package com.zalnelin.baicaogarden.model;

import java.util.List;

public class ObjModel {
    public List<ArticleModel> article;
    public List<LoopModel> banner;
    public List<CourseModel> course;
    public List<CourseClassModel> course_class;
    public List<CourseDetail> video;

    @Override
    public String toString() {
        return "{" +
                "article=" + article +
                ", banner=" + banner +
                ", course=" + course +
                ", course_class=" + course_class +
                ", video=" + video +
                '}';
    }
}
