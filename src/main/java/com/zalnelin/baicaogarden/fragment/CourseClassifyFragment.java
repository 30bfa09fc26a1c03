/*
 * Shows one course category as a vertical list. onCreate reads the category keyword from the
 * fragment arguments, and initViews builds the RecyclerView and its adapter before calling
 * getCourse. getCourse posts one request for items 0 to 100 and hands the returned courses to the
 * adapter. The same returned list is also kept in list, so a tapped row's adapter position picks
 * the course whose id and class are passed to CourseDetailActivity.
 */
package com.zalnelin.baicaogarden.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.adapter.CourseClassifyAdapter;
import com.zalnelin.baicaogarden.model.BaseModel;
import com.zalnelin.baicaogarden.model.CourseModel;
import com.zalnelin.baicaogarden.request.OkHttpClientManager;
import com.zalnelin.baicaogarden.ui.CourseDetailActivity;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class CourseClassifyFragment extends BaseFragment {
    private RecyclerView listView;
    private CourseClassifyAdapter mAdapter;

    /**
     * A fixed range is sent as begin and end; this fragment asks for one block and has no paging.
     */
    private int begin = 0;
    private int end = 100;

    private List<CourseModel> list = new ArrayList<>();
    private String keyword;
    private boolean isFirst = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a "keyword" string before onCreate runs, as NewCourseFragment's
        // pager supplies. The "全部" label of that pager's first tab becomes an empty keyword, so
        // the request is not limited to one category.
        keyword = getArguments().getString("keyword");
        if (keyword.equals("全部")) {
            keyword = "";
        }
    }

    @Override
    protected View initViews(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_course_classify, null);
        listView = (RecyclerView) view.findViewById(R.id.list_view);
        mAdapter = new CourseClassifyAdapter(getContext());
        listView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(mAdapter);
        isFirst = true;
        mAdapter.setmItemClickListener(new CourseClassifyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The position comes from the clicked child view. It matches list only once a
                // response has filled both list and the adapter with the same data.
                int position = listView.getChildAdapterPosition(view);
                Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                intent.putExtra("courseId", list.get(position).course_id);
                intent.putExtra("course_class", list.get(position).course_class);
                startActivity(intent);
            }
        });


        getCourse();
        return view;
    }

    private void getCourse() {
        OkHttpClientManager.postAsyn(requestUrl + "/course", new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, Exception e) {
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), "系统错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(BaseModel response) {
                // A null response or a missing course list leaves the earlier rows and list
                // untouched.
                if (response != null && response.obj != null && response.obj.course != null) {
                    mAdapter.setmData(response.obj.course);
                    mAdapter.notifyDataSetChanged();
                    list = response.obj.course;
                }
            }
        }, new OkHttpClientManager.Param("begin", begin + ""), new OkHttpClientManager.Param("keyword", keyword), new OkHttpClientManager.Param("end", end + ""));
    }
}
