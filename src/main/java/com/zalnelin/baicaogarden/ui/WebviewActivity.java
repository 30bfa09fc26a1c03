/*
 * Shows one web page in a WebView under a title bar with a back button. initData picks the address
 * from the launching intent: either the given "url", or the market-research page built from the
 * base address and an "id". initViews then loads it, so initData must have run first or loadUrl
 * gets null.
 */
package com.zalnelin.baicaogarden.ui;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.zalnelin.baicaogarden.R;

/**
 * Shows the page at extra "url" under extra "title"; with "markeResearch" true, the page of the
 * market research with extra "id".
 */
public class WebviewActivity extends BaseActivity {
    private Button backBtn;
    private TextView titleText;
    private WebView webView;
    private String url;

    @Override
    protected void initData() {
        super.initData();
        if (getIntent().getBooleanExtra("markeResearch", false)) {
            // Uri.encode escapes the id, so characters such as & or spaces stay inside the id
            // parameter.
            url = requestUrl + "/marketResearch?id=" + Uri.encode(getIntent().getStringExtra("id"));
        } else {
            url = getIntent().getStringExtra("url");
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_webview);
        backBtn = (Button) findViewById(R.id.back_btn);
        titleText = (TextView) findViewById(R.id.top_title_text);
        webView = (WebView) findViewById(R.id.web_view);
        titleText.setText(getIntent().getStringExtra("title"));
        // A plain WebViewClient keeps followed links loading in this WebView instead of handing
        // them to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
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
}
