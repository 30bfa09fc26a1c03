/*
 * Full-screen launch screen that opens MainActivity after three seconds. Meanwhile it asks the
 * server for the latest version. If that version is newer than the installed one, it stores the
 * download address and starts a FileDownloader download, replacing any earlier download for the
 * same address. Otherwise, after one second it deletes whatever download the stored address points
 * to and clears it.
 */
package com.zalnelin.baicaogarden.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.db.SharedPreferencesDB;
import com.zalnelin.baicaogarden.model.BaseUpdate;
import com.zalnelin.baicaogarden.request.OkHttpClientManager;
import com.zalnelin.baicaogarden.utils.PhoneUtil;
import com.squareup.okhttp.Request;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;

public class SplashActivity extends BaseActivity {

    private ImageView logoImg;

    @Override
    protected void initViews() {
        // Must precede setContentView, because window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // The update check runs alongside the three-second timer and does not delay it.
        checkUpdate();
        logoImg = (ImageView) findViewById(R.id.logo_img);
        // After 3000 ms, opens MainActivity and finishes the splash so that back does not return
        // to it.
        logoImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 3000);
    }

    @Override
    protected void initActions() {

    }

    private void checkUpdate() {
        OkHttpClientManager.postAsyn(requestUrl + "/updata", new OkHttpClientManager.ResultCallback<BaseUpdate>() {
            // Failures are ignored, and the splash continues to MainActivity regardless.
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(BaseUpdate response) {
                if (response != null) {
                    // Compares the server's version with the installed version code of this
                    // package. For example, 5 against 4 downloads, while an equal or lower value
                    // takes the clean-up branch.
                    if (response.obj.version>PhoneUtil.getPackageVersionCode(SplashActivity.this,"com.zalnelin.baicaogarden")){
                        // Stored first because the delayed callbacks below read the address back
                        // through sharedPreferencesDB rather than from the response.
                        SharedPreferencesDB.getInstance(SplashActivity.this).setUpdateUrl(response.obj.download);
                        // An existing download for this address is deleted after a one-second
                        // delay. The fresh download starts only in the delete-success callback, so
                        // if deletion fails nothing is downloaded.
                        if (FileDownloader.getDownloadFile(response.obj.download)!=null){
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FileDownloader.delete(sharedPreferencesDB.getUpdateUrl(), true, new OnDeleteDownloadFileListener() {
                                        @Override
                                        public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileNeedDelete) {

                                        }

                                        @Override
                                        public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileDeleted) {
                                            FileDownloader.start(sharedPreferencesDB.getUpdateUrl());
                                        }

                                        @Override
                                        public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason) {

                                        }
                                    });
                                }
                            }, 1000);
                        }else{
                            // No earlier download is known for this address, so the download
                            // starts at once.
                            FileDownloader.start(sharedPreferencesDB.getUpdateUrl());
                        }
                    }else{
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FileDownloader.delete(sharedPreferencesDB.getUpdateUrl(), true, new OnDeleteDownloadFileListener() {
                                    @Override
                                    public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileNeedDelete) {

                                    }

                                    @Override
                                    public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileDeleted) {
                                    }

                                    @Override
                                    public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason) {

                                    }
                                });
                                // Runs right after the delete call, without waiting for its
                                // callback, so the stored address is empty by the time deletion
                                // finishes.
                                sharedPreferencesDB.setUpdateUrl("");
                            }
                        }, 1000);
                    }
                }
            }
        }, new OkHttpClientManager.Param("user_id", SharedPreferencesDB.getInstance(this).getUserId() + ""));
    }

}
