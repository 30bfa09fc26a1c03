/*
 * Drives the company page for id "1" and its tabs through Robolectric, along with the small class,
 * market research, case share and drug detail pages that their rows open. The helpers company()
 * and list() build the page and wait until data fills it, and opened() collects the activity
 * started next. page() downloads whatever URL a WebView was asked to load, so a test checks both
 * the address and the served text. Each test builds one screen, acts on it, then builds the
 * started activity from the captured Intent to check the screen it shows.
 */
package com.zalnelin.baicaogarden;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.zalnelin.baicaogarden.fragment.CaseShareFragment;
import com.zalnelin.baicaogarden.fragment.MarketResearchFragment;
import com.zalnelin.baicaogarden.fragment.SmallClassFragment;
import com.zalnelin.baicaogarden.ui.DiseaseShareDetailActivity;
import com.zalnelin.baicaogarden.ui.DrugDetailActivity;
import com.zalnelin.baicaogarden.ui.EnterpriseInformationActivity;
import com.zalnelin.baicaogarden.ui.ImgActivity;
import com.zalnelin.baicaogarden.ui.SmallClassDetailActivity;
import com.zalnelin.baicaogarden.ui.WebviewActivity;
import com.zalnelin.baicaogarden.view.AutoSwitchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The company page and its tabs, the small class, market research, cases and the drug detail.
 */
public class CompanyTest extends AppTest {

    /**
     * Sets up the page with the string extra "id" and waits for the company name "百草药业" to show,
     * so that callers start from a page that has its data.
     */
    private static EnterpriseInformationActivity company() {
        Intent intent = new Intent().putExtra("id", "1");
        EnterpriseInformationActivity company = Robolectric.buildActivity(EnterpriseInformationActivity.class, intent).setup().get();
        idleUntil(() -> texts(company).contains("百草药业"));
        return company;
    }

