/*
 * Drives login, registration and password reset against the test server. In each one a
 * verification code is requested, read back from server.lastCode, and typed into the form.
 * sendCode waits for both a new code and the button's countdown text, so callers can type the code
 * at once. Checks made on the device are asserted straight after the tap, while server answers are
 * awaited through toast().
 */
package com.zalnelin.baicaogarden;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnelin.baicaogarden.db.SharedPreferencesDB;
import com.zalnelin.baicaogarden.ui.ForgetPwdActivity;
import com.zalnelin.baicaogarden.ui.LoginActivity;
import com.zalnelin.baicaogarden.ui.MainActivity;
import com.zalnelin.baicaogarden.ui.RegisterActivity;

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
 * Login, register and forget password: the code the server sends must be typed back.
 */
public class LoginTest extends AppTest {
    /**
     * A phone the server already knows. Logging in with it stores user id 1, and registering it is
     * refused.
     */
    private static final String USER = "13800000000";

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits for the toast text, for answers that arrive from the server after the tap.
     */
    private static void toast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for a code for phone and waits for it to arrive, counting down. */
    private static String sendCode(Activity activity, String phone) {
        // Keeps the previous code so that the wait needs a new one, not one left from an earlier
        // request.
        String before = server.lastCode(phone);
        click(activity, "获取验证码");
        idleUntil(() -> server.lastCode(phone) != null && !server.lastCode(phone).equals(before)
                && ((TextView) activity.findViewById(R.id.send_msg)).getText().toString().endsWith("s"));
        return server.lastCode(phone);
    }

    @Test
    public void loginNeedsAPhoneAndTheSentCodeThenStoresTheUser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, "登录");
        // An empty phone is refused locally before any request is made, so the toast is already
        // there.
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.phone_edit, USER);
        String code = sendCode(login, USER);
        TextView sendBtn = (TextView) login.findViewById(R.id.send_msg);
        // The send button cannot be clicked while its countdown runs.
        assertFalse(sendBtn.isClickable());
        type(login, R.id.password_edit, "wrong");
        click(login, "登录");
        assertEquals("请正确填写验证码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.password_edit, code);
        click(login, "登录");
        idleUntil(login::isFinishing);
        assertEquals(1, SharedPreferencesDB.getInstance(login).getUserId());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // 61 seconds of looper time run the countdown out, after which the label is restored and
        // the button can be clicked again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", sendBtn.getText().toString());
        assertTrue(sendBtn.isClickable());
    }

    @Test
    public void loginOfAnUnregisteredPhoneIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_edit, "13000000009");
        click(login, "获取验证码");
        toast("用户未注册");
        // A refused request leaves the button label unchanged, with no countdown.
        assertEquals("获取验证码", ((TextView) login.findViewById(R.id.send_msg)).getText().toString());
    }

    @Test
    public void registerTakesANewPhoneWithItsCodeAndRefusesARegisteredOrEmptyOne() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, "获取验证码");
        toast("注册失败");
        // Runs the looper 61 s between attempts so that any countdown from the previous tap is
        // over before the button is tapped again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        type(register, R.id.phone_edit, USER);
        click(register, "获取验证码");
        toast("用户已注册");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));

        // Builds a phone number the server has not seen, for example "139" + 12345678 gives
        // 13912345678.
        String phone = "139" + System.nanoTime() % 100000000;
        type(register, R.id.phone_edit, phone);
        String code = sendCode(register, phone);
        // A code with an extra digit must be refused locally.
        type(register, R.id.password_edit, code + "0");
        click(register, "注册");
        assertEquals("请正确填写验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.password_edit, code);
        click(register, "注册");
        toast("注册成功");
        assertTrue(register.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_edit, phone);
        // The newly registered phone can now get a login code.
        sendCode(login, phone);
    }

    @Test
    public void forgetPasswordChecksCodeThenBothPasswordsAndSetsIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_edit, USER);
        // Logs in first, so the reset screen opens with the stored phone already filled in
        // name_edit.
        type(login, R.id.password_edit, sendCode(login, USER));
        click(login, "登录");
        idleUntil(login::isFinishing);
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, new Intent()).setup().get();
        assertEquals(USER, ((TextView) forget.findViewById(R.id.name_edit)).getText().toString());
        type(forget, R.id.name_edit, "13000000009");
        click(forget, "获取验证码");
        toast("用户未注册");
        type(forget, R.id.name_edit, "");
        click(forget, "获取验证码");
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.name_edit, USER);
        String code = sendCode(forget, USER);
        // On this screen, phone_edit takes the code while name_edit holds the phone. The checks
        // run in order: code, password, confirmation, then whether the two match.
        type(forget, R.id.phone_edit, "0" + code);
        click(forget, "确定");
        assertEquals("请正确填写验证码", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.phone_edit, code);
        click(forget, "确定");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.pwd_edit, "secret1");
        click(forget, "确定");
        assertEquals("确认密码不能为空", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.new_pwd_edit, "secret2");
        click(forget, "确定");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.new_pwd_edit, "secret1");
        click(forget, "确定");
        toast("设置成功!");
        assertTrue(forget.isFinishing());
    }
}
