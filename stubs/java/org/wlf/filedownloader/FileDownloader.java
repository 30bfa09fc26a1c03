/*
 * Stand-in for org.wlf.filedownloader (the FileDownloader library), which no registry here serves;
 * written for this app from its calls. Downloads over HTTP with OkHttp 2 into the configured folder,
 * as many at once as configured, retrying as configured, on worker threads; status callbacks go to
 * every registered listener on the main thread. Records live in memory from start() until delete().
 */
package org.wlf.filedownloader;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnRetryableFileDownloadStatusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class FileDownloader {
    private static final int WAITING = 1, PREPARING = 2, CONNECTED = 3, DOWNLOADING = 4, COMPLETED = 5,
            FAILED = 7, RETRYING = 9;

    private static FileDownloadConfiguration configuration;
    private static ExecutorService executor;
    private static final OkHttpClient client = new OkHttpClient();
    private static final Map<String, DownloadFileInfo> files = new LinkedHashMap<>();
    private static final List<OnFileDownloadStatusListener> listeners = new CopyOnWriteArrayList<>();

    private FileDownloader() {
    }

    /** A new process knows no downloads: records and listeners start empty. */
    public static synchronized void init(FileDownloadConfiguration config) {
        release();
        configuration = config;
        client.setConnectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS);
        executor = Executors.newFixedThreadPool(Math.max(1, config.downloadTaskSize));
        synchronized (files) {
            files.clear();
        }
        listeners.clear();
    }

    public static synchronized void release() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        listeners.remove(listener);
    }

    public static DownloadFileInfo getDownloadFile(String url) {
        synchronized (files) {
            return files.get(url);
        }
    }

    public static List<DownloadFileInfo> getDownloadFiles() {
        synchronized (files) {
            return new ArrayList<>(files.values());
        }
    }

    public static void start(String url) {
        start(url, null);
    }

    /** Starts url unless it is already waiting, running or done; a failed download starts again. */
    public static void start(String url, final DownloadConfiguration downloadConfiguration) {
        final DownloadFileInfo info;
        synchronized (files) {
            DownloadFileInfo known = files.get(url);
            if (known != null && known.status != FAILED) {
                return;
            }
            String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[?#].*", "");
            info = new DownloadFileInfo(url, new File(configuration.fileDownloadDir, name));
            files.put(url, info);
        }
        notifyStatus(info, WAITING, null, 0);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(info, downloadConfiguration);
            }
        });
    }

    public static void delete(final String url, final boolean deleteDownloadedFile, final OnDeleteDownloadFileListener listener) {
        final DownloadFileInfo info = getDownloadFile(url);
        post(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    listener.onDeleteDownloadFileFailed(null, new OnDeleteDownloadFileListener.DeleteDownloadFileFailReason("no download of " + url));
                    return;
                }
                listener.onDeleteDownloadFilePrepared(info);
                synchronized (files) {
                    files.remove(url);
                }
                if (deleteDownloadedFile && info.file.exists() && !info.file.delete()) {
                    listener.onDeleteDownloadFileFailed(info, new OnDeleteDownloadFileListener.DeleteDownloadFileFailReason("can not delete " + info.file));
                } else {
                    listener.onDeleteDownloadFileSuccess(info);
                }
            }
        });
    }

    private static boolean isDeleted(DownloadFileInfo info) {
        return getDownloadFile(info.getUrl()) != info;
    }

    private static void download(DownloadFileInfo info, DownloadConfiguration downloadConfiguration) {
        for (int retried = 0; ; retried++) {
            try {
                notifyStatus(info, PREPARING, null, 0);
                Request.Builder request = new Request.Builder().url(info.getUrl());
                if (downloadConfiguration != null) {
                    for (Map.Entry<String, String> header : downloadConfiguration.headers.entrySet()) {
                        request.addHeader(header.getKey(), header.getValue());
                    }
                }
                Response response = client.newCall(request.build()).execute();
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("HTTP " + response.code());
                }
                info.fileSize = response.body().contentLength();
                info.downloadedSize = 0;
                notifyStatus(info, CONNECTED, null, 0);
                info.file.getParentFile().mkdirs();
                long begin = SystemClock.elapsedRealtime(), shown = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(info.file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        if (isDeleted(info)) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        info.downloadedSize += n;
                        long now = SystemClock.elapsedRealtime();
                        if (now - shown >= 200) {
                            shown = now;
                            notifyProgress(info, now - begin);
                        }
                    }
                }
                if (info.fileSize < 0) {
                    info.fileSize = info.downloadedSize;
                }
                notifyProgress(info, SystemClock.elapsedRealtime() - begin);
                notifyStatus(info, COMPLETED, null, 0);
                return;
            } catch (Exception e) {
                if (isDeleted(info)) {
                    return;
                }
                if (retried >= configuration.retryDownloadTimes) {
                    notifyStatus(info, FAILED, new OnFileDownloadStatusListener.FileDownloadStatusFailReason(info.getUrl(), e), 0);
                    return;
                }
                notifyStatus(info, RETRYING, null, retried + 1);
            }
        }
    }

    private static void notifyProgress(final DownloadFileInfo info, long millis) {
        info.status = DOWNLOADING;
        final float speed = info.downloadedSize / 1024f / Math.max(millis, 1) * 1000;
        final long remaining = info.fileSize <= 0 || speed <= 0 ? 0 : (long) ((info.fileSize - info.downloadedSize) / 1024f / speed);
        post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener listener : listeners) {
                    listener.onFileDownloadStatusDownloading(info, speed, remaining);
                }
            }
        });
    }

    private static void notifyStatus(final DownloadFileInfo info, final int status,
                                     final OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason, final int retryTimes) {
        info.status = status;
        post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener listener : listeners) {
                    switch (status) {
                        case WAITING:
                            listener.onFileDownloadStatusWaiting(info);
                            break;
                        case PREPARING:
                            listener.onFileDownloadStatusPreparing(info);
                            break;
                        case CONNECTED:
                            listener.onFileDownloadStatusPrepared(info);
                            break;
                        case COMPLETED:
                            listener.onFileDownloadStatusCompleted(info);
                            break;
                        case FAILED:
                            listener.onFileDownloadStatusFailed(info.getUrl(), info, failReason);
                            break;
                        case RETRYING:
                            if (listener instanceof OnRetryableFileDownloadStatusListener) {
                                ((OnRetryableFileDownloadStatusListener) listener).onFileDownloadStatusRetrying(info, retryTimes);
                            }
                            break;
                    }
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
