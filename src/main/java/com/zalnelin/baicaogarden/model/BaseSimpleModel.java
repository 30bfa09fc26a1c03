/*
 * Response envelope like the list version but holding a single T in obj; the case and drug detail
 * screens receive their one record through it.
 */
package com.zalnelin.baicaogarden.model;

public class BaseSimpleModel<T> {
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
    public T obj;

    @Override
    public String toString() {
        return "{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", obj=" + obj +
                '}';
    }
}
