/*
 * Shows a searchable, pageable course list whose header holds a banner carousel and a grid of
 * course categories. initViews wires the views, loads the categories once through getCourseClass
 * and starts the first course load. Search, a category tap, pull-down refresh and bottom refresh
 * all set the shared keyword, begin and end fields before calling getCourse. getCourse sends those
 * fields; its response refreshes the banner and either replaces the list or appends a page.
 * setUserVisibleHint reloads the list each time the fragment becomes visible after its views
 * exist.
 */
package com.zalnelin.baicaogarden.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.adapter.AutoSwitchAdapter;
import com.zalnelin.baicaogarden.adapter.CourseAdapter;
import com.zalnelin.baicaogarden.adapter.CourseClassAdapter;
import com.zalnelin.baicaogarden.model.BaseModel;
import com.zalnelin.baicaogarden.model.CourseClassModel;
import com.zalnelin.baicaogarden.photo.util.NoScrollGridView;
import com.zalnelin.baicaogarden.request.OkHttpClientManager;
import com.zalnelin.baicaogarden.view.AutoSwitchView;
import com.zalnelin.baicaogarden.view.PullToRefreshListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class CourseFragment extends BaseFragment {
    private PullToRefreshListView listView;
    private View headerView;
    private EditText searchEdit;
    private ImageView searchImg;
    private String keyword = "";
    private NoScrollGridView gridView;
    private CourseClassAdapter courseClassAdapter;
    private CourseAdapter adapter;
    private AutoSwitchAdapter mAdapter;
    private List<CourseClassModel> courseClassModels = new ArrayList<>();

    /**
     * begin and end bound the requested page. Each first page is 0 to 10, and each later page
     * moves both bounds by 10, so pages run 0-10, 10-20, 20-30. end stays 0 until a refresh sets
     * it.
     */
    private int begin = 0;
    private int end;
    private AutoSwitchView mAutoSwitchView;
    /**
     * Stays true until initViews has created listView and courseClassAdapter, so
     * setUserVisibleHint does not touch them before they exist.
     */
    private boolean isFirst = true;

    @Override
    protected View initViews(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_course, null);
        headerView = inflater.inflate(R.layout.course_header_item, null);
        mAutoSwitchView = (AutoSwitchView) headerView.findViewById(R.id.loopswitch);
        gridView = (NoScrollGridView) headerView.findViewById(R.id.grid_view);
        searchImg = (ImageView) view.findViewById(R.id.search_img);
        searchEdit = (EditText) view.findViewById(R.id.search_edit);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        adapter = new CourseAdapter(getActivity());
        listView.addHeaderView(headerView);
        courseClassAdapter = new CourseClassAdapter(getActivity());
        gridView.setAdapter(courseClassAdapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setAdapter(adapter);
        expandViewTouchDelegate(searchImg, 5, 5, 5, 5);
        // Sent with the fields as they stand at this point: begin 0, an empty keyword and end 0.
        getCourseClass();
        isFirst = false;
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString();
                    begin = 0;
                    end = begin + 10;
                    getCourse();
                    HideKeyboard(v);
                    // The search text replaces any category choice. The grid's click marker is set
                    // to -2, which matches no grid position, and the grid is redrawn.
                    courseClassAdapter.setClickTemp(-2);
                    courseClassAdapter.notifyDataSetInvalidated();
                    courseClassAdapter.notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });
        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = searchEdit.getText().toString();
                HideKeyboard(v);
                courseClassAdapter.setClickTemp(-2);
                courseClassAdapter.notifyDataSetInvalidated();
                courseClassAdapter.notifyDataSetChanged();
                begin = 0;
                end = begin + 10;
                getCourse();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                courseClassAdapter.setClickTemp(position);
                courseClassAdapter.notifyDataSetInvalidated();
                courseClassAdapter.notifyDataSetChanged();
                // The tapped category's name becomes the keyword. position indexes
                // courseClassModels, which getCourseClass replaces with the same list it gives the
                // grid adapter, so both stay in the same order.
                keyword = courseClassModels.get(position).class_name;
                begin = 0;
                end = begin + 10;
                getCourse();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh drops the search or category keyword; page requests keep it.
                keyword = "";
                begin = 0;
                end = begin + 10;
                getCourse();
            }
        });

        listView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
            @Override
            public void onRefresh() {
                // The next page starts where the last one ended and keeps the current keyword.
                // After a refresh for 0 to 10, this asks for 10 to 20.
                begin = end;
                end = begin + 10;
                getCourse();
            }
        });
        // Starts the first load after the refresh listener is set, so it goes through the path
        // that resets paging to 0 to 10 with an empty keyword.
        listView.onRefresh();

        return view;
    }

    private void getCourse() {
        // The begin, keyword and end parameters are built when getCourse is called. A first page
        // (begin 0) replaces the list; a later page is added after it.
        OkHttpClientManager.postAsyn(requestUrl + "/course", new OkHttpClientManager.ResultCallback<BaseModel>() {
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
                // Responses that arrive after the fragment is detached are dropped before any view
                // is touched.
                if (!isAdded()) {
                    return;
                }
                listView.onRefreshComplete();
                if (response != null && response.obj != null) {
                    // Each response that carries a banner list gets a new carousel adapter.
                    if (response.obj.banner != null) {
                        mAdapter = new AutoSwitchAdapter(getActivity(), response.obj.banner);
                        mAutoSwitchView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }

                    // A missing course list leaves the current rows in place, although the refresh
                    // indicator has already been cleared above.
                    if (response.obj.course != null) {
                        if (begin == 0) {
                            adapter.setList(response.obj.course);
                        } else {
                            adapter.addList(response.obj.course);
                        }
                        adapter.notifyDataSetInvalidated();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new OkHttpClientManager.Param("begin", begin + ""), new OkHttpClientManager.Param("keyword", keyword), new OkHttpClientManager.Param("end", end + ""));
    }

    private void getCourseClass() {
        OkHttpClientManager.postAsyn(requestUrl + "/getClass", new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, Exception e) {
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), "系统错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(BaseModel response) {
                if (response != null && response.obj != null && response.obj.course_class != null) {
                    // Kept for the grid click handler, which reads class names by position.
                    courseClassModels = response.obj.course_class;
                    courseClassAdapter.setList(response.obj.course_class);
                    courseClassAdapter.notifyDataSetInvalidated();
                    courseClassAdapter.notifyDataSetChanged();
                }
            }
        }, new OkHttpClientManager.Param("begin", begin + ""), new OkHttpClientManager.Param("keyword", keyword), new OkHttpClientManager.Param("end", end + ""));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible after initViews, the list reloads from the first
        // page with no keyword and the category highlight is cleared.
        if (isVisibleToUser && !isFirst) {
            listView.onRefresh();
            courseClassAdapter.setClickTemp(-2);
            courseClassAdapter.notifyDataSetInvalidated();
            courseClassAdapter.notifyDataSetChanged();
        }
    }
}
