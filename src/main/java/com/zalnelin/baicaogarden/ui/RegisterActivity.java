/*
 * Signs up a new account by phone number with an SMS code. The send button requests a code for the
 * typed number, stores the code the server returns in code, and locks itself for a one-minute
 * countdown. The sign-up button checks the typed code against the stored one locally before
 * posting the number to the registration endpoint. Back and the close button both just finish the
 * screen.
 */
package com.zalnelin.baicaogarden.ui;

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
import com.zalnelin.baicaogarden.model.BaseLoginModel;
import com.zalnelin.baicaogarden.request.OkHttpClientManager;
import com.squareup.okhttp.Request;

public class RegisterActivity extends BaseActivity {

    private Button closeBtn;
    private Button loginBtn;
    private TextView registerText;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button sendMsgBtn;
    /**
     * Set only by a successful sendNote and null until then. Because String.equals(null) is false,
     * the sign-up button rejects every entry before a code has arrived.
     */
    private String code;

    private TimeCount time;

    @Override
    protected void initData() {
        super.initData();
        // 60000 ms in total, ticking every 1000 ms, which gives a one-minute lock on the send
        // button.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象

    }

    @Override
    protected void initViews() {
        // Must come before setContentView, because Android rejects window feature requests after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_register);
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
            public void onClick(View v) {
                finish();
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone must be non-empty, and the typed text must equal the stored code
                // exactly. Only then is the server contacted.
                if (!phoneEdit.getText().toString().equals("")){
                    if (passwordEdit.getText().toString().equals(code)){
                        register();
                    }else{
                        Toast.makeText(RegisterActivity.this,"请正确填写验证码",Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(RegisterActivity.this,"请填写正确的手机号",Toast.LENGTH_LONG).show();
                }
            }
        });

        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        sendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNote();
            }
        });
    }

    private void register() {
        // Posts only the phone number as username. Code 1 shows a success toast and closes the
        // screen; any other response shows nothing.
        OkHttpClientManager.postAsyn(requestUrl + "/reg", new OkHttpClientManager.ResultCallback<BaseLoginModel>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(RegisterActivity.this, "系统错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(BaseLoginModel response) {
                if (response != null && response.code == 1){
                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }, new OkHttpClientManager.Param("username", phoneEdit.getText().toString()));
    }

    private void sendNote() {
        OkHttpClientManager.postAsyn(requestUrl + "/regSendNote", new OkHttpClientManager.ResultCallback<BaseLoginModel>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(RegisterActivity.this, "系统错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(BaseLoginModel response) {
                // Started for every response reaching this callback, including -1 and 0, so the
                // button locks for a minute whatever the outcome. A failed request does not start
                // it.
                time.start();
                if (response != null) {
                    // -1 means the number is already registered and 0 means failure. Any other
                    // code with an obj stores obj.msg as the expected code.
                    if (response.code == -1) {
                        Toast.makeText(RegisterActivity.this, "用户已注册", Toast.LENGTH_LONG).show();
                    } else if (response.code == 0) {
                        Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_LONG).show();
                    } else if (response.obj != null) {
                        code = response.obj.msg;
                    }
                }
            }
        }, new OkHttpClientManager.Param("username", phoneEdit.getText().toString()));
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            sendMsgBtn.setText("获取验证码");
            sendMsgBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            sendMsgBtn.setClickable(false);
            // Integer division truncates, so 59999 ms left shows "59s". Setting clickable false on
            // every tick keeps the button disabled for the whole countdown.
            sendMsgBtn.setText(millisUntilFinished / 1000 + "s");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled so that no later tick or finish touches the button of a destroyed screen.
        time.cancel();
        super.onDestroy();
    }

    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the screen, and returning true stops the default handling from also
            // running.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
