/*
 * Runs the app from the launcher. SplashActivity is advanced through three seconds of main-looper
 * time, must start MainActivity and then finish. MainActivity is built from the intent the splash
 * sent. The tests check the three tabs and save a 480 by 800 drawing of the screen. They also
 * check that an update is offered and installed when the server reports a newer version, that
 * nothing is offered when it does not, and that no error shows when MainActivity is destroyed
 * before a silent server answers. Tab colours and icons must follow a tap or a swipe, and a first
 * back press only warns.
 */
package com.zalnelin.baicaogarden;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalnelin.baicaogarden.db.SharedPreferencesDB;
import com.zalnelin.baicaogarden.dialog.UpdateDialog;

import com.zalnelin.baicaogarden.ui.MainActivity;
import com.zalnelin.baicaogarden.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.wlf.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (the launcher SplashActivity, then MainActivity after 3 s), the update, and the main
 * tabs. The start prints what the screen holds and draws it to target/start.png.
 */
public class StartTest extends AppTest {

    /** Starts the app as Android does, and opens what the splash opens after 3 s. */
    static MainActivity start() {
        // Thirty steps of 100 ms make up the three seconds of looper time the splash waits. The
        // short real pause in each step lets work on other threads move along too.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
        // The splash must have started MainActivity and be finishing. That intent is then used to
        // build MainActivity, as the system would.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashOpensMainWithItsThreeTabs() throws Exception {
        final MainActivity main = start();
        // Waits for both server-filled texts so the screen is complete before it is printed and
        // drawn.
        idleUntil(() -> texts(main).contains("针灸推拿") && texts(main).contains("中医基础理论入门"));
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("课程", "论文", "我的")));

        System.out.println("The screen holds: " + screenTexts(main));
        View screen = main.getWindow().getDecorView();
        // Measures and lays out the window's root at exactly 480 by 800 so it can be drawn off
        // screen. Without this pass the views would have no size to draw into.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The PNG goes to target/start.png relative to the working directory, and FileOutputStream
        // needs that folder to exist already. The quality value of 100 does not matter for
        // lossless PNG.
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With the server's version unchanged, no update dialog may have been shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewerVersionIsDownloadedShownAndInstalled() {
        // Raising the server's version makes the app offer an update. The finally block sets it
        // back to 1 so later tests on the same server see no update.
        server.data().addProperty("version", 2);
        try {
            MainActivity main = start();
            String updateUrl = SharedPreferencesDB.getInstance(main).getUpdateUrl();
            // The update url saved in preferences must point at the server's update.apk.
            assertEquals(server.url() + "/files/update.apk", updateUrl);
            assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            // The install intent follows the download, so it is awaited rather than read at once.
            idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The apk path in the intent must be the file the downloader recorded for that url. It
            // must also have the same length as stubs/files/update.apk.
            File apk = new File(install.getData().getPath());
            assertEquals(FileDownloader.getDownloadFile(updateUrl).getFilePath(), apk.getPath());
            assertEquals(new File("stubs/files/update.apk").length(), apk.length());
        } finally {
            server.data().addProperty("version", 1);
        }
    }

    @Test
    public void noNewerVersionOffersNoUpdateEvenAfterAnEarlierOne() {
        // An update url left from an earlier update must not bring the dialog back when the
        // server's version is not newer. Idling four more seconds gives any late dialog or start
        // time to appear.
        SharedPreferencesDB.getInstance(RuntimeEnvironment.getApplication()).setUpdateUrl(server.url() + "/files/update.apk");
        MainActivity main = start();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void leavingMainBeforeTheServerAnswersShowsNoError() throws Exception {
        // Port 0 asks for a free port. The socket takes connections into its backlog but never
        // answers, so requests made while MainActivity is paused, stopped and destroyed hang.
        // requestUrl is restored in the finally block for the other tests.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("requestUrl", "http://127.0.0.1:" + silent.getLocalPort());
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        } finally {
            System.setProperty("requestUrl", server.url());
        }
        // Closing the socket ends the hung requests. After settling, no toast may have shown for
        // them.
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsFollowTapAndSwipeAndBackOnceWarns() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // A tab click moves the pager to item 1 and recolours both the new and the old tab.
        main.findViewById(R.id.id_tab_lunwen).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTab(main, R.id.id_tab_friend_btn, R.mipmap.tab_msg_n, R.id.paper_text, R.color.text_green);
        assertTab(main, R.id.id_tab_chat_btn, R.mipmap.tab_home_h, R.id.course_text, R.color.text_color2);

        // Setting the pager directly, as a swipe would, must update the tabs in the same way.
        pager.setCurrentItem(2);
        assertTab(main, R.id.id_tab_address_btn, R.mipmap.tab_my_n, R.id.personal_text, R.color.text_green);
        assertTab(main, R.id.id_tab_friend_btn, R.mipmap.tab_msg_h, R.id.paper_text, R.color.text_color2);

        // One back press shows the exit warning and keeps MainActivity open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    /**
     * Checks a tab's icon by the resource id its background drawable was created from. It checks
     * the label by its current text colour, compared with the colour resolved from the colour
     * resource.
     */
    private static void assertTab(MainActivity main, int icon, int iconRes, int text, int color) {
        assertEquals(iconRes, shadowOf(main.findViewById(icon).getBackground()).getCreatedFromResId());
        assertEquals(main.getResources().getColor(color), ((TextView) main.findViewById(text)).getCurrentTextColor());
    }
}
