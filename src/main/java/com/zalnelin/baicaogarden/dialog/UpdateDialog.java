/*
 * Shows progress for the app update download whose URL SharedPreferencesDB stores. When the
 * download is complete and the file is an APK, it hands the file to ApkUtil.installApk and closes.
 * On construction it looks up the DownloadFileInfo from FileDownloader and draws its current
 * progress and status. While the dialog is started it also listens to FileDownloader status
 * callbacks, refreshing the bar, the sizes, the percent and the status line. The latest speed line
 * is also saved as the status text view's tag, which the downloading case reads.
 */
package com.zalnelin.baicaogarden.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.db.SharedPreferencesDB;
import com.zalnelin.baicaogarden.utils.ApkUtil;
import com.zalnelin.baicaogarden.utils.TimeUtil;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnRetryableFileDownloadStatusListener;
import org.wlf.filedownloader.util.FileUtil;

public class UpdateDialog extends Dialog implements OnRetryableFileDownloadStatusListener{
    private Context context;
    private LayoutInflater inflater;
    private TextView tvFileName;

    private ProgressBar pbProgress;
    private TextView tvDownloadSize;
    private TextView tvTotalSize;
    private TextView tvPercent;
    private DownloadFileInfo downloadFileInfo;
    private TextView tvText;


    /**
     * This constructor skips init, so it neither loads the download record nor registers for
     * callbacks.
     */
    public UpdateDialog(@NonNull Context context) {
        super(context);
    }

    public UpdateDialog(Activity context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        String downloadUrl = SharedPreferencesDB.getInstance(context).getUpdateUrl();
        // initView reads this record at once, so FileDownloader must already know the URL. A null
        // record makes initView throw.
        this.downloadFileInfo = FileDownloader.getDownloadFile(downloadUrl);
        initView();
        // register FileDownloadSStatusListener to receive download status
        FileDownloader.registerDownloadStatusListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers on every start and unregisters on every stop, so callbacks touch the views
        // only while the dialog is shown.
        FileDownloader.registerDownloadStatusListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FileDownloader.unregisterDownloadStatusListener(this);
    }

    private void initView() {
        setContentView(R.layout.dialog_download);
        // convertView
        LinearLayout convertView = (LinearLayout) this.findViewById(R.id.lnlyDownloadItem);
        // FileName
        tvFileName = (TextView) this.findViewById(R.id.tvFileName);
        // ProgressBar
        pbProgress = (ProgressBar) this.findViewById(R.id.pbProgress);
        // DownloadedSize
        tvDownloadSize = (TextView) this.findViewById(R.id.tvDownloadSize);
        // TotalSize
        tvTotalSize = (TextView) this.findViewById(R.id.tvTotalSize);
        // Percent
        tvPercent = (TextView) this.findViewById(R.id.tvPercent);
        tvText = (TextView) this.findViewById(R.id.tvText);
        // set ProgressBar max and min

        int max;
        int progress;
        int filesize = (int) downloadFileInfo.getFileSizeLong();
        progress = (int) downloadFileInfo.getDownloadedSizeLong();
        // scale down when the size does not fit into the ProgressBar's int range
        double a = (double) filesize / Integer.MAX_VALUE;
        if (a > 1) {
            max = Integer.MAX_VALUE;
            progress = (int) ((double) progress / a);
        } else {
            max = filesize;
        }
        // The max is the file size in bytes and progress is the downloaded bytes, so the bar fills
        // in proportion: 3 MB of 12 MB shows a quarter.
        pbProgress.setMax(max);
        pbProgress.setProgress(progress);

        //　refresh view
        double downloadedSize = 0;
        double totalSize = 0;
        double tmp = 0;
        // Converts bytes to MiB: 5242880 / 1024 / 1024 = 5.0.
        downloadedSize = downloadFileInfo.getDownloadedSizeLong() / 1024f / 1024f;
        totalSize = downloadFileInfo.getFileSizeLong() / 1024f / 1024f;


        // DownloadedSize
        tvDownloadSize.setText(Math.round(downloadedSize * 100) / (float) 100 + "M/");
        // TotalSize
        tvTotalSize.setText(Math.round(totalSize * 100) / (float) 100 + "M");
        // Percent is downloaded over total times 100, rounded to two decimals: 3 of 12 gives
        // "25.0%". With both at 0, 0/0 is NaN, Math.round returns 0, and "0.0%" is shown.
        tmp = (downloadedSize / totalSize) * 100;
        tvPercent.setText(Math.round(tmp * 100) / (float) 100 + "%");
        int status = downloadFileInfo.getStatus();
        // Each status, as labelled by the case comments, picks the status text; unlisted values
        // leave the text unchanged.
        switch (status) {
            case 5:
                // 下载完成
                // DownloadedSize
                tvDownloadSize.setText("");
                tvText.setText(context.getString(R.string.main__download_completed));
                // A completed download whose name ends in apk (any case) is installed at once and
                // the dialog closes. Opening the dialog after completion therefore starts the
                // install again instead of showing the finished state.
                if ("apk".equalsIgnoreCase(FileUtil.getFileSuffix(downloadFileInfo.getFileName()))) {
                    ApkUtil.installApk(context,downloadFileInfo.getFilePath());
                    dismiss();
                }
                break;
            case 4:
                // 正在下载
                if (tvText.getTag() != null) {
                    String s = (String) tvText.getTag();
                    tvText.setText(s);
                } else {
                    tvText.setText(context.getString(R.string.main__downloading));
                }
                break;
            case 7:
                // 下载失败
                tvText.setText(context.getString(R.string.main__download_error));
                break;
            case 8:
                // 文件不存在
                // DownloadedSize
                tvDownloadSize.setText("");
                tvText.setText(context.getString(R.string.main__file_not_exist));
                break;
            case 6:
                // 下载暂停
                tvText.setText(context.getString(R.string.main__paused));
                break;
            case 2:
                // 准备中
                tvText.setText(context.getString(R.string.main__getting_resource));
                break;
            case 3:
                // 已连接
                tvText.setText(context.getString(R.string.main__connected_resource));
                break;
            case 9:
                // 重试中
                tvText.setText(context.getString(R.string.main__retrying_connect_resource));
                break;
            case 1:
                // 等待中
                tvText.setText(context.getString(R.string.main__waiting));
                break;
            case 0:
                // 未知状态
                tvText.setText(context.getString(R.string.main__can_not_download));
                break;
            default:
                break;
        }
    }

