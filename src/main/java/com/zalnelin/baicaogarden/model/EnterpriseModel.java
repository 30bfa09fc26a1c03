/*
 * Enterprise record with text fields for identity, images, introduction and style, a disease list
 * of DiseaseModel entries and a banner list of LoopModel entries.
 */
package com.zalnelin.baicaogarden.model;

import java.util.List;

public class EnterpriseModel {

    /**
     * 编号
     */
    public  String id;

    /**
     * 名称
     */
    public  String name;

    /**
     * 图标
     */
    public  String head;

    /**
     * 图片
     */
    public  String img;

    /**
     * 简述
     */
    public  String introduction;

    /**
     * 风格
     */
    public  String style;

    /**
     * 经验科室
     */
    public  List<DiseaseModel> disease;

    /** 轮播图 */
    public List<LoopModel> banner;

    /**
     * Prints every field except banner; disease appears through the list's own toString, which
     * formats each DiseaseModel entry with that class's toString.
     */
    @Override
    public String toString() {
        return "{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", head='" + head + '\'' +
                ", img='" + img + '\'' +
                ", introduction='" + introduction + '\'' +
                ", style='" + style + '\'' +
                ", disease=" + disease +
                '}';
    }
}
