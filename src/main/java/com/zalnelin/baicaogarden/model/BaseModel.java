/*
 * Holds a reply with code, message and an ObjModel; PersonalFragment's service request treats code
 * 1 as success and shows message otherwise.
 */
package com.zalnelin.baicaogarden.model;

public class BaseModel {
    public int code;
    public String message;
    public ObjModel obj;

    @Override
    public String toString() {
        return "{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", obj=" + obj +
                '}';
    }
}
