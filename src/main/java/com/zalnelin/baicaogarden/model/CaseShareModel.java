/*
 * Medical case record whose fields are all text apart from three lists of picture strings.
 * DiseaseShareDetailActivity receives it inside a BaseSimpleModel. It writes most text fields into
 * labelled views and hands pictures_before, pictures_after and examination_pictures to three
 * separate grid adapters. The id, pv, create_time, doc_id, status and company_id fields are
 * carried but not shown on that screen.
 */
package com.zalnelin.baicaogarden.model;

import java.util.List;

public class CaseShareModel {

    /**
     * title : 医案标题
     * diagnosis : 诊断
     * doc_name : 医生姓名
     * hospital : 医院
     * department : 科室
     * doc_title : 医生职称
     * pv : 浏览量
     * create_time : 时间
     * doc_sex : 医生性别
     * doc_tel : 联系电话
     * sex : 性别
     * age : 年龄
     * chief_complaint : 主诉
     * history_of_present_illness : 现病史
     * personal_history : 个人史
     * family_history : 家族史
     * supplementary_examination : 辅助检查
     * allergy_history : 过敏史
     * special_examination : 特殊检查
     * treatment_plan : 治疗方案
     * pictures_before : ["pictures_before1","pictures_before2"]
     * pictures_after : ["图1","图2","图3"]
     * examination_pictures : ["图1","图2","图3"]
     * description_examination_pictures : 图片描述
     * description_after_treatment : 治疗后描述
     * tips : 提示
     * status : 状态
     */

    public String area;
    /**
     * Identifier kept as text; the detail screen requests a case by the id from its own intent,
     * not by reading this field back.
     */
    public String id;
    public String title;
    public String diagnosis;
    public String doc_name;
    public String hospital;
    public String department;
    public String doc_title;
    /**
     * Counts and times such as pv, create_time and age arrive as text, so any arithmetic or date
     * handling must parse them first.
     */
    public String pv;
    public String create_time;
    public String doc_sex;
    public String doc_id;
    public String doc_tel;
    public String sex;
    public String age;
    public String chief_complaint;
    public String history_of_present_illness;
    /**
     * Shown on the detail screen under its own label, yet absent from the key list above and, like
     * area, left out of toString.
     */
    public String past_history;
    public String personal_history;
    public String family_history;
    public String supplementary_examination;
    public String allergy_history;
    public String special_examination;
    public String treatment_plan;
    public String description_examination_pictures;
    public String description_after_treatment;
    public String tips;
    public String status;
    public String company_id;
    /**
     * The three lists map in order to the first, second and third picture grids on the detail
     * screen, each handed directly to its adapter's setList.
     */
    public List<String> pictures_before;
    public List<String> pictures_after;
    public List<String> examination_pictures;

    /**
     * Prints every field except area and past_history; description_examination_pictures is printed
     * without the quotes the other strings get.
     */
    @Override
    public String toString() {
        return "{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", diagnosis='" + diagnosis + '\'' +
                ", doc_name='" + doc_name + '\'' +
                ", hospital='" + hospital + '\'' +
                ", department='" + department + '\'' +
                ", doc_title='" + doc_title + '\'' +
                ", pv='" + pv + '\'' +
                ", create_time='" + create_time + '\'' +
                ", doc_sex='" + doc_sex + '\'' +
                ", doc_id='" + doc_id + '\'' +
                ", doc_tel='" + doc_tel + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", chief_complaint='" + chief_complaint + '\'' +
                ", history_of_present_illness='" + history_of_present_illness + '\'' +
                ", personal_history='" + personal_history + '\'' +
                ", family_history='" + family_history + '\'' +
                ", supplementary_examination='" + supplementary_examination + '\'' +
                ", allergy_history='" + allergy_history + '\'' +
                ", special_examination='" + special_examination + '\'' +
                ", treatment_plan='" + treatment_plan + '\'' +
                ", pictures_before=" + pictures_before +
                ", pictures_after=" + pictures_after +
                ", examination_pictures=" + examination_pictures +
                ", description_examination_pictures=" + description_examination_pictures +
                ", description_after_treatment='" + description_after_treatment + '\'' +
                ", tips='" + tips + '\'' +
                ", status='" + status + '\'' +
                ", company_id='" + company_id + '\'' +
                '}';
    }
}
