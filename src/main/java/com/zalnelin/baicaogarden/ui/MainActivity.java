/*
 * Hosts three main tabs in a ViewPager (course, paper and personal fragments) under a bottom bar
 * whose icon and text colour mark the current tab. Selection flows two ways: a tab tap goes
 * through onClick, resetImg and setSelect, which highlight the tab and move the pager, while a
 * swipe fires onPageSelected, which resets and highlights from the pager's current item. On
 * creation a stored update URL triggers either an immediate UpdateDialog or a download followed by
 * a delayed dialog. Back has to be pressed twice within two seconds to leave the app.
 */
package com.zalnelin.baicaogarden.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.app.PcAppStackManager;
import com.zalnelin.baicaogarden.dialog.UpdateDialog;
import com.zalnelin.baicaogarden.fragment.NewCourseFragment;
import com.zalnelin.baicaogarden.fragment.PaperFragment;
import com.zalnelin.baicaogarden.fragment.PersonalFragment;

import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.FileDownloader;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mTabCourse, mTabPaper, mTabPersonal;
    private ImageButton mCourseImg, mPaperImg, mPersonalImg;
    private ViewPager viewPager;
    /**
     * Created once in initViews and added to mFragments in tab order 0, 1, 2. The adapter and
     * every switch on a tab index depend on that order.
     */
    Fragment courseFragment, paperFragment, personalFragment;
    private TextView mCourseText, mPaperText, mPersonalText;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Time of the last Back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabCourse = (LinearLayout) findViewById(R.id.id_tab_kecheng);
        mTabPaper = (LinearLayout) findViewById(R.id.id_tab_lunwen);
        mTabPersonal = (LinearLayout) findViewById(R.id.id_tab_my);
        mCourseImg = (ImageButton) findViewById(R.id.id_tab_chat_btn);
        mPaperImg = (ImageButton) findViewById(R.id.id_tab_friend_btn);
        mPersonalImg = (ImageButton) findViewById(R.id.id_tab_address_btn);
        mCourseText = (TextView) findViewById(R.id.course_text);
        mPaperText = (TextView) findViewById(R.id.paper_text);
        mPersonalText = (TextView) findViewById(R.id.personal_text);
        courseFragment = new NewCourseFragment();
        paperFragment = new PaperFragment();
        personalFragment = new PersonalFragment();
        mFragments.add(courseFragment);
        mFragments.add(paperFragment);
        mFragments.add(personalFragment);
        // The adapter serves fragments straight from mFragments, so a fragment's list position is
        // its page index.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return mFragments.get(i);
            }
        };
        viewPager.setAdapter(mAdapter);
        // A limit of 3 covers every other page of a three-page pager, so no fragment's view is
        // destroyed when the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The update flow runs only when the stored update URL is non-empty.
        if (!sharedPreferencesDB.getUpdateUrl().equals("")) {
            // A non-null result means the downloader already knows this file, so the dialog shows
            // at once. Otherwise the download starts and the dialog appears 3000 ms later, whether
            // or not the download has finished.
            if (FileDownloader.getDownloadFile(sharedPreferencesDB.getUpdateUrl()) != null) {
                UpdateDialog selectDialog = new UpdateDialog(MainActivity.this, R.style.mc_share_dialog_style);
                selectDialog.getWindow().setGravity(Gravity.CENTER);
                selectDialog.show();
            } else {
                FileDownloader.start(sharedPreferencesDB.getUpdateUrl());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UpdateDialog selectDialog = new UpdateDialog(MainActivity.this, R.style.mc_share_dialog_style);
                        selectDialog.getWindow().setGravity(Gravity.CENTER);
                        selectDialog.show();
                    }
                }, 3000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending 3-second dialog runnable and any other queued handler work, so no
        // dialog is shown for a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initActions() {
        mTabPaper.setOnClickListener(this);
        mTabPersonal.setOnClickListener(this);
        mTabCourse.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The pager's current item is read here, not the callback argument. Its value maps
                // to tabs in mFragments order.
                int currentItem = viewPager.getCurrentItem();
                // All tabs return to the inactive look before one is highlighted, so only one tab
                // ends up highlighted.
                resetImg();
                switch (currentItem) {
                    case 0:
                        mCourseImg.setBackgroundResource(R.mipmap.tab_home_n);
                        mCourseText.setTextColor(getResources().getColorStateList(R.color.text_green));
                        break;
                    case 1:
                        mPaperImg.setBackgroundResource(R.mipmap.tab_msg_n);
                        mPaperText.setTextColor(getResources().getColorStateList(R.color.text_green));
                        break;
                    case 2:
                        mPersonalImg.setBackgroundResource(R.mipmap.tab_my_n);
                        mPersonalText.setTextColor(getResources().getColorStateList(R.color.text_green));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        // Reset first, because setSelect only highlights one tab and never clears the others.
        resetImg();
        switch (view.getId()) {
            case R.id.id_tab_kecheng:
                setSelect(0);
                break;
            case R.id.id_tab_lunwen:
                setSelect(1);
                break;
            case R.id.id_tab_my:
                setSelect(2);
                break;
        }

    }

    /**
     * Highlights tab i and moves the pager to it. When the page really changes, onPageSelected
     * repeats the reset and highlight with the same end state.
     */
    private void setSelect(int i) {
        switch (i) {
            case 0:
                mCourseImg.setBackgroundResource(R.mipmap.tab_home_n);
                mCourseText.setTextColor(getResources().getColorStateList(R.color.text_green));
                break;
            case 1:
                mPaperImg.setBackgroundResource(R.mipmap.tab_msg_n);
                mPaperText.setTextColor(getResources().getColorStateList(R.color.text_green));
                break;
            case 2:
                mPersonalImg.setBackgroundResource(R.mipmap.tab_my_n);
                mPersonalText.setTextColor(getResources().getColorStateList(R.color.text_green));
                break;
        }
        viewPager.setCurrentItem(i);
    }

    /**
     * Puts every tab in its inactive look: the _h icons and text_color2, against the _n icons and
     * text_green used for the selected tab.
     */
    private void resetImg() {
        mCourseImg.setBackgroundResource(R.mipmap.tab_home_h);
        mPaperImg.setBackgroundResource(R.mipmap.tab_msg_h);
        mPersonalImg.setBackgroundResource(R.mipmap.tab_my_h);
        mCourseText.setTextColor(getResources().getColorStateList(R.color.text_color2));
        mPaperText.setTextColor(getResources().getColorStateList(R.color.text_color2));
        mPersonalText.setTextColor(getResources().getColorStateList(R.color.text_color2));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at time t shows the toast and sets exitTime to t. Another press at
        // t+1500 leaves the app, but one at t+2500 only shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { //只处理返回键按下
            if ((System.currentTimeMillis() - exitTime) > 2000) { //如果两次按键时间间隔大于2000毫秒则不退出


                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();//将系统时间赋值给exitTime
            } else {
                // Opens the home screen and then ends the process.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);

                startActivity(intent);
                System.exit(0);
                PcAppStackManager.Instance().popActivity(MainActivity.this, false);
            }
            // The Back press is consumed in both branches, so the default handling never finishes
            // this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
