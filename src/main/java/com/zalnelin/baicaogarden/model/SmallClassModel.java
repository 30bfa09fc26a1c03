/*
 * Video entry holding a title, lecturer, thumbnail, description and link, plus company_id,
 * creation and update times, sort and status, all as text. toString prints each of its eleven
 * fields quoted.
 */
package com.zalnelin.baicaogarden.model;

public class SmallClassModel {

    /**
     * video_title : 视频标题
     * video_lecturer : 视频讲师名称
     * video_img : 视频缩略图
     * video_desc : 视频介绍
     * video_url : 视频连接地址
     * create_time : 创建时间
     * updata_time : 更新时间
     * sort : 排序
     * status : 状态
     */

    public String id;
    public String video_title;
    public String video_lecturer;
    public String video_img;
    public String video_desc;
    public String video_url;
    /**
     * company_id and id do not appear in the key list above, but toString prints them like the
     * rest.
     */
    public String company_id;
    public String create_time;
    public String updata_time;
    /**
     * Stored as text, so comparing sort values as strings would put 10 before 9.
     */
    public String sort;
    public String status;

    @Override
    public String toString() {
        return "{" +
                "id='" + id + '\'' +
                ", video_title='" + video_title + '\'' +
                ", video_lecturer='" + video_lecturer + '\'' +
                ", video_img='" + video_img + '\'' +
                ", video_desc='" + video_desc + '\'' +
                ", video_url='" + video_url + '\'' +
                ", company_id='" + company_id + '\'' +
                ", create_time='" + create_time + '\'' +
                ", updata_time='" + updata_time + '\'' +
                ", sort='" + sort + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
