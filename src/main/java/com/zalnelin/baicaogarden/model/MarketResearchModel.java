/*
 * Record for a timed, linkable entry: a text id, name, head image, url, finish time and creation
 * time, plus the integer can_use.
 */
package com.zalnelin.baicaogarden.model;

public class MarketResearchModel {

    /**
     * 编号
     */
    public  String id;

    /**
     * 标题
     */
    public  String name;

    /**
     * 图标
     */
    public  String head;

    /**
     * 地址
     */
    public  String url;

    /**
     * 结束时间
     */
    public  String finish_time;

    /**
     * 创建时间
     */
    public  String create_time;

    /**
     * 是否能用
     */
    public  int can_use;

    /**
     * can_use is the only numeric field, so it alone is printed without surrounding quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", head='" + head + '\'' +
                ", url='" + url + '\'' +
                ", finish_time='" + finish_time + '\'' +
                ", create_time='" + create_time + '\'' +
                ", can_use=" + can_use +
                '}';
    }
}
