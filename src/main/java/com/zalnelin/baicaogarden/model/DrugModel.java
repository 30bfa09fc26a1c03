/*
 * Drug record with every scalar field held as text and a banner list of LoopModel entries.
 * DrugDetailActivity receives it inside a BaseSimpleModel and passes banner to an
 * AutoSwitchAdapter for its switching header view. It writes name, introduction, spec, factory,
 * channel, type, dosage_form, department, approval_number and detail into one TextView each.
 */
package com.zalnelin.baicaogarden.model;

import java.util.List;

/**
 * Fields such as pv and sort are strings, so comparing sort values as text would order 10 before
 * 9; parse them before any numeric use.
 */
public class DrugModel {

    /**
     * 编号
     */
    public  String id;

    /**
     * 图标
     */
    public  String head;

    /**
     * 名称
     */
    public  String name;

    /**
     * 简述
     */
    public  String introduction;

    /** 生产厂家 */
    public String factory;

    /** 浏览量 */
    public String pv;

    /** 规格 */
    public String spec;

    /** 渠道 */
    public String channel;

    /** 类型 */
    public String type;

    /** 剂型 */
    public String dosage_form;

    /** 科室 */
    public String department;

    /** 批准文号 */
    public String approval_number;

    /** 详情 */
    public String detail;

    /** 状态 */
    public String status;

    /** 排序 */
    public String sort;

    /** 创建时间 */
    public String create_time;

    /** 编辑时间 */
    public String update_time;

    /** 轮播数据 */
    public List<LoopModel> banner;

    /**
     * Prints every field; banner appears through the list's own toString, which formats each
     * LoopModel entry with that class's toString.
     */
    @Override
    public String toString() {
        return "{" +
                "id='" + id + '\'' +
                ", head='" + head + '\'' +
                ", name='" + name + '\'' +
                ", introduction='" + introduction + '\'' +
                ", factory='" + factory + '\'' +
                ", pv='" + pv + '\'' +
                ", spec='" + spec + '\'' +
                ", channel='" + channel + '\'' +
                ", type='" + type + '\'' +
                ", dosage_form='" + dosage_form + '\'' +
                ", department='" + department + '\'' +
                ", approval_number='" + approval_number + '\'' +
                ", detail='" + detail + '\'' +
                ", status='" + status + '\'' +
                ", sort='" + sort + '\'' +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", banner=" + banner +
                '}';
    }
}
