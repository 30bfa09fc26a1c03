/*
 * Abstract base for Robolectric app tests. A static stub server over the stubs directory is
 * started once per JVM, and its address is published as system properties. Before each test the
 * listed singleton statics are cleared. The helpers then drive the UI: they idle the main looper
 * while real threads run, find views by text, click them, and move lists so their scroll listeners
 * fire.
 */
package com.zalnelin.baicaogarden;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalnelin.baicaogarden.db.CatalogueDBUtil;
import com.zalnelin.baicaogarden.db.NormalDBOpenHelper;
import com.zalnelin.baicaogarden.db.SharedPreferencesDB;
import com.zalnelin.baicaogarden.fragment.NewCourseFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Runs the app under Robolectric against the stub server (stubs/), as a new install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is kept across test classes, so it starts only once.
        if (server == null) {
            server = new StubServer(new File("stubs"), 0);
        }
        // Set before each class: requestUrl to the server's base address and videoUrl to a file
        // under it.
        System.setProperty("requestUrl", server.url());
        System.setProperty("videoUrl", server.url() + "/files/video.mp4");
    }

    /** The app's statics start again with each test's new install. */
    @Before
    public void forgetStatics() throws Exception {
        // Each pair is a class and the name of one of its static fields; int fields go back to 0
        // and all others to null. Renaming such a field makes getDeclaredField throw, and every
        // test fails.
        for (Object[] holder : new Object[][]{{SharedPreferencesDB.class, "sharedPreferencesDB"},
                {CatalogueDBUtil.class, "catalogueDBUtil"}, {NormalDBOpenHelper.class, "instance"},
                {NewCourseFragment.class, "currentPosition"}}) {
            Field field = ((Class<?>) holder[0]).getDeclaredField((String) holder[1]);
            field.setAccessible(true);
            field.set(null, field.getType() == int.class ? 0 : null);
        }
    }

    /** Runs the main thread until condition holds, while the server and downloads answer. */
    public static void idleUntil(BooleanSupplier condition) {
        // Up to 10 s of wall time: each pass runs the queued main-thread work, checks the
        // condition, then sleeps 20 ms so server and download threads can answer.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("timed out");
    }

    /** Runs the main thread for half a second, while the server and downloads answer. */
    public static void settle() {
        // 25 passes of 20 ms each, about half a second in all.
        for (int i = 0; i < 25; i++) {
            shadowOf(getMainLooper()).idle();
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Wrapped so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** The video view of a page's SuperVideoPlayer. */
    public static VideoView videoView(Activity page) {
        // SuperVideoPlayer adds its VideoView as child 0, before the controller bar.
        return (VideoView) ((ViewGroup) page.findViewById(R.id.video_player_item_1)).getChildAt(0);
    }

    /** The rows of a list, headers and footers aside. */
    public static int rows(ListView list) {
        // A PullToRefreshListView with 10 rows counts 12 with its header and footer, giving 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    public static void scrollTo(ListView list, int position) {
        list.setSelection(position);
        // Measuring and laying out at the current size make the new selection take effect at once,
        // so the first and last visible positions are current without a drawn frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** Scrolls to the last row and stops there, as a fling does. */
    public static void reachBottom(ListView list) {
        // count - 2 is the last row when the list has one footer, as PullToRefreshListView does.
        // The scroll-state call below is made directly, and it needs the list to be its own
        // OnScrollListener.
        scrollTo(list, list.getCount() - 2);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The texts of the shown views, the pages of a pager beside the screen too. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts, false);
        return texts;
    }

    /** The texts on the screen. */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts, true);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts, boolean onScreen) {
        // isShown rules out views hidden by themselves or by a parent. For screen texts,
        // getGlobalVisibleRect also drops views with no part on screen, such as neighbouring pager
        // pages.
        if (!view.isShown() || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts, onScreen);
            }
        }
    }

    /** Clicks the shown view with text, or the row that holds it. */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            fail("no " + text + " in " + texts(activity));
        }
        // Walks up to the nearest ancestor with a click listener, e.g. the row around a label; if
        // none has one, the walk stops at the root view.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work the click posted before the test goes on.
        shadowOf(getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // The whole text must match exactly; the first shown match in depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
