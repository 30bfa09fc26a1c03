/*
 * Exercises the main screen's course tab and the search screen. It checks that the banner turns by
 * itself and opens a course, that the class tabs and the ViewPager stay in step, that each class
 * page lists its own courses, and that the search paginates and refreshes. assertSelectedTab and
 * courseList find the tab bar and the per-class RecyclerViews. search() opens SearchActivity for a
 * keyword, and title() and pull() read and drive its ListView. One test points the requestUrl
 * system property at a dead address and restores it afterwards.
 */
package com.zalnelin.baicaogarden;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnelin.baicaogarden.fragment.CourseClassifyFragment;
import com.zalnelin.baicaogarden.fragment.NewCourseFragment;
import com.zalnelin.baicaogarden.ui.CourseDetailActivity;
import com.zalnelin.baicaogarden.ui.MainActivity;
import com.zalnelin.baicaogarden.ui.SearchActivity;
import com.zalnelin.baicaogarden.view.AutoSwitchView;
import com.zalnelin.baicaogarden.view.TabBarScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course tab (banner, class tabs and their pages) and the search.
 */
public class CourseTest extends AppTest {

    @Test
    public void bannerTurnsByItselfLoopsAndATapOpensItsCourse() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AutoSwitchView banner = (AutoSwitchView) main.findViewById(R.id.loopswitch);
        idleUntil(() -> banner.getAdapter() != null);
        int first = banner.getCurrentItem();
        // Running the looper for 3500 ms moves the banner forward one page, and 3 s more moves it
        // one further, so the index goes from first to first + 2 rather than wrapping.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(first + 1, banner.getCurrentItem());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(first + 2, banner.getCurrentItem());

        ((View) banner.getAdapter().instantiateItem(banner, banner.getCurrentItem())).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("courseId", 0));
    }

    @Test
    public void classTabsAndPagesKeepInStepAndEachPageListsItsClass() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = (ViewPager) main.findViewById(R.id.view_pager);
        // Waits for both the pager adapter and the tab labels, because the click below finds the
        // tab by its text.
        idleUntil(() -> pages.getAdapter() != null && texts(main).contains("针灸推拿"));
        click(main, "针灸推拿");
        assertEquals(2, pages.getCurrentItem());
        assertSelectedTab(main, 2);
        // Changes the page without animation, and the tab selection must follow the pager.
        pages.setCurrentItem(1, false);
        assertSelectedTab(main, 1);

        RecyclerView all = courseList(main, "全部");
        RecyclerView acupuncture = courseList(main, "针灸推拿");
        // The "全部" page lists 12 courses and the "针灸推拿" page lists 5, and its first row opens
        // course 8.
        idleUntil(() -> all.getAdapter().getItemCount() == 12 && acupuncture.getAdapter().getItemCount() == 5);
        acupuncture.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(8, detail.getIntExtra("courseId", 0));
    }

    private static void assertSelectedTab(MainActivity main, int position) {
        TabBarScrollView tabBar = (TabBarScrollView) main.findViewById(R.id.grid_view);
        ViewGroup box = (ViewGroup) tabBar.getChildAt(0);
        ViewGroup tabs = (ViewGroup) box.getChildAt(0);
        // Runs the looper for one second first, so that recolouring and indicator movement posted
        // by the selection have taken effect before reading.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < tabs.getChildCount(); i++) {
            int color = main.getResources().getColor(i == position ? R.color.text_green : R.color.text_color2);
            assertEquals(color, ((TextView) tabs.getChildAt(i)).getCurrentTextColor());
        }
        // The indicator is the box's second child, and its translationX must equal the selected
        // label's left edge to within half a pixel.
        assertEquals(tabs.getChildAt(position).getLeft(), box.getChildAt(1).getTranslationX(), 0.5f);
    }

    private static RecyclerView courseList(MainActivity main, String tab) {
        // The course tab must be the activity's first fragment. The class pages are its child
        // fragments, matched by their "keyword" argument.
        Fragment course = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(course instanceof NewCourseFragment);
        for (Fragment page : course.getChildFragmentManager().getFragments()) {
            if (page instanceof CourseClassifyFragment && tab.equals(page.getArguments().getString("keyword"))) {
                return (RecyclerView) page.getView().findViewById(R.id.list_view);
            }
        }
        throw new AssertionError("no page " + tab);
    }

    @Test
    public void searchKeyAndIconOpenTheSearchWithTheTypedKeyword() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText edit = (EditText) main.findViewById(R.id.search_edit);
        edit.setText("推拿");
        // The IME search action and the search icon both start SearchActivity with the text that
        // is typed at the time.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("推拿", search.getStringExtra("keyword"));
        edit.setText("伤寒");
        main.findViewById(R.id.search_img).performClick();
        assertEquals("伤寒", shadowOf(main).getNextStartedActivity().getStringExtra("keyword"));
    }

    @Test
    public void searchListsTenAPageAddsTheNextAtTheBottomAndRefreshesOnPull() {
        SearchActivity search = search("");
        ListView list = (ListView) search.findViewById(R.id.list_view);
        // An empty keyword lists the first page of 10 rows.
        assertEquals(10, rows(list));
        assertTrue(texts(search).contains("中医基础理论入门"));

        reachBottom(list);
        // Reaching the bottom appends the next page, so the list grows from 10 to 12 rather than
        // being replaced.
        idleUntil(() -> rows(list) == 12);
        assertEquals("中医基础理论入门", title(list, 1));
        assertEquals("艾灸养生实践", title(list, 11));

        scrollTo(list, 0);
        // Up above the first row, to the header that a pull opens.
        list.scrollListBy(-list.getHeight());
        pull(list);
        // A pull reloads from the first page, bringing the count back to 10.
        idleUntil(() -> rows(list) == 10);
    }

    @Test
    public void searchWithoutMatchListsNoRows() {
        SearchActivity search = search("不存在的课");
        assertEquals(0, rows((ListView) search.findViewById(R.id.list_view)));
    }

    @Test
    public void anUnreachableServerShowsSystemError() {
        // Points the request base at port 1 on loopback, so every request fails and the generic
        // error toast is expected.
        System.setProperty("requestUrl", "http://127.0.0.1:1");
        try {
            search("");
            idleUntil(() -> "系统错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restores the server address even when the wait fails, so that later tests reach the
            // test server again.
            System.setProperty("requestUrl", server.url());
        }
    }

    /** Opens the search for keyword and waits for its first answer. */
    private static SearchActivity search(String keyword) {
        Intent intent = new Intent().putExtra("keyword", keyword);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Uses settle() rather than a condition, because a search may rightly end with no rows.
        settle();
        return search;
    }

    private static CharSequence title(ListView list, int position) {
        // Builds a fresh row view from the adapter, so this works for rows that are scrolled off
        // screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title_text)).getText();
    }

    private static void pull(ListView list) {
        // Presses at y 10 and drags to y 200 within 50 ms, a 190-pixel pull, which must show the
        // "松开刷新" prompt before release and remove it after.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        assertTrue(texts((android.app.Activity) list.getContext()).contains("松开刷新"));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 200, 0));
        assertFalse(texts((android.app.Activity) list.getContext()).contains("松开刷新"));
    }
}
