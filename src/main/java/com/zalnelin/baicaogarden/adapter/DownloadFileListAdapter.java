/*
 * Shows every download that FileDownloader knows, one dialog_download row each. A row's title is
 * the one CatalogueDBUtil saved for its URL, or the file name when none was saved. updateShow
 * rebuilds the URL-to-title map from the draft table and then calls refresh, which rereads the
 * download list. Each status callback calls only refresh, so titles are reloaded only when
 * updateShow runs. The owner must register this adapter with FileDownloader for those callbacks to
 * arrive. Tapping a row passes that single download to the OnItemSelectListener.
 */
package com.zalnelin.baicaogarden.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.db.CatalogueDBUtil;
import com.zalnelin.baicaogarden.model.CourseDetail;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnRetryableFileDownloadStatusListener;

/**
 * One row a download: the saved video title, progress, sizes and status. Registered as download
 * status listener, it redraws as the downloads run. Tapping a row selects it.
 */
public class DownloadFileListAdapter extends BaseAdapter implements OnRetryableFileDownloadStatusListener {
    /** The text of each download status, by its number. */
    private static final int[] STATUS_TEXTS = {R.string.main__can_not_download, R.string.main__waiting,
            R.string.main__getting_resource, R.string.main__connected_resource, R.string.main__downloading,
            R.string.main__download_completed, R.string.main__paused, R.string.main__download_error,
            R.string.main__file_not_exist, R.string.main__retrying_connect_resource};

    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced as a whole on each refresh and never edited in place. The constructor sets it
     * through updateShow before getCount can run.
     */
    private List<DownloadFileInfo> list;
    /**
     * Maps video_url to video_title. When two drafts share a URL, the one read last wins.
     */
    private Map<String, String> titles = new HashMap<>();
    private OnItemSelectListener onItemSelectListener;

    public DownloadFileListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Fills list and titles before the adapter is first asked for its count.
        updateShow();
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Reads the downloads and their saved titles again.
     */
    public void updateShow() {
        titles.clear();
        for (CourseDetail video : CatalogueDBUtil.getInstance(context).queryDraftModel()) {
            titles.put(video.video_url, video.video_title);
        }
        refresh();
    }

    private void refresh() {
        list = FileDownloader.getDownloadFiles();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final DownloadFileInfo downloadFileInfo = list.get(i);
        if (view == null) {
            view = inflater.inflate(R.layout.dialog_download, null);
        }
        String title = titles.get(downloadFileInfo.getUrl());
        ((TextView) view.findViewById(R.id.tvFileName)).setText(title != null ? title : downloadFileInfo.getFileName());
        ProgressBar pbProgress = (ProgressBar) view.findViewById(R.id.pbProgress);
        // Progress is counted in KiB so that large files fit in an int. A 3 GiB file becomes
        // 3,145,728 units.
        pbProgress.setMax((int) (downloadFileInfo.getFileSizeLong() / 1024));
        pbProgress.setProgress((int) (downloadFileInfo.getDownloadedSizeLong() / 1024));
        ((TextView) view.findViewById(R.id.tvDownloadSize)).setText(megabytes(downloadFileInfo.getDownloadedSizeLong()) + "M/");
        ((TextView) view.findViewById(R.id.tvTotalSize)).setText(megabytes(downloadFileInfo.getFileSizeLong()) + "M");
        // A file size of 0, as before the size is known, gives 0% instead of dividing by zero.
        // With 5,000,000 of 20,000,000 bytes downloaded the result is 25.
        long percent = downloadFileInfo.getFileSizeLong() > 0 ? downloadFileInfo.getDownloadedSizeLong() * 100 / downloadFileInfo.getFileSizeLong() : 0;
        ((TextView) view.findViewById(R.id.tvPercent)).setText(percent + "%");
        ((TextView) view.findViewById(R.id.tvText)).setText(context.getString(STATUS_TEXTS[downloadFileInfo.getStatus()]));
        // Set on every bind, so a recycled row reports the download that is now at its position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemSelectListener != null) {
                    onItemSelectListener.onSelected(Collections.singletonList(downloadFileInfo));
                }
            }
        });
        return view;
    }

    /**
     * Rounds to two decimals. For 5,500,000 bytes: 5.2452 MiB, times 100 is 524.52, Math.round
     * gives 525, and the result is 5.25.
     */
    private static float megabytes(long bytes) {
        return Math.round(bytes / 1024f / 1024f * 100) / 100f;
    }

    /**
     * Every status change rereads the whole download list and redraws all rows, not just the row
     * that changed.
     */
    @Override
    public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
        refresh();
    }

    @Override
    public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
        refresh();
    }

    @Override
    public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
        refresh();
    }

    @Override
    public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
        refresh();
    }

    @Override
    public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
        refresh();
    }

    @Override
    public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
        refresh();
    }

    @Override
    public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
        refresh();
    }

    @Override
    public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
        refresh();
    }

    /**
     * Selections arrive as a list. A row tap always passes a list of one.
     */
    public interface OnItemSelectListener {
        void onSelected(List<DownloadFileInfo> selectDownloadFileInfos);

        void onNoneSelect();
    }
}
