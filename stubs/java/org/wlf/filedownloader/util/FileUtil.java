/*
 * Stand-in for org.wlf.filedownloader (the FileDownloader library), which no registry here serves;
 * written for this app from its calls.
 */
package org.wlf.filedownloader.util;

public class FileUtil {

    /** "app.apk" gives "apk"; a name without a dot gives "". */
    public static String getFileSuffix(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }
}
