/*
 * Shows shared cases in a plain list. initViews creates and attaches the adapter, then posts
 * company_id to diseaseShareList. The reply's obj list replaces the adapter's contents on the main
 * thread. A failed request shows a toast, but only while the fragment is still attached.
 */
package com.zalnelin.baicaogarden.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.adapter.CaseShareAdapter;
import com.zalnelin.baicaogarden.model.BaseModel1;
import com.zalnelin.baicaogarden.model.CaseShareModel;
import com.zalnelin.baicaogarden.request.OkHttpClientManager;
import com.squareup.okhttp.Request;

/**
 * 病例分享: the shared cases of the company given as argument "company_id".
 */
public class CaseShareFragment extends BaseFragment {
    private CaseShareAdapter adapter;

    @Override
    protected View initViews(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_list, null);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        adapter = new CaseShareAdapter(getActivity());
        listView.setAdapter(adapter);
        // The adapter must already exist here, because the callback writes into it.
        getData();
        return view;
    }

    private void getData() {
        // getArguments must carry company_id, because the argument bundle is read without a null
        // check when the request is built.
        OkHttpClientManager.postAsyn(requestUrl + "/diseaseShareList", new OkHttpClientManager.ResultCallback<BaseModel1<CaseShareModel>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Once the fragment is detached, getActivity can return null, and the toast would
                // have no context.
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), "系统错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(BaseModel1<CaseShareModel> response) {
                // A reply without obj leaves the list unchanged, which means empty on first load.
                if (response != null && response.obj != null) {
                    adapter.setList(response.obj);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new OkHttpClientManager.Param("company_id", getArguments().getString("company_id")));
    }
}
