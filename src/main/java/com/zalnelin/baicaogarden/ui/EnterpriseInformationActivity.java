/*
 * Shows one company's profile page. It reads the company id from the launching intent and fetches
 * the company record from /company, which fills the banner carousel, the avatar, the name and the
 * button that opens the company's showcase page in WebviewActivity. Three fragment tabs sit below.
 * The tab strip and the ViewPager are kept in step through the shared currentPosition field: a tab
 * tap moves the pager, and a page change reselects the tab. initData must run before initViews,
 * because getData posts the id and every page fragment receives the same id as its company_id
 * argument.
 */
package com.zalnelin.baicaogarden.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.adapter.AutoSwitchAdapter;
import com.zalnelin.baicaogarden.fragment.CaseShareFragment;
import com.zalnelin.baicaogarden.fragment.MarketResearchFragment;
import com.zalnelin.baicaogarden.fragment.SmallClassFragment;
import com.zalnelin.baicaogarden.model.BaseSimpleModel;
import com.zalnelin.baicaogarden.model.EnterpriseModel;
import com.zalnelin.baicaogarden.request.OkHttpClientManager;
import com.zalnelin.baicaogarden.utils.GlideCircleTransform;
import com.zalnelin.baicaogarden.utils.PhoneUtil;
import com.zalnelin.baicaogarden.view.AutoSwitchView;
import com.zalnelin.baicaogarden.view.TabBarScrollView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseInformationActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabBarScrollView subWidget;
    private SubPageFragmentAdapter subPageFragmentAdapter;
    private AutoSwitchView mAutoSwitchView;
    private Button backBtn;
    private Button enterBtn;
    /**
     * Tab titles in display order. The pager's page count is this list's size, so every index here
     * needs a matching case in SubPageFragmentAdapter.getItem.
     */
    private List<String> tabs = new ArrayList<String>();
    /**
     * Index of the selected tab and page. Both the tab click listener and onPageSelected write it,
     * and onResume reapplies it.
     */
    private int currentPosition = 0;
    private boolean isInitView =false;
    private ImageView headImg;
    private TextView nameText;
    private AutoSwitchAdapter mAdapter;
    private String id;
    @Override
    protected void initData() {
        super.initData();
        // getStringExtra returns null when the extra is missing, and that null id then reaches
        // both getData and every page fragment.
        id = getIntent().getStringExtra("id");
    }
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_enterprise_information);
        backBtn =(Button)findViewById(R.id.back_btn);
        enterBtn =(Button)findViewById(R.id.enter_btn);
        headImg = (ImageView)findViewById(R.id.head_img);
        nameText =(TextView)findViewById(R.id.name_text);
        subWidget = (TabBarScrollView) findViewById(R.id.grid_view);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        mAutoSwitchView = (AutoSwitchView)findViewById(R.id.loopswitch);
        // A limit of 3 with three pages keeps every page attached once created, so switching tabs
        // does not rebuild fragments.
        viewPager.setOffscreenPageLimit(3);
        subWidget.setTabBoxView(null, PhoneUtil.dip2px(50), PhoneUtil.getDisplayWidth(getApplicationContext()));
        subWidget.setArrowView(getResources().getDrawable(R.mipmap.line1),PhoneUtil.dip2px(3) , 0);
        subWidget.setContainArrow(true);
        // The request is asynchronous, so the header views are filled later in onResponse. The
        // tabs are built after the call starts but before initActions needs them.
        getData();
        tabs.add("在线微课堂");
        tabs.add("市场调研");
        tabs.add("病例分享");
        subPageFragmentAdapter = new SubPageFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(subPageFragmentAdapter);
    }

    @Override
    protected void initActions() {
        // initTextView styles each tab label by comparing the int tag on its TextView with
        // currentPosition, green for a match. Labels without a tag are left untouched.
        subWidget.init(this, tabs, 3, new TabBarScrollView.ClickSubNavListener() {

            @Override
            public void initTextView(TextView tv) {
                if (tv == null || tv.getTag() == null) {
                    return;
                }

                tv.setTextSize(14);

                if ((int) tv.getTag() == currentPosition) {
                    tv.setTextColor(getResources().getColorStateList(R.color.text_green));
                } else {
                    tv.setTextColor(getResources().getColorStateList(R.color.text_color2));
                }
            }

            @Override
            public void onClickSubNav(View view, int position, TextView tv) {
                currentPosition = position;
                // Changing the page this way also fires onPageSelected, which stores the same
                // position and reselects the tab.
                viewPager.setCurrentItem(position, true);
            }

        });
        subWidget.selectCurrentTab(currentPosition);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Swipes land here. Tab clicks also go through setCurrentItem, so this listener is the one
        // place where the strip follows the pager.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (isInitView) {
                    subWidget.selectCurrentTabNoAnimation(currentPosition);
                    isInitView = false;
                } else {
                    subWidget.selectCurrentTab(currentPosition);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


        viewPager.setCurrentItem(currentPosition);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the stored selection on return to the activity, so the strip highlight and the
        // pager page agree.
        subWidget.selectCurrentTab(currentPosition);
        viewPager.setCurrentItem(currentPosition);
    }

    public class SubPageFragmentAdapter extends FragmentPagerAdapter {
        public SubPageFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    fragment = new SmallClassFragment();
                    break;
                case 1:
                    fragment = new MarketResearchFragment();
                    break;
                case 2:
                    fragment = new CaseShareFragment();
                    break;
            }
            bundle.putString("company_id", id);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are kept alive instead of being destroyed
        }

    }


    /**
     * Posts the id to /company and fills the header on success. onError only shows a toast and
     * leaves the header views as laid out.
     */
    private void getData(){
        OkHttpClientManager.postAsyn(requestUrl + "/company", new OkHttpClientManager.ResultCallback<BaseSimpleModel<EnterpriseModel>>() {
            @Override
            public void onError(Request request, Exception e) {

                Toast.makeText(getApplicationContext(),"系统错误",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(final BaseSimpleModel<EnterpriseModel> response) {

                if(response != null  && response.obj !=null){
                    // Without a banner list the carousel gets no adapter.
                    if(response.obj.banner != null){
                        mAdapter = new AutoSwitchAdapter(getApplicationContext(),response.obj.banner);
                        mAdapter.setType(false);
                        mAutoSwitchView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }

                    // The enter button gets its listener only here, so taps before a successful
                    // response do nothing. The listener captures the response and opens obj.style
                    // as the url extra.
                    enterBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent =  new Intent(getApplicationContext(),WebviewActivity.class);
                            intent.putExtra("url",response.obj.style);
                            intent.putExtra("title","企业风采");
                            startActivity(intent);
                        }
                    });
                    // The avatar goes through GlideCircleTransform, with my_head shown while
                    // loading and when the load fails.
                    Glide.with(getApplicationContext()).load(response.obj.head).apply(new RequestOptions().transform(new GlideCircleTransform(getApplicationContext())).placeholder(R.mipmap.my_head).error(R.mipmap.my_head)).into(headImg);
                    nameText.setText(response.obj.name);
                }
            }
        }, new OkHttpClientManager.Param("id", id));
    }
}