    /** The list of the company page's tab of type page, once it holds rows. */
    private static ListView list(EnterpriseInformationActivity company, Class<? extends Fragment> page, int rows) {
        // The first attached fragment of the requested class wins, and its company_id argument
        // must match the page's id "1".
        for (Fragment fragment : company.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                assertEquals("1", fragment.getArguments().getString("company_id"));
                ListView list = (ListView) fragment.getView().findViewById(R.id.list_view);
                // The row count must reach exactly rows, so a tab that loads more or fewer rows
                // than expected never passes this wait.
                idleUntil(() -> list.getCount() == rows);
                return list;
            }
        }
        // Reached when no attached fragment is of that class.
        throw new AssertionError("no " + page);
    }

    /**
     * Reads the queue from the application's shadow rather than an activity's, and
     * getNextStartedActivity removes the Intent it returns, so each start can be read only once.
     */
    private static Intent opened() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The \A delimiter matches only at the start of input, so next() returns the whole body as one
     * token. try-with-resources closes the stream, and an empty body would make next() throw.
     */
    private static String page(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void companyShowsItsBannerStyleAndTabsInStepWithThePages() throws Exception {
        EnterpriseInformationActivity company = company();
        AutoSwitchView banner = (AutoSwitchView) company.findViewById(R.id.loopswitch);
        idleUntil(() -> banner.getAdapter() != null);
        // Builds the current banner page from the adapter and requires that it has no click
        // listener, so a banner tap on this page starts nothing.
        assertFalse(((View) banner.getAdapter().instantiateItem(banner, banner.getCurrentItem())).hasOnClickListeners());

        click(company, "企业风采");
        // The style button passes its own label as the "title" extra, which the web page then
        // shows.
        Intent style = opened();
        assertEquals("企业风采", style.getStringExtra("title"));
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, style).setup().get();
        assertTrue(texts(web).contains("企业风采"));
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The address is the test server's base plus /companyStyle with the company id, for
        // example server.url() + "/companyStyle?id=1".
        assertEquals(server.url() + "/companyStyle?id=1", url);
        assertTrue(page(url).contains("专注中成药研发与生产。"));

        ViewPager pages = (ViewPager) company.findViewById(R.id.view_pager);
        // The third tab label maps to pager index 2. The step below goes the other way: paging to
        // 1 must recolour the labels.
        click(company, "病例分享");
        assertEquals(2, pages.getCurrentItem());
        pages.setCurrentItem(1);
        // The labels sit two levels inside grid_view: its first child holds a row whose children
        // are the tab TextViews.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) company.findViewById(R.id.grid_view)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < 3; i++) {
            // Only the selected index, 1, uses text_green. Indices 0 and 2 must use text_color2.
            int color = company.getResources().getColor(i == 1 ? R.color.text_green : R.color.text_color2);
            assertEquals(color, ((android.widget.TextView) tabs.getChildAt(i)).getCurrentTextColor());
        }
    }

    @Test
    public void aSmallClassRowOpensItsVideoWithThePlayer() {
        EnterpriseInformationActivity company = company();
        ListView list = list(company, SmallClassFragment.class, 2);
        // getChildAt counts laid-out rows, so 0 is the first visible row, here the first of the
        // two small classes.
        list.getChildAt(0).performClick();
        Intent video = shadowOf(company).getNextStartedActivity();
        assertEquals(SmallClassDetailActivity.class.getName(), video.getComponent().getClassName());
        SmallClassDetailActivity detail = Robolectric.buildActivity(SmallClassDetailActivity.class, video).setup().get();
        idleUntil(() -> texts(detail).contains("六味地黄丸的生产"));
        assertTrue(texts(detail).contains("主讲人：孙伟"));
        assertTrue(texts(detail).contains("简介：从选药到成丸。"));
        click(detail, "播放");
        // Pressing play loads the class's own video from the test server.
        assertEquals(server.url() + "/video/1001.mp4", shadowOf(videoView(detail)).getVideoURIString());
    }

    @Test
    public void researchOpensOnlyWithinItsDatesOnItsOwnPage() throws Exception {
        EnterpriseInformationActivity company = company();
        ListView list = list(company, MarketResearchFragment.class, 2);
        // The second research row lies outside its dates. The tap gives only the toast, and the
        // next assertion checks that no activity was started.
        list.getChildAt(1).performClick();
        assertEquals("不在参与时间内", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(company).getNextStartedActivity());

        list.getChildAt(0).performClick();
        Intent research = shadowOf(company).getNextStartedActivity();
        // The extra key "markeResearch" is used exactly as the activity spells it.
        assertTrue(research.getBooleanExtra("markeResearch", false));
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, research).setup().get();
        assertTrue(texts(web).contains("中成药使用习惯调研"));
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(server.url() + "/marketResearch?id=1", url);
        assertTrue(page(url).contains("您常用的中成药有哪些？"));
    }

    @Test
    public void aCaseRowShowsEveryFieldAndThreeGridsAndAPictureOpens() {
        EnterpriseInformationActivity company = company();
        ListView list = list(company, CaseShareFragment.class, 1);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(company).getNextStartedActivity();
        assertEquals(DiseaseShareDetailActivity.class.getName(), intent.getComponent().getClassName());
        DiseaseShareDetailActivity detail = Robolectric.buildActivity(DiseaseShareDetailActivity.class, intent).setup().get();
        idleUntil(() -> texts(detail).contains("肾阴虚型腰痛一例"));
        // The strings must match exactly, including the full-width colons, the double spaces and
        // the line breaks, so any change to the detail's label format breaks these checks.
        for (String text : new String[]{"姓名：  吴刚", "医院：  市中医院", "诊断：\n腰痛（肾阴虚证）", "年龄：  52",
                "治疗方案： \n 六味地黄丸，每次8丸，每日3次", "提示：\n忌辛辣"}) {
            assertTrue(text, texts(detail).contains(text));
        }
        GridView examination = (GridView) detail.findViewById(R.id.grid_view3);
        assertEquals(1, ((GridView) detail.findViewById(R.id.grid_view1)).getAdapter().getCount());
        assertEquals(1, ((GridView) detail.findViewById(R.id.grid_view2)).getAdapter().getCount());
        assertEquals(2, examination.getAdapter().getCount());
        // getView builds a fresh view for the second examination picture rather than using one on
        // screen. Its click must start ImgActivity with that picture's URL.
        examination.getAdapter().getView(1, null, examination).performClick();
        Intent picture = opened();
        assertEquals(ImgActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(server.url() + "/files/pic2.png", picture.getStringExtra("url"));
        // Checks only that the picture screen sets up without throwing.
        Robolectric.buildActivity(ImgActivity.class, picture).setup();
    }

    @Test
    public void drugDetailShowsItsBannerAndFields() {
        Activity drug = Robolectric.buildActivity(DrugDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
        idleUntil(() -> texts(drug).contains("六味地黄丸"));
        for (String text : new String[]{"滋阴补肾。", "丸剂", "国药准字Z00000001", "百草药业"}) {
            assertTrue(text, texts(drug).contains(text));
        }
        // A loaded drug fills the banner with at least one page.
        assertTrue(((AutoSwitchView) drug.findViewById(R.id.loopswitch)).getAdapter().getCount() > 0);
    }

    @Test
    public void anUnknownIdLeavesTheScreenUnchangedAndTheSmallClassPlaysTheFallbackVideo() {
        // Both screens get id "99", which the server does not know. settle() is used because
        // nothing is expected to appear.
        Activity drug = Robolectric.buildActivity(DrugDetailActivity.class, new Intent().putExtra("id", "99")).setup().get();
        Activity company = Robolectric.buildActivity(EnterpriseInformationActivity.class, new Intent().putExtra("id", "99")).setup().get();
        settle();
        assertFalse(texts(drug).contains("六味地黄丸"));
        // With no data, the banner adapter stays null and no error toast is shown.
        assertNull(((AutoSwitchView) drug.findViewById(R.id.loopswitch)).getAdapter());
        assertFalse(texts(company).contains("百草药业"));
        assertNull(ShadowToast.getTextOfLatestToast());

        Activity video = Robolectric.buildActivity(SmallClassDetailActivity.class, new Intent().putExtra("courseId", "99")).setup().get();
        // An unknown course shows the "暂无数据" toast, and play then falls back to /files/video.mp4.
        idleUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        click(video, "播放");
        assertEquals(server.url() + "/files/video.mp4", shadowOf(videoView(video)).getVideoURIString());
    }
}
