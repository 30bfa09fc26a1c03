/*
 * Shows a banner carousel, a search box and a tab bar over a ViewPager with one
 * CourseClassifyFragment page per course category. initViews starts getCourseClass and getBanner,
 * both asynchronous. The getCourseClass response builds the tab labels, the pager adapter and the
 * tab bar, while getBanner fills the carousel. Tab taps move the pager and page changes move the
 * tab highlight, both through the static currentPosition, which onResume uses to restore the
 * selection. Searching opens SearchActivity with the typed text instead of filtering here.
 */
package com.zalnelin.baicaogarden.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.adapter.AutoSwitchAdapter;
import com.zalnelin.baicaogarden.model.BaseModel;
import com.zalnelin.baicaogarden.model.CourseClassModel;
import com.zalnelin.baicaogarden.request.OkHttpClientManager;
import com.zalnelin.baicaogarden.ui.SearchActivity;
import com.zalnelin.baicaogarden.utils.PhoneUtil;
import com.zalnelin.baicaogarden.view.AutoSwitchView;
import com.zalnelin.baicaogarden.view.TabBarScrollView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class NewCourseFragment extends BaseFragment {
    private TabBarScrollView subWidget;
    private ViewPager viewPager;
    /**
     * Static, so the selected tab is shared by every instance and survives the fragment being
     * recreated. onResume and the tab text colours both read it.
     */
    private static int currentPosition = 0;
    private EditText searchEdit;
    private ImageView searchImg;
    private String keyword = "";
    private SubPageFragmentAdapter subPageFragmentAdapter;

    private List<CourseClassModel> courseClassModels = new ArrayList<>();

    private int begin = 0;
    private int end;
    private AutoSwitchView mAutoSwitchView;
    private boolean isFirst = true;
    /**
     * Stays true until the first page change after initViews, which then selects its tab without
     * animation.
     */
    private boolean isInitView = false;

    private List<String> tabs = new ArrayList<>();
    private AutoSwitchAdapter mAdapter;

    @Override
    protected View initViews(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_new_course, null);
        mAutoSwitchView = (AutoSwitchView) view.findViewById(R.id.loopswitch);
        subWidget = (TabBarScrollView) view.findViewById(R.id.grid_view);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        searchImg = (ImageView) view.findViewById(R.id.search_img);
        searchEdit = (EditText) view.findViewById(R.id.search_edit);
        isInitView = true;
        getCourseClass();
        getBanner();
        subWidget.setTabBoxView(null, PhoneUtil.dip2px(40), PhoneUtil.getDisplayWidth(getActivity()));
        subWidget.setArrowView(getResources().getDrawable(R.mipmap.line1), PhoneUtil.dip2px(3), 0);
        subWidget.setContainArrow(true);
        expandViewTouchDelegate(searchImg, 5, 5, 5, 5);
        isFirst = false;
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The typed text is passed on to SearchActivity through search; nothing is
                    // filtered in this fragment.
                    keyword = searchEdit.getText().toString();
                    search();
                    HideKeyboard(v);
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
                search();

            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // The first selection after the view is built jumps straight to the tab; later
                // selections animate.
                if (isInitView) {
                    subWidget.selectCurrentTabNoAnimation(currentPosition);
                    isInitView = false;
                } else {
                    subWidget.selectCurrentTab(currentPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(currentPosition);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores both the tab bar and the pager to currentPosition when this screen returns.
        subWidget.selectCurrentTab(currentPosition);
        viewPager.setCurrentItem(currentPosition);
    }

    private void search() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
    }

    private void getBanner() {
        // Uses the course endpoint only for its banner list; the response's course data is not
        // read here.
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
                if (!isAdded()) {
                    return;
                }
                if (response != null && response.obj != null) {
                    if (response.obj.banner != null) {
                        mAdapter = new AutoSwitchAdapter(getActivity(), response.obj.banner);
                        mAutoSwitchView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Clears keyword whenever the response has a body, even if it has no banner.
                    // This includes a label set by a tab tap before the response arrived.
                    keyword = "";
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
                if (!isAdded()) {
                    return;
                }
                if (response != null && response.obj != null && response.obj.course_class != null) {
                    courseClassModels = response.obj.course_class;
                    tabs.clear();
                    // The first tab is "全部", so tab i for any i above 0 is category i - 1 in
                    // courseClassModels. CourseClassifyFragment turns this first label into an
                    // empty keyword.
                    tabs.add("全部");
                    for (int i = 0; i < courseClassModels.size(); i++) {
                        tabs.add(courseClassModels.get(i).class_name);
                    }
                    // Each successful load makes a new pager adapter over the refreshed tabs, and
                    // its getCount follows tabs.size().
                    subPageFragmentAdapter = new SubPageFragmentAdapter(getChildFragmentManager());
                    viewPager.setAdapter(subPageFragmentAdapter);
                    subWidget.init(getActivity(), tabs,4, new TabBarScrollView.ClickSubNavListener() {
                        @Override
                        public void initTextView(TextView textView) {
                            if (textView == null || textView.getTag() == null) {
                                return;
                            }
                            textView.setTextSize(14);
                            // The tab bar's labels carry their tab index as the tag; labels
                            // without a tag are skipped above.
                            int index = (int) textView.getTag();
                            if (index == currentPosition) {
                                textView.setTextColor(getResources().getColorStateList(R.color.text_green));
                            } else {
                                textView.setTextColor(getResources().getColorStateList(R.color.text_color2));
                            }
                        }

                        @Override
                        public void onClickSubNav(View v, int pos, TextView textView) {
                            currentPosition = pos;
                            viewPager.setCurrentItem(pos, true);
                            // Stores the tab label as keyword. The search handlers overwrite it
                            // with the typed text before opening SearchActivity.
                            keyword = tabs.get(pos);
                        }
                    });
                    // Highlights the saved tab once the tabs exist, for example tab 2 if it was
                    // selected before the fragment was recreated.
                    subWidget.selectCurrentTab(currentPosition);
                }
            }
        }, new OkHttpClientManager.Param("begin", begin + ""), new OkHttpClientManager.Param("keyword", keyword), new OkHttpClientManager.Param("end", end + ""));
    }


    /**
     * Builds one page per tab label, each a fresh CourseClassifyFragment that gets the label as
     * its "keyword" argument.
     */
    public class SubPageFragmentAdapter extends FragmentPagerAdapter {

        public SubPageFragmentAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            Fragment fm = new CourseClassifyFragment();
            bundle.putString("keyword", tabs.get(position));
            fm.setArguments(bundle);
            return fm;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object mObject) {
        }
    }
}
