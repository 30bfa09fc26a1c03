/*
 * Lists courses matching the keyword passed in the intent, loaded from the server ten at a time.
 * Pulling down reloads from the start, and reaching the bottom fetches the next window. Both
 * gestures move begin and end, then call getCourse. getCourse replaces the adapter's list when
 * begin is 0 and appends otherwise.
 */
package com.zalnelin.baicaogarden.ui;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.adapter.CourseAdapter;
import com.zalnelin.baicaogarden.model.BaseModel;
import com.zalnelin.baicaogarden.request.OkHttpClientManager;
import com.zalnelin.baicaogarden.view.PullToRefreshListView;
import com.squareup.okhttp.Request;

public class SearchActivity extends BaseActivity {

    private Button backBtn;

    /**
     * Half-open-looking window sent to the server. For example, a pull-down gives 0 and 10, then
     * each bottom load gives 10 and 20, then 20 and 30.
     */
    private int begin=0;
    private int end;
    private PullToRefreshListView listView;
    private CourseAdapter adapter;
    private String keyword;

    @Override
    protected void initData() {
        super.initData();
        keyword=getIntent().getStringExtra("keyword");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_search);
        backBtn = (Button) findViewById(R.id.back_btn);
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        adapter=new CourseAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                begin = 0;
                end = begin + 10;
                getCourse();
            }
        });

        listView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
            @Override
            public void onRefresh() {
                // The next window starts where the previous one ended.
                begin = end;
                end = begin + 10;
                getCourse();
            }
        });
        // Triggers the list's refresh as soon as the screen opens, before any gesture.
        listView.onRefresh();
    }

    private void getCourse() {
        OkHttpClientManager.postAsyn(requestUrl + "/course", new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, Exception e) {
                // The refresh indicator is stopped first in both callbacks, so it ends whether or
                // not any data came back.
                listView.onRefreshComplete();
                Toast.makeText(SearchActivity.this, "系统错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(BaseModel response) {
                listView.onRefreshComplete();
                if (response!=null && response.obj!=null && response.obj.course!=null){
                    // begin 0 replaces the list and anything else appends. A missing course list
                    // leaves the adapter unchanged.
                    if (begin == 0) {
                        adapter.setList(response.obj.course);
                    } else {
                        adapter.addList(response.obj.course);
                    }
                    adapter.notifyDataSetInvalidated();
                    adapter.notifyDataSetChanged();
                }
            }
        }, new OkHttpClientManager.Param("begin", begin + ""),new OkHttpClientManager.Param("keyword", keyword),new OkHttpClientManager.Param("end", end + ""));
    }
}
