/*
 * Checks the personal tab and the screens it opens, with the stored user id deciding the state.
 * With no id every row leads to login. With id 1 the server's user is shown, each row starts its
 * screen, the call-back request reaches the server and logout asks first. With id 99 the server
 * refuses the profile. The personal info test edits the name, sex, birthday and avatar through
 * their dialogs and the screens they start, passing each result back with receiveResult. It then
 * saves, reopens the screen and fetches the stored avatar from the server to see that every change
 * was kept.
 */
package com.zalnelin.baicaogarden;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zalnelin.baicaogarden.db.SharedPreferencesDB;
import com.zalnelin.baicaogarden.ui.AboutActivity;
import com.zalnelin.baicaogarden.ui.DownloaderActivity;
import com.zalnelin.baicaogarden.ui.LoginActivity;
import com.zalnelin.baicaogarden.ui.MainActivity;
import com.zalnelin.baicaogarden.ui.ModifyEditActivity;
import com.zalnelin.baicaogarden.ui.MyMsgActivity;
import com.zalnelin.baicaogarden.ui.PersonalInfoActivity;
import com.zalnelin.baicaogarden.ui.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal tab, personal info, and the small screens it opens.
 */
public class PersonalTest extends AppTest {

    /**
     * Takes the next queued started intent off the shadow and returns its class name. Each call
     * consumes one start, so a test can check several clicks in a row. It fails with a
     * NullPointerException when nothing was started.
     */
    private static String opened(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Builds MainActivity through create, start and resume, then selects the personal tab, so a
     * test must store the user id before calling it.
     */
    private static MainActivity personalTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_my).performClick();
        return main;
    }

    @Test
    public void loggedOutTheTabOffersLoginEverywhereAndHidesLogout() {
        MainActivity main = personalTab();
        assertTrue(texts(main).contains("未登录"));
        assertFalse(texts(main).contains("退出登录"));
        click(main, "未登录");
        assertEquals(LoginActivity.class.getName(), opened(main));
        click(main, "个人资料");
        assertEquals(LoginActivity.class.getName(), opened(main));
        click(main, "客服回电");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedInTheTabShowsTheUserOpensItsRowsSendsACallBackAndLogsOut() {
        // The id is stored before MainActivity is built, so the tab reads user 1 when it first
        // loads. The server's user 1 has the name and phone checked below.
        SharedPreferencesDB.getInstance(RuntimeEnvironment.getApplication()).setUserId(1);
        MainActivity main = personalTab();
        idleUntil(() -> texts(main).contains("李华"));
        assertTrue(texts(main).contains("账号:13800000000"));
        // Each row label is paired with the activity its click must start. opened() consumes one
        // start per click, so one row's start cannot be mistaken for the next.
        String[][] rows = {{"个人资料", PersonalInfoActivity.class.getName()}, {"我的下载", DownloaderActivity.class.getName()},
                {"设置", SettingActivity.class.getName()}, {"关于我们", AboutActivity.class.getName()}};
        for (String[] row : rows) {
            click(main, row[0]);
            assertEquals(row[1], opened(main));
        }
        click(main, "客服回电");
        // The toast is awaited rather than read at once, since it only appears after the call-back
        // request has been answered.
        idleUntil(() -> "已收到您的建议，客服在两个小时内回电，请保持手机畅通。".equals(ShadowToast.getTextOfLatestToast()));
        // The server records the request as the user's name and phone joined by a space.
        assertTrue(server.serviceRequests().contains("李华 13800000000"));

        click(main, "退出登录");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否要注销当前账号？", shadowOf(ask).getMessage());
        // The negative button is pressed first to show that cancelling keeps user 1. Only the
        // second, confirmed logout clears the id to 0 and starts LoginActivity.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(1, SharedPreferencesDB.getInstance(main).getUserId());
        click(main, "退出登录");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, SharedPreferencesDB.getInstance(main).getUserId());
        assertEquals(LoginActivity.class.getName(), opened(main));
    }

    @Test
    public void aProfileTheServerRefusesLeavesTheTabAndTheCallBackSendsNothing() {
        // Id 99 is one the server refuses. The tab still counts as logged in and shows logout, but
        // the call-back is refused locally with a toast. The request count, unchanged after
        // settle(), shows that nothing is sent.
        SharedPreferencesDB.getInstance(RuntimeEnvironment.getApplication()).setUserId(99);
        MainActivity main = personalTab();
        settle();
        assertTrue(texts(main).contains("退出登录"));
        int sent = server.serviceRequests().size();
        click(main, "客服回电");
        assertEquals("系统错误", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(sent, server.serviceRequests().size());
    }

    /**
     * Native graphics mode makes Bitmap keep real pixels, which the avatar checks at the end read
     * back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void personalInfoChangesNameSexBirthdayAndAvatarAndTheServerKeepsThem() throws Exception {
        SharedPreferencesDB.getInstance(RuntimeEnvironment.getApplication()).setUserId(1);
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        idleUntil(() -> texts(info).contains("李华"));
        assertTrue(texts(info).contains("男"));
        assertTrue(texts(info).contains("1990-05-01"));

        click(info, "李华");
        Intent edit = shadowOf(info).getNextStartedActivity();
        // The edit screen is built from the intent that info started, so it opens prefilled with
        // the current name.
        ModifyEditActivity modify = Robolectric.buildActivity(ModifyEditActivity.class, edit).setup().get();
        assertTrue(texts(modify).contains("李华"));
        ((TextView) modify.findViewById(R.id.content_edit)).setText("李小华");
        click(modify, "完成");
        // Hands the editor's result intent back to info as the answer to that same request, as the
        // system would on return.
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        assertTrue(texts(info).contains("李小华"));

        click(info, "男");
        // Picks 女 in the sex choice dialog that the click opened.
        clickInDialog("女");
        assertTrue(texts(info).contains("女"));

        click(info, "1990-05-01");
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // The dialog's NumberPickers are gathered in depth-first layout order. Index 0 is the
        // year, 1 the month, 2 the day, and 3 a fourth wheel that must be hidden.
        collect(picker.getWindow().getDecorView(), wheels);
        Calendar today = Calendar.getInstance();
        // Years run from 1949 to this year. The month and day maxima equal today's, so the picker
        // sits on today and cannot be turned past it.
        assertEquals(1949, wheels.get(0).getMinValue());
        assertEquals(today.get(Calendar.YEAR), wheels.get(0).getMaxValue());
        assertEquals(today.get(Calendar.MONTH) + 1, wheels.get(1).getMaxValue());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), wheels.get(2).getMaxValue());
        // The year wheel does not wrap, so scrolling past either end stops there instead of
        // jumping to the other end.
        assertFalse(wheels.get(0).getWrapSelectorWheel());
        assertEquals(View.GONE, wheels.get(3).getVisibility());
        clickInDialog("确定");
        // Formats today as yyyy-MM-dd, the form the screen shows birthdays in. Confirming without
        // turning a wheel picked today, so this text must now be shown.
        String todayText = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertTrue(texts(info).contains(todayText));

        // The avatar flow chooses the album, answers the GET_CONTENT request with an image uri,
        // then answers the crop request that follows with a bitmap in the data extra.
        info.findViewById(R.id.head_img).performClick();
        clickInDialog("从相册选择");
        Intent album = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A non-square photo in one opaque colour, so the saved avatar's size and pixels can be
        // checked against it.
        Bitmap photo = Bitmap.createBitmap(150, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF2E9B4E);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        click(info, "保存");
        // The success toast follows the upload and is awaited. The screen must then be finishing.
        idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(info.isFinishing());

        // A fresh screen loads from the server again, so seeing the new values proves they were
        // stored and not just shown.
        PersonalInfoActivity again = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        idleUntil(() -> texts(again).contains("李小华"));
        assertTrue(texts(again).contains("女"));
        assertTrue(texts(again).contains(todayText));
        // The head field of the first user in the server's data holds the avatar's path, which is
        // fetched here from the server's base url.
        String head = server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("head").getAsString();
        try (InputStream in = new URL(server.url() + head).openStream()) {
            Bitmap avatar = BitmapFactory.decodeStream(in);
            // The 150 by 120 photo comes back as a 120 by 120 square. Its corner pixel has alpha
            // 0, the top byte of the ARGB int taken by >>> 24, while the centre at 60,60 keeps the
            // photo's colour. The area around the centre's shape is therefore cleared.
            assertEquals(120, avatar.getWidth());
            assertEquals(120, avatar.getHeight());
            assertEquals(0, avatar.getPixel(0, 0) >>> 24);
            assertEquals(0xFF2E9B4E, avatar.getPixel(60, 60));
        }
    }

    /**
     * Clicks the first view in the latest dialog whose text equals the given text exactly. It
     * throws IndexOutOfBoundsException when nothing matches.
     */
    private static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> found = new ArrayList<>();
        findText(dialog.getWindow().getDecorView(), text, found);
        found.get(0).performClick();
    }

    /**
     * Walks the tree depth first, checking a ViewGroup itself and then its children. It keeps
     * every TextView whose whole text matches, buttons included, since they are TextViews too.
     */
    private static void findText(View view, String text, List<View> found) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findText(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /**
     * Collects NumberPickers in depth-first order without looking inside them, so their own inner
     * views are never counted.
     */
    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /**
     * Each screen is built on its own and only has to show its fixed text: the settings title, the
     * about string resource, and the empty-messages label.
     */
    @Test
    public void settingsAboutAndMessagesShowTheirContent() {
        assertTrue(texts(Robolectric.buildActivity(SettingActivity.class).setup().get()).contains("设置"));
        assertTrue(texts(Robolectric.buildActivity(AboutActivity.class).setup().get())
                .contains(RuntimeEnvironment.getApplication().getString(R.string.about_content)));
        assertTrue(texts(Robolectric.buildActivity(MyMsgActivity.class).setup().get()).contains("暂无消息"));
    }
}
