/*
 * Shows a pull-to-refresh list of articles loaded from the article endpoint. initActions sets the
 * top and bottom refresh listeners and then starts the first load. Both listeners set begin and
 * end before calling getPaper, which posts them and puts the returned articles into the adapter.
 * onResume calls getPaper again with whatever range is current.
 */
package com.zalnelin.baicaogarden.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.adapter.PaperAdapter;
import com.zalnelin.baicaogarden.model.BaseModel;
import com.zalnelin.baicaogarden.request.OkHttpClientManager;
import com.zalnelin.baicaogarden.view.PullToRefreshListView;
import com.squareup.okhttp.Request;

/**
 * 论文Fragment
 */
public class PaperFragment extends BaseFragment {
    private PullToRefreshListView listView;
    private PaperAdapter adapter;

    /**
     * begin and end bound the requested range. A refresh asks for 0 to 10, and each bottom refresh
     * shifts the range by 10, for example to 10 to 20 next.
     */
    private int begin = 0;
    private int end;

    @Override
    protected View initViews(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_paper, null);
        listView = (PullToRefreshListView)view.findViewById(R.id.list_view);
        adapter = new PaperAdapter(getActivity());
        listView.setAdapter(adapter);
        initActions();
        return view;
    }

    private void initActions() {
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                begin = 0;
                end = begin + 10;
                getPaper();
            }
        });

        listView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
            @Override
            public void onRefresh() {
                // Continues from the previous end, so the pages run 0-10, 10-20, 20-30.
                begin = end;
                end = begin + 10;
                getPaper();
            }
        });

        // Starts the first load only after both listeners are set, so it takes the refresh path
        // with the range 0 to 10.
        listView.onRefresh();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void getPaper() {
        OkHttpClientManager.postAsyn(requestUrl + "/article", new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, Exception e) {
                if (!isAdded()) {
                    return;
                }
                listView.onRefreshComplete();
                Toast.makeText(getActivity(), "系统错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(BaseModel response) {
                listView.onRefreshComplete();
                if (response != null && response.obj != null) {
                    // Replaces the adapter's data with this response's article list, whichever
                    // range was requested.
                    adapter.setList(response.obj.article);
                    adapter.notifyDataSetInvalidated();
                    adapter.notifyDataSetChanged();
                }
                // Runs on every response that reaches this callback, whether or not it carried
                // data.
                listView.hideBottom();
            }
        }, new OkHttpClientManager.Param("begin", begin + ""), new OkHttpClientManager.Param("end", end + ""));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-requests the current range on every resume, for example 10 to 20 after one bottom
        // refresh.
        getPaper();
    }
}
