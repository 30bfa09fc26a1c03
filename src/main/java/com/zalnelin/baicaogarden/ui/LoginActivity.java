/*
 * Signs a user in with a phone number and a one-time code. sendNote asks the server for a code,
 * stores the code the server returns and starts a 60-second countdown on the send button. The
 * login button compares the typed code with that stored value on the device, and only then does
 * login post the phone number. On success the returned user id and the phone number are saved
 * through SharedPreferencesDB, and MainActivity replaces this screen. The timer is created in
 * initData before any send can start it, and onDestroy cancels it.
 */
package com.zalnelin.baicaogarden.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.db.SharedPreferencesDB;
import com.zalnelin.baicaogarden.model.BaseLoginModel;
import com.zalnelin.baicaogarden.request.OkHttpClientManager;
import com.squareup.okhttp.Request;

public class LoginActivity extends BaseActivity {

    private Button closeBtn, loginBtn, sendMsgBtn;
    private EditText phoneEdit, passwordEdit;
    private TextView registerText;
    /**
     * Countdown that initData creates, sendNote starts and onDestroy cancels.
     */
    private TimeCount time;
    /**
     * Code from the last successful send response. It stays null until then, and
     * String.equals(null) is false, so the login check always fails before a code has been
     * received.
     */
    private String code;

    @Override
    protected void initData() {
        super.initData();
        // 60000 ms in 1000 ms steps gives button labels such as 59s and 58s counting down until
        // onFinish restores the original text.
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void initViews() {
        // requestWindowFeature must run before setContentView or Android throws; the flags make
        // this screen full-screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        closeBtn = (Button) findViewById(R.id.close_btn);
        loginBtn = (Button) findViewById(R.id.login_btn);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        registerText = (TextView) findViewById(R.id.register_text);
        sendMsgBtn = (Button) findViewById(R.id.send_msg);
    }

    @Override
    protected void initActions() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty phone field is rejected; any non-empty text goes on to the code
                // check.
                if (!phoneEdit.getText().toString().equals("")) {
                    // The typed text must match the stored code exactly, case and whitespace
                    // included, and the comparison happens only on the device.
                    if (passwordEdit.getText().toString().equals(code)) {
                        login();
                    } else {
                        Toast.makeText(LoginActivity.this, "请正确填写验证码", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "请填写正确的手机号", Toast.LENGTH_LONG).show();
                }
            }
        });
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        sendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNote();
            }
        });
    }

    /**
     * Each tick disables the send button and shows the whole seconds left; onFinish re-enables it
     * with its original label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendMsgBtn.setText("获取验证码");
            sendMsgBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendMsgBtn.setClickable(false);
            // Integer division truncates, so 42700 ms left shows as 42s.
            sendMsgBtn.setText(millisUntilFinished / 1000 + "s");

        }
    }

    /**
     * Posts only the phone number as username; the code is not sent. The app moves on only when
     * obj is non-null, and a null response or obj leaves the user here with no message.
     */
    private void login() {
        OkHttpClientManager.postAsyn(requestUrl + "/log", new OkHttpClientManager.ResultCallback<BaseLoginModel>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(LoginActivity.this, "系统错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(BaseLoginModel response) {
                if (response != null) {
                    if (response.obj != null) {
                        SharedPreferencesDB.getInstance(LoginActivity.this).setUserId(response.obj.user_id);
                        SharedPreferencesDB.getInstance(LoginActivity.this).setPhone(phoneEdit.getText().toString());
                        // finish comes before startActivity, so this screen is off the back stack
                        // and Back from MainActivity won't return to it.
                        finish();
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    }
                }
            }
        }, new OkHttpClientManager.Param("username", phoneEdit.getText().toString()));
    }

    /**
     * A response code of -2 shows the not-registered toast and starts nothing. Otherwise a
     * non-null obj starts the countdown and stores obj.msg as the code that login checks.
     */
    private void sendNote() {
        OkHttpClientManager.postAsyn(requestUrl + "/logSendNote", new OkHttpClientManager.ResultCallback<BaseLoginModel>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(LoginActivity.this, "系统错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(BaseLoginModel response) {
                if (response != null) {
                    if (response.code == -2){
                        Toast.makeText(LoginActivity.this,"用户未注册",Toast.LENGTH_LONG).show();
                    } else if (response.obj != null) {
                        time.start();
                        code = response.obj.msg;
                    }
                }
            }
        }, new OkHttpClientManager.Param("username", phoneEdit.getText().toString()));
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks that would otherwise update sendMsgBtn after the activity
        // is gone.
        time.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back just finishes this screen, and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


}
