/*
 * Shows one article. initData reads articleId, and initViews finds the text views and posts
 * article_id to articleDetail. The reply fills in the title, lecturer, view count, time and body
 * on the main thread. The back button only finishes the activity.
 */
package com.zalnelin.baicaogarden.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.model.ArticleDetailModel;
import com.zalnelin.baicaogarden.model.ArticleModel;
import com.zalnelin.baicaogarden.request.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the article with extra "articleId".
 */
public class PaperDetailActivity extends BaseActivity {
    private Button backBtn;
    private TextView titleText, lecturerText, seeText, timeText, contentText;
    private int articleId;

    @Override
    protected void initData() {
        super.initData();
        // Without the extra the id is 0, and the request is still sent with article_id 0.
        articleId = getIntent().getIntExtra("articleId", 0);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_paper_detail);
        backBtn = (Button) findViewById(R.id.back_btn);
        titleText = (TextView) findViewById(R.id.title_text);
        lecturerText = (TextView) findViewById(R.id.lecturer_text);
        seeText = (TextView) findViewById(R.id.see_text);
        timeText = (TextView) findViewById(R.id.time_text);
        contentText = (TextView) findViewById(R.id.content_text);
        // The request is sent only after every view is found, because the callback writes into
        // them.
        getPaperDetail();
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

    private void getPaperDetail() {
        // The callback's type argument, ArticleDetailModel, tells Gson how to parse the whole
        // reply.
        OkHttpClientManager.postAsyn(requestUrl + "/articleDetail", new OkHttpClientManager.ResultCallback<ArticleDetailModel>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(PaperDetailActivity.this, "系统错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(ArticleDetailModel response) {
                // A reply without obj leaves the texts as the layout defined them.
                if (response != null && response.obj != null) {
                    ArticleModel model = response.obj;
                    titleText.setText(model.article_title);
                    lecturerText.setText("主讲：" + model.article_lecturer);
                    // The time below is formatted with Locale.CHINA conventions in the device's
                    // default time zone.
                    seeText.setText(model.article_see + "人浏览");
                    // add_time is in seconds
                    timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(model.add_time * 1000)));
                    contentText.setText(model.article_content);
                }
            }
        }, new OkHttpClientManager.Param("article_id", articleId + ""));
    }
}
