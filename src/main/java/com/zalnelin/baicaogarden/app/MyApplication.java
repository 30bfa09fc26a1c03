/*
 * Registers the Weixin share keys, turns on Umeng debug logging and starts the Umeng share API
 * when the process starts, then sets up the shared FileDownloader that the update dialog depends
 * on. When the application terminates, the downloader is released again.
 */
package com.zalnelin.baicaogarden.app;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;

import java.io.File;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

/**
* 描    述: Application
*/


public class MyApplication extends Application {

    private Context mContext;
    
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //设置umeng调试模式
        Config.DEBUG =true;
        QueuedWork.isUseThreadPool = false;
        /**umeng**/
        UMShareAPI.get(this);
        // FileDownloader must be initialised here, before any screen calls
        // FileDownloader.getDownloadFile or registers a status listener.
        initFileDownloader();
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
        // Pairs with initFileDownloader; Android calls onTerminate only on emulated processes, so
        // on a device this release may never run.
        releaseFileDownloader();
    }
    /**
     * Files are saved under external storage in a folder named after the package, then Downloader.
     * At most 3 downloads run at once, a failed download is retried 5 times, and a connect attempt
     * fails after 25000 ms.
     */
    private void initFileDownloader(){
        // 1.create FileDownloadConfiguration.Builder
        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(this);
        // 2.config FileDownloadConfiguration.Builder
        builder.configFileDownloadDir(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getPackageName() + "/Downloader");
        // allow 3 download tasks at a time
        builder.configDownloadTaskSize(3);
        // config retry download times when download occur error
        builder.configRetryDownloadTimes(5);
        // config connect timeout
        builder.configConnectTimeout(25000);// 25s
        // 3.build FileDownloadConfiguration
        FileDownloadConfiguration configuration = builder.build();
        // 4.init FileDownloader with the configuration
        FileDownloader.init(configuration);
    }

    private void releaseFileDownloader(){
        // release the resource of FileDownloader after stop using the FileDownloader
        FileDownloader.release();
    }
}
