/*
 * Holds a reply with code, message and one UserModel; PersonalFragment reads only obj and never
 * checks code.
 */
package com.zalnelin.baicaogarden.model;

public class BaseLoginModel {
    public int code;
    public String message;
    public UserModel obj;

    @Override
    public String toString() {
        return "{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", obj=" + obj +
                '}';
    }
}