    @Override
    public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
        if (downloadFileInfo != null) {
            // Appends the retry count in brackets, e.g. "(2)" on the second retry.
            tvText.setText(context.getString(R.string.main__retrying_connect_resource) + "(" + retryTimes + ")");
        }

    }

    @Override
    public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
        if (downloadFileInfo != null) {
            tvText.setText(context.getString(R.string.main__waiting));
        }
    }

    @Override
    public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {

    }

    @Override
    public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {

    }

    @Override
    public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
        // The parameter shadows the field, so the field keeps the record from construction. No URL
        // check is made, so progress for any file FileDownloader reports is shown.
        if (downloadFileInfo != null) {
            // refresh view
            int progress;

            int filesize = (int) downloadFileInfo.getFileSizeLong();
            progress = (int) downloadFileInfo.getDownloadedSizeLong();
            double a = (double) filesize / Integer.MAX_VALUE;
            if (a > 1) {
                progress = (int) ((double) progress / a);
            }
            // Only progress is updated here. The max from initView stays, so the bar relies on the
            // file size already being known when the dialog was built.
            pbProgress.setProgress(progress);
            // DownloadedSize
            double tmp = 0;
            double totalSize = 0;
            double downloadedSize = 0;
            downloadedSize = downloadFileInfo.getDownloadedSizeLong() / 1024f / 1024f;
            totalSize = downloadFileInfo.getFileSizeLong() / 1024f / 1024f;
            // DownloadedSize
            tvDownloadSize.setText(Math.round(downloadedSize * 100) / (float) 100 + "M/");
            // TotalSize
            tvTotalSize.setText(Math.round(totalSize * 100) / (float) 100 + "M");
            tmp = (downloadedSize / totalSize) * 100;
            tvPercent.setText(Math.round(tmp * 100) / (float) 100 + "%");
            // speed
            String writeSpeedStr = Math.round(downloadSpeed * 100) / (float) 100 + "KB/s" + "  " + TimeUtil.seconds2HH_mm_ss(remainingTime);
            tvText.setText(writeSpeedStr);
            // Saved as the tag so the downloading case in initView can show the same line again.
            tvText.setTag(writeSpeedStr);

        }
    }

    @Override
    public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {

    }

    @Override
    public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
        // DownloadedSize
        tvDownloadSize.setText("");

        float tmp = 1.0f;
        // tmp 1.0 rounds to 1.0 and times 100 gives "100.0%".
        tvPercent.setText(Math.round(tmp * 100) / (float) 100 * 100 + "%");
        int status = downloadFileInfo.getStatus();
        // 5: 下载完成
        if (status == 5) {
            tvText.setText(context.getString(R.string.main__download_completed));
        }
        // The install runs whatever status the record reports, as long as the file name ends in
        // apk.
        if ("apk".equalsIgnoreCase(FileUtil.getFileSuffix(downloadFileInfo.getFileName()))) {
            ApkUtil.installApk(context,downloadFileInfo.getFilePath());
            dismiss();
        }
    }

    @Override
    public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {

    }
}
