/*
 * Stand-in for org.wlf.filedownloader (the FileDownloader library), which no registry here serves;
 * written for this app from its calls. See FileDownloader.
 */
package org.wlf.filedownloader;

import android.content.Context;

public class FileDownloadConfiguration {
    String fileDownloadDir;
    int downloadTaskSize = 2;
    int retryDownloadTimes;
    int connectTimeout = 15000;

    public static class Builder {
        private final FileDownloadConfiguration configuration = new FileDownloadConfiguration();

        public Builder(Context context) {
            configuration.fileDownloadDir = context.getFilesDir().getAbsolutePath();
        }

        public Builder configFileDownloadDir(String dir) {
            configuration.fileDownloadDir = dir;
            return this;
        }

        public Builder configDownloadTaskSize(int size) {
            configuration.downloadTaskSize = size;
            return this;
        }

        public Builder configRetryDownloadTimes(int times) {
            configuration.retryDownloadTimes = times;
            return this;
        }

        public Builder configConnectTimeout(int millis) {
            configuration.connectTimeout = millis;
            return this;
        }

        public FileDownloadConfiguration build() {
            return configuration;
        }
    }
}
