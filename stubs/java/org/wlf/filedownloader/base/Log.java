/*
 * Stand-in for org.wlf.filedownloader (the FileDownloader library), which no registry here serves;
 * written for this app from its calls: its log hands on to android.util.Log.
 */
package org.wlf.filedownloader.base;

public class Log {

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
