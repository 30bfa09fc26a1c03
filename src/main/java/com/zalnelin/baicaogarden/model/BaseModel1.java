/*
 * Generic response envelope pairing an integer code and a message with a list of T entities;
 * toString prints all three inside braces.
 */
package com.zalnelin.baicaogarden.model;

import java.util.List;

public class BaseModel1<T> {
    /**
     * 返回类型
     */
    public  int code;

    /**
     * 提示信息
     */
    public  String message;

    /**
     * 自解析实体对象
     */
    public List<T> obj;

    @Override
    public String toString() {
        return "{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", obj=" + obj +
                '}';
    }
}
