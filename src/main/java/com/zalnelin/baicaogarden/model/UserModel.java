/*
 * Holds one user's profile; PersonalFragment shows nickname, username and head and sends nickname
 * and username to "/service".
 */
package com.zalnelin.baicaogarden.model;

public class UserModel {
    public int user_id;
    public String username;
    public String add_time;
    public String head;
    public String nickname;
    public String birth;
    public String msg;
    /**
     * Stored as an int, unlike the other descriptive fields, which are Strings.
     */
    public int sex;

    @Override
    public String toString() {
        return "{" +
                "user_id=" + user_id +
                ", username='" + username + '\'' +
                ", add_time='" + add_time + '\'' +
                ", head='" + head + '\'' +
                ", nickname='" + nickname + '\'' +
                ", birth='" + birth + '\'' +
                ", msg='" + msg + '\'' +
                ", sex=" + sex +
                '}';
    }
}
