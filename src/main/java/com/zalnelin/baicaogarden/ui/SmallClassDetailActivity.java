/*
 * Shows one course video's details and plays it in an embedded SuperVideoPlayer. initData reads
 * courseId, and initViews then requests /companyVideo. updateView fills the texts, loads the cover
 * image as the video box background and prefers a locally downloaded file over the remote URL.
 * Tapping the play button hides it and starts playback from the chosen address. The player
 * callback toggles portrait and landscape by the requested orientation, and onConfigurationChanged
 * resizes the player and sets or clears fullscreen to match.
 */
package com.zalnelin.baicaogarden.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.model.BaseSimpleModel;
import com.zalnelin.baicaogarden.model.SmallClassModel;
import com.zalnelin.baicaogarden.request.OkHttpClientManager;
import com.zalnelin.baicaogarden.utils.DensityUtil;
import com.zalnelin.baicaogarden.view.MediaController;
import com.zalnelin.baicaogarden.view.SuperVideoPlayer;
import com.squareup.okhttp.Request;

import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.base.Log;

public class SmallClassDetailActivity extends BaseActivity  implements View.OnClickListener{
    private Button backBtn;
    private FrameLayout videoBox;
    private SuperVideoPlayer mSuperVideoPlayer;
    private TextView titleText;
    private TextView descText;
    private TextView conteText;
    private TextView lecturerText;
    /**
     * Playback address. It stays empty until updateView runs, and onClick checks for that before
     * falling back to getVideoUrl.
     */
    private String videoUrl = "";
    private View mPlayBtnView;
    private String courseId;
    @Override
    protected void initData() {
        super.initData();
        courseId = getIntent().getStringExtra("courseId");
    }
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_small_class_detail);
        backBtn =(Button)findViewById(R.id.back_btn);
        videoBox =(FrameLayout) findViewById(R.id.video_box);
        mSuperVideoPlayer = (SuperVideoPlayer) findViewById(R.id.video_player_item_1);
        titleText =(TextView)findViewById(R.id.doctor_intro_text);
        lecturerText = (TextView)findViewById(R.id.lecturer_text);
        mPlayBtnView = findViewById(R.id.play_btn);
        descText =(TextView)findViewById(R.id.intro_desc_text);
        conteText =(TextView)findViewById(R.id.intro_content_text);
        mPlayBtnView.setOnClickListener(this);
        // mVideoPlayCallback is set by a field initializer, so it already exists when this runs in
        // initViews.
        mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);
        getCourseDetail();
    }

    @Override
    protected void initActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

    }

    //获取课程详情
    private void getCourseDetail(){
        Log.e("test","id===="+courseId);
        OkHttpClientManager.postAsyn(requestUrl + "/companyVideo", new OkHttpClientManager.ResultCallback<BaseSimpleModel<SmallClassModel>>() {
            @Override
            public void onError(Request request, Exception e) {

                Toast.makeText(SmallClassDetailActivity.this,"系统错误",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(final BaseSimpleModel<SmallClassModel> response) {

                // A missing response or result object shows the no-data toast and leaves videoUrl
                // empty.
                if(response != null && response.obj !=null){
                    updateView(response.obj);
                }else{
                    Toast.makeText(SmallClassDetailActivity.this,"暂无数据",Toast.LENGTH_SHORT).show();
                }

            }
        }, new OkHttpClientManager.Param("id", ""+courseId));
    }


    private void updateView(SmallClassModel model){
        // Glide delivers the cover asynchronously to this target, which sets it as videoBox's
        // background rather than loading it into an ImageView.
        SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                videoBox.setBackground(resource);
            }
        };
        Glide.with(this).load(model.video_img).into(simpleTarget);
        // If FileDownloader has a record for this URL, the stored file path is played instead of
        // streaming. The lookup runs twice, once to test and once to read the path.
        if(FileDownloader.getDownloadFile(model.video_url)!=null){
            videoUrl = FileDownloader.getDownloadFile(model.video_url).getFilePath();
        }else{
            videoUrl = model.video_url;
        }
        titleText.setText(model.video_title);
        descText.setText("简介："+model.video_desc);
        conteText.setText("简介："+model.video_desc);
        lecturerText.setText("主讲人："+model.video_lecturer);
    }


    /**
     * 关闭视频
     */
    private void closeVideo() {
        mSuperVideoPlayer.close();
        mPlayBtnView.setVisibility(View.VISIBLE);
        mSuperVideoPlayer.setVisibility(View.GONE);
        resetPageToPortrait();
    }
    private void resetPageToPortrait() {
        // Only landscape requested through setRequestedOrientation counts here, which in this
        // class happens only in onSwitchPageType.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap restarts playback from position 0 with the controller kept visible.
        mPlayBtnView .setVisibility(View.GONE);
        mSuperVideoPlayer.setVisibility(View.VISIBLE);
        mSuperVideoPlayer.setAutoHideController(false);
        //这里设置视频源地址
        if("".equals(videoUrl)){
            videoUrl = getVideoUrl();
        }

        Uri mUri = Uri.parse(videoUrl);
        mSuperVideoPlayer.loadAndPlay(mUri, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mSuperVideoPlayer == null)
            return;

        // Landscape goes fullscreen and sizes the player from DensityUtil's screen measures. The
        // local names are swapped, so the player ends up getHeightInPx tall and getWidthInPx wide.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当前为横屏
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().getDecorView().invalidate();//实时刷新
            float height = DensityUtil.getWidthInPx(this);
            float width = DensityUtil.getHeightInPx(this);
            mSuperVideoPlayer.getLayoutParams().height = (int) width;
            mSuperVideoPlayer.getLayoutParams().width = (int) height;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 当前为竖屏
            WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
            // Clearing FLAG_FULLSCREEN through the attributes, then FLAG_LAYOUT_NO_LIMITS, returns
            // the window to normal layout.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().setAttributes(attrs);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);//与上面那句一起实现退出全屏

            float height = DensityUtil.getWidthInPx(this);
            // In portrait the player is fixed at 200 dp tall and getWidthInPx wide.
            float width = DensityUtil.dip2px(this, 200.f);
            mSuperVideoPlayer.getLayoutParams().height = (int) width;
            mSuperVideoPlayer.getLayoutParams().width = (int) height;
        }
    }


    /**
     * 全屏，关闭等接口回调
     */
    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        @Override
        public void onCloseVideo() {
            closeVideo();
        }

        @Override
        public void onSwitchPageType() {
            // The choice rests on the requested orientation, not the current one. While no
            // orientation has been requested, the first switch goes to landscape with EXPAND.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mSuperVideoPlayer.setPageType(MediaController.PageType.EXPAND);
            }
        }

        @Override
        public void onPlayFinish() {
            // Unlike closeVideo, this leaves the orientation alone, so a video that ends in
            // landscape leaves the page in landscape.
            mSuperVideoPlayer.close();
            mPlayBtnView.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
        }
    };
}
