/*
 * Shows one course's video with its title, lecturer and a collapsible description, plays it in an
 * embedded SuperVideoPlayer, and lists related courses below. The data comes from a server request
 * keyed by courseId, or, when no positive id is passed, from a CourseDetail in the intent. Both
 * paths end in updateView, and the server path also fills the related-course rows and the video
 * list handed to CatalogueActivity. Tapping a related course stops playback and reloads the page
 * for that course. The player callbacks, onConfigurationChanged and resetPageToPortrait together
 * switch between a portrait layout with the intro box and a full-screen landscape layout.
 */
package com.zalnelin.baicaogarden.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.model.BaseModel;
import com.zalnelin.baicaogarden.model.CourseDetail;
import com.zalnelin.baicaogarden.model.CourseModel;
import com.zalnelin.baicaogarden.request.OkHttpClientManager;
import com.zalnelin.baicaogarden.utils.DensityUtil;
import com.zalnelin.baicaogarden.view.MediaController;
import com.zalnelin.baicaogarden.view.SuperVideoPlayer;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.FileDownloader;

public class CourseDetailActivity extends BaseActivity implements View.OnClickListener {
    private Button backBtn;
    private TextView catalogueText,titleText, lecturerText,descText,conteText;
    private LinearLayout courseBox;
    private FrameLayout videoBox;
    private SuperVideoPlayer mSuperVideoPlayer;
    private View mPlayBtnView;
    /**
     * Set by updateView to either a local file path or a remote url. The empty string is the
     * marker that onClick checks for.
     */
    private String videoUrl = "";
    private int courseId;
    private String course_class;
    /**
     * Video list of the current course. It starts empty, is replaced by the server's video list
     * (which may be null), and is what the catalogue screen receives.
     */
    private List<CourseDetail> list;
    private CourseDetail courseDetail;
    private RelativeLayout introBox;
    private ImageView moreImg,moreImg1;

