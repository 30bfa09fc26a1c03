/*
 * Holds an int version and a download string; toString prints both in braces.
 */
package com.zalnelin.baicaogarden.model;

public class UpdateModel {
    public int version;
    public String download;

    @Override
    public String toString() {
        return "{" +
                "version=" + version +
                ", download='" + download + '\'' +
                '}';
    }
}
