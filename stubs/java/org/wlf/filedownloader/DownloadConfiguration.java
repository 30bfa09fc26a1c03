/*
 * Stand-in for org.wlf.filedownloader (the FileDownloader library), which no registry here serves;
 * written for this app from its calls: the headers sent with one download.
 */
package org.wlf.filedownloader;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadConfiguration {
    final Map<String, String> headers = new LinkedHashMap<>();

    public static class Builder {
        private final DownloadConfiguration configuration = new DownloadConfiguration();

        public Builder addHeader(String name, String value) {
            configuration.headers.put(name, value);
            return this;
        }

        public DownloadConfiguration build() {
            return configuration;
        }
    }
}
