/*
 * Lists download records through DownloadFileListAdapter and deletes the records the user selects
 * after a confirmation dialog. The adapter is registered with FileDownloader as a download status
 * listener when the views are built and unregistered in onDestroy, so the list follows download
 * progress only between those two points. Selections arrive through OnItemSelectListener. A
 * confirmed deletion removes each selected url together with its downloaded file, one call per
 * url, and refreshes the list after each success.
 */
package com.zalnelin.baicaogarden.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.adapter.DownloadFileListAdapter;
import com.zalnelin.baicaogarden.dialog.MyDialog;

import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;

public class DownloaderActivity extends BaseActivity implements DownloadFileListAdapter.OnItemSelectListener {
    private Button backBtn;
    private ListView listView;
    private DownloadFileListAdapter adapter;
    private MyDialog selectDialog;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_downloader);
        backBtn = (Button) findViewById(R.id.back_btn);
        listView = (ListView) findViewById(R.id.lvDownloadFileList);
        adapter = new DownloadFileListAdapter(this);
        adapter.setOnItemSelectListener(this);
        listView.setAdapter(adapter);
        expandViewTouchDelegate(backBtn, 10, 10, 15, 15);
        // Paired with the unregister call in onDestroy, which removes the same adapter instance.
        FileDownloader.registerDownloadStatusListener(adapter);
    }

    @Override
    protected void initActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onNoneSelect() {

    }

    @Override
    public void onSelected(final List<DownloadFileInfo> selectDownloadFileInfos) {
        // The dialog is built once and reused. Its listener is replaced on every call so that
        // confirming deletes the latest selection rather than one captured earlier.
        if (selectDialog == null) {
            selectDialog = new MyDialog(this, R.style.mc_share_dialog_style, "确定要删除？");
        }
        selectDialog.getWindow().setGravity(Gravity.CENTER);
        selectDialog.setListener(new MyDialog.DialogClickListener() {
            @Override
            public void positive() {
                // Passing true also removes the downloaded files, not only the records; cancelling
                // changes nothing.
                deleteDownloadFiles(true, selectDownloadFileInfos);
            }

            @Override
            public void negative() {
            }
        });
        selectDialog.show();
    }

    /**
     * 删除已选择的下载文件
     * @param deleteDownloadedFile 标记是否删除已下载的文件
     */
    private void deleteDownloadFiles(boolean deleteDownloadedFile, List<DownloadFileInfo> selectDownloadFileInfos) {
        // 1.收集文件地址
        List<String> urls = new ArrayList<>();
        // Null entries are skipped. All urls are collected first, and then each one is deleted by
        // its own call.
        for (DownloadFileInfo downloadFileInfo : selectDownloadFileInfos) {
            if (downloadFileInfo != null) {
                urls.add(downloadFileInfo.getUrl());
            }
        }
        // 2.删除数据
        for (String url : urls) {
            // 2.1 逐条删除
            FileDownloader.delete(url, deleteDownloadedFile, new OnDeleteDownloadFileListener() {
                @Override
                public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileNeedDelete) {

                }

                @Override
                public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileDeleted) {
                    // Runs once per deleted file, so deleting three files shows three toasts and
                    // refreshes the list three times. Each failure only shows its own toast.
                    Toast.makeText(DownloaderActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    updateAdapter();
                }

                @Override
                public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason) {
                    Toast.makeText(DownloaderActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the superclass teardown, matching the registration made in
        // initViews.
        FileDownloader.unregisterDownloadStatusListener(adapter);
        super.onDestroy();
    }

    /**
     * 更新列表数据
     */
    private void updateAdapter() {
        if (adapter != null) {
            adapter.updateShow();
        }
    }

}
