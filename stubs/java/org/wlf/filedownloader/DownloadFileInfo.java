/*
 * Stand-in for org.wlf.filedownloader (the FileDownloader library), which no registry here serves;
 * written for this app from its calls: the record of one download.
 */
package org.wlf.filedownloader;

import java.io.File;

public class DownloadFileInfo {
    private final String url;
    final File file;
    volatile long fileSize;
    volatile long downloadedSize;
    /** 0 unknown, 1 waiting, 2 preparing, 3 connected, 4 downloading, 5 completed, 6 paused, 7 failed, 8 file missing, 9 retrying */
    volatile int status;

    DownloadFileInfo(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }

    public String getFileName() {
        return file.getName();
    }

    public long getFileSizeLong() {
        return fileSize;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    public int getStatus() {
        return status == 5 && !file.exists() ? 8 : status;
    }
}