    @Override
    protected void initData() {
        super.initData();
        // Defaults to 0 when the extra is absent, which selects the intent-model path in
        // initViews.
        courseId = getIntent().getIntExtra("courseId", 0);
        courseDetail = (CourseDetail) getIntent().getSerializableExtra("model");
        list = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_course_detail);
        backBtn = (Button) findViewById(R.id.back_btn);
        catalogueText = (TextView) findViewById(R.id.course_catalogue_text);
        videoBox = (FrameLayout) findViewById(R.id.video_box);
        mSuperVideoPlayer = (SuperVideoPlayer) findViewById(R.id.video_player_item_1);
        titleText = (TextView) findViewById(R.id.doctor_intro_text);
        lecturerText = (TextView) findViewById(R.id.lecturer_text);
        mPlayBtnView = findViewById(R.id.play_btn);
        courseBox = (LinearLayout) findViewById(R.id.course_box);
        descText = (TextView) findViewById(R.id.intro_desc_text);
        conteText = (TextView) findViewById(R.id.intro_content_text);
        moreImg = (ImageView) findViewById(R.id.more_img);
        moreImg1 = (ImageView) findViewById(R.id.more_img1);
        introBox = (RelativeLayout) findViewById(R.id.intro_box);
        mPlayBtnView.setOnClickListener(this);
        mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);
        // A positive id takes precedence: any passed model is then ignored, and the page stays
        // unfilled until the asynchronous response arrives.
        if(courseId>0){
            getCourseDetail();
        }else{
            if(courseDetail!=null){
                updateView(courseDetail);
            }
        }
    }

    @Override
    protected void initActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick();
            }
        });
        moreImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick();
            }
        });
        catalogueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CourseDetailActivity.this,CatalogueActivity.class);
                // Before a response arrives this is the empty list from initData. Afterwards it
                // may be null if the server sent no video list, which CatalogueActivity tolerates.
                intent.putExtra("CatalogueList", (Serializable) list);
                startActivity(intent);
            }
        });
    }

    /**
     * Toggles between two states: the truncated description with arrow moreImg, or the full text
     * with arrow moreImg1. After each call exactly one text and its arrow are visible.
     */
    private void onMoreClick() {
        if(descText.getVisibility()==View.VISIBLE){
            descText.setVisibility(View.GONE);
            conteText.setVisibility(View.VISIBLE);
            moreImg.setVisibility(View.GONE);
            moreImg1.setVisibility(View.VISIBLE);
        }else{
            descText.setVisibility(View.VISIBLE);
            conteText.setVisibility(View.GONE);
            moreImg.setVisibility(View.VISIBLE);
            moreImg1.setVisibility(View.GONE);
        }
    }

    private void getCourseDetail() {
        // Posts course_id to the courseDetail endpoint. A null body or null obj only shows a
        // toast, and a network error shows a toast and leaves the page as it was.
        OkHttpClientManager.postAsyn(requestUrl+"/courseDetail", new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(CourseDetailActivity.this, "系统错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(BaseModel response) {
                if (response != null&&response.obj!=null) {
                    list = response.obj.video;
                    if(list!=null&&list.size()>0){
                        // Only the first video is displayed on this page; the others are reachable
                        // through the catalogue.
                        updateView(response.obj.video.get(0));
                    }
                    if(response.obj.course!=null){
                        updateCourseView(response.obj.course);
                    }
                } else {
                    Toast.makeText(CourseDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                }
            }
        },new OkHttpClientManager.Param("course_id",""+courseId));
    }

    private void updateCourseView(List<CourseModel> course) {
        // Discards the previous rows so that reloading for another course does not append to the
        // old ones. One inflated course_item row is then added per CourseModel, in list order.
        courseBox.removeAllViews();
        for(int i=0;i<course.size();i++){
            final CourseModel model=course.get(i);
            View view= inflater.inflate(R.layout.course_item,null);
            ImageView picImg= (ImageView) view.findViewById(R.id.course_img);
            TextView titleText= (TextView) view.findViewById(R.id.title_text);
            TextView contentText= (TextView) view.findViewById(R.id.content_text);
            TextView lecturerText= (TextView) view.findViewById(R.id.lecturer_text);
            // Glide shows the default picture both while loading and when the load fails.
            Glide.with(context).load(model.course_img).apply(new RequestOptions().placeholder(R.mipmap.pic_defalut).error(R.mipmap.pic_defalut)).into(picImg);
            titleText.setText(model.course_title);
            contentText.setText(model.course_introduction);
            lecturerText.setText("主讲："+model.course_lecturer);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback is stopped and the screen returned to portrait before the page is
                    // refilled for the chosen course, whose id replaces courseId for later
                    // reloads.
                    closeVideo();
                    courseId=model.course_id;
                    getCourseDetail();
                }
            });
            courseBox.addView(view);
        }
    }

    private void updateView(CourseDetail model){
        // Loads the cover as a Drawable and uses it as the video box background rather than
        // putting it into an ImageView.
        SimpleTarget<Drawable> simpleTarget=new SimpleTarget<Drawable>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                videoBox.setBackground(resource);
            }
        };
        Glide.with(this).load(model.video_img).into(simpleTarget);
        // When the downloader has a record for this url, that record's local path is played;
        // otherwise the remote url is streamed.
        if (FileDownloader.getDownloadFile(model.video_url)!= null) {
            //已下载
            videoUrl = FileDownloader.getDownloadFile(model.video_url).getFilePath();
        } else {
            //未下载
            videoUrl = model.video_url;
        }
        titleText.setText(model.video_title);
        if(model.video_desc.length()>0){
            // Example: a 50-character description shows the prefix plus its first 39 characters in
            // the collapsed view, while the expanded view always gets the full text. Descriptions
            // of 40 characters or fewer are shown whole in both views.
            if(model.video_desc.length()>40){
                descText.setText("简介："+model.video_desc.substring(0,39));
            }else{
                descText.setText("简介："+model.video_desc);
            }
            conteText.setText("简介："+model.video_desc);
            // The arrow of the shown text comes back after a course without description.
            moreImg.setVisibility(descText.getVisibility());
            moreImg1.setVisibility(conteText.getVisibility());
        }else{
            // With no description, neither arrow is shown, so the collapse and expand toggle
            // cannot be reached.
            moreImg.setVisibility(View.GONE);
            moreImg1.setVisibility(View.GONE);
        }
        lecturerText.setText("主讲人："+model.video_lecturer);
    }

    /**
     * Shared by the player's close callback and the related-course click.
     */
    private void closeVideo() {
        //关闭视频，并切换为竖屏
        mSuperVideoPlayer.close();
        mPlayBtnView.setVisibility(View.VISIBLE);
        mSuperVideoPlayer.setVisibility(View.GONE);
        resetPageToPortrait();
    }

    @Override
    public void onClick(View v) {
        // Registered only on the play button. The controller is kept visible, and playback starts
        // at position 0.
        mPlayBtnView.setVisibility(View.GONE);
        mSuperVideoPlayer.setVisibility(View.VISIBLE);
        mSuperVideoPlayer.setAutoHideController(false);
        // With no video loaded yet, the fallback address (getVideoUrl) is played instead.
        if("".equals(videoUrl)){
            videoUrl=getVideoUrl();
        }
        Uri videoUri = Uri.parse(videoUrl);
        mSuperVideoPlayer.loadAndPlay(videoUri, 0);
    }

    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        /**
         * 播放器关闭按钮回掉
         */
        @Override
        public void onCloseVideo() {
            closeVideo();
        }

        /**
         * 播放器 Switch 切换回掉【全屏 或者 小屏】
         */
        @Override
        public void onSwitchPageType() {
            // Decides by the orientation this activity requested, not the physical one. Landscape
            // goes back to portrait with the shrunk controller and the intro box shown; any other
            // value goes to landscape with the expanded controller and the intro box hidden.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                introBox.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
            } else {
                introBox.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mSuperVideoPlayer.setPageType(MediaController.PageType.EXPAND);
            }
        }

        /**
         * 播放完成回掉
         */
        @Override
        public void onPlayFinish() {
            // Unlike closeVideo, finishing playback leaves the orientation as it is.
            mSuperVideoPlayer.close();
            mPlayBtnView.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes the player for the new configuration. Landscape sets the full-screen flag and
        // fills the screen; portrait clears it and uses the full width with a height of 200 dp
        // converted to pixels.
        if (mSuperVideoPlayer != null) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.getWindow()
                        .setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().invalidate();
                float width = DensityUtil.getWidthInPx(this);
                float height = DensityUtil.getHeightInPx(this);
                mSuperVideoPlayer.getLayoutParams().height = (int) height;
                mSuperVideoPlayer.getLayoutParams().width = (int) width;
                introBox.setVisibility(View.GONE);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                final WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // Clearing only this bit through the attributes leaves every other window flag as
                // it was.
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                float width = DensityUtil.getWidthInPx(this);
                float height = DensityUtil.dip2px(this,200);
                mSuperVideoPlayer.getLayoutParams().height = (int) height;
                mSuperVideoPlayer.getLayoutParams().width = (int) width;
                introBox.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resetPageToPortrait() {
        // Has no effect when portrait is already requested, so closeVideo can call it in either
        // orientation.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
        }
    }
}
