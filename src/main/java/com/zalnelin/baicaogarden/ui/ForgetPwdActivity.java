/*
 * Resets the password for the phone number stored in SharedPreferencesDB. Sending a verification
 * message through /logSendNote stores the code the server returns and starts a 60-second countdown
 * that blocks the send button. The confirm button then checks the typed code against that stored
 * value and checks both password fields locally. Only then does it post phone, user id and new
 * password to /setPwd. The timer is cancelled in onDestroy so it stops updating the button after
 * the activity is gone.
 */
package com.zalnelin.baicaogarden.ui;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.db.SharedPreferencesDB;
import com.zalnelin.baicaogarden.model.BaseLoginModel;
import com.zalnelin.baicaogarden.model.BaseSimpleModel;
import com.zalnelin.baicaogarden.request.OkHttpClientManager;
import com.squareup.okhttp.Request;

import org.wlf.filedownloader.base.Log;

public class ForgetPwdActivity extends BaseActivity  {
   private Button backBtn ;
   private Button sureBtn ;
   private Button sendBtn ;
   private EditText newPwdEdit;
    private EditText surePwdEdit;
    private TextView phoneEdit;
   private EditText codeEdit;
   private TextView newPwdText;
    private TextView surePwdText;
   /**
    * Countdown created in initViews. start is called only after a send that returns a result
    * object.
    */
   private TimeCount time;
   /**
    * Code returned by the server. It stays null until sendNote succeeds, and equals(null) is false
    * for any typed text, so confirming before then always shows the code toast.
    */
   private String code;
   private String type ;
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_forget_pwd);
        sureBtn = (Button) findViewById(R.id.sure_btn);
        sendBtn = (Button) findViewById(R.id.send_msg);
        phoneEdit = (TextView) findViewById(R.id.name_edit);
        codeEdit = (EditText) findViewById(R.id.phone_edit);
        newPwdEdit = (EditText) findViewById(R.id.pwd_edit);
        surePwdEdit = (EditText) findViewById(R.id.new_pwd_edit);
        newPwdText = (TextView)findViewById(R.id.pwd_text);
        surePwdText = (TextView)findViewById(R.id.pwd_text1);
        backBtn = (Button) findViewById(R.id.back_btn);
        expandViewTouchDelegate(backBtn, 8, 8, 8, 8);
        // 60000 ms in total with 1000 ms ticks gives about sixty one-second updates of the send
        // button.
        time = new TimeCount(60000, 1000);
        phoneEdit.setText(SharedPreferencesDB.getInstance(getApplicationContext()).getPhone());

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only an empty phone is rejected here; any other text is sent as the username.
                if(!phoneEdit.getText().toString().equals("")){
                    sendNote();
                }else{
                    Toast.makeText(getApplicationContext(),"请填写正确的手机号",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void initActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order and stop at the first failure: code, then new password,
                // then confirmation, then equality. The password checks compare trimmed text, so a
                // field holding only spaces counts as empty.
                if(!codeEdit.getText().toString().equals(code)){
                    Toast.makeText(getApplicationContext(),"请正确填写验证码",Toast.LENGTH_LONG).show();
                }
                else
                if(newPwdEdit.getText().toString().trim().equals("")){
                    Toast.makeText(getApplicationContext(),"密码不能为空",Toast.LENGTH_LONG).show();
                }else
                if(surePwdEdit.getText().toString().trim().equals("")){
                    Toast.makeText(getApplicationContext(),"确认密码不能为空",Toast.LENGTH_LONG).show();
                }else
                if(!surePwdEdit.getText().toString().trim().equals(newPwdEdit.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(),"两次密码输入不一致",Toast.LENGTH_LONG).show();
                }else{
                    submit();
                }

            }
        });
    }


    private void sendNote(){
        OkHttpClientManager.postAsyn(requestUrl + "/logSendNote", new OkHttpClientManager.ResultCallback<BaseLoginModel>() {
            @Override
            public void onError(Request request, Exception e) {

                Toast.makeText(ForgetPwdActivity.this,"系统错误",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(BaseLoginModel response) {

                if(response != null){
                    // -2 means the user is not registered. The timer starts only when a result
                    // object is present, so any other response without one leaves the button
                    // usable and code unchanged.
                    if(response.code==-2){
                        Toast.makeText(ForgetPwdActivity.this,"用户未注册",Toast.LENGTH_LONG).show();
                    }else if(response.obj != null){
                        time.start();
                        code = response.obj.msg;
                    }
                }
            }
        }, new OkHttpClientManager.Param("username", phoneEdit.getText().toString()));
    }

    private void submit(){
        Log.e("test",phoneEdit.getText().toString()+"  "+sharedPreferencesDB.getUserId());
        // Sends username, user_id and pwd. pwd is taken from the confirmation field untrimmed, so
        // surrounding spaces that the trimmed equality check ignored are sent.
        OkHttpClientManager.postAsyn(requestUrl + "/setPwd", new OkHttpClientManager.ResultCallback<BaseSimpleModel<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ForgetPwdActivity.this,"系统错误",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(final BaseSimpleModel<String> response) {

                // A code of 1 is success and closes the screen. Any other code is shown raw as a
                // number.
                if(response.code == 1){
                    Toast.makeText(getApplicationContext(),"设置成功!",Toast.LENGTH_LONG).show();
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(), String.valueOf(response.code),Toast.LENGTH_LONG).show();
                }

            }
        },
                new OkHttpClientManager.Param("username", ""+phoneEdit.getText().toString()),
                new OkHttpClientManager.Param("user_id",""+ sharedPreferencesDB.getUserId()),
                new OkHttpClientManager.Param("pwd",""+ surePwdEdit.getText().toString()));

    }

    @Override
    protected void onDestroy() {
        // Cancelling before super stops further onTick and onFinish calls from touching sendBtn
        // after destruction.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Drives the send button: every tick disables it and shows the whole seconds left, and
     * finishing restores the label and makes it clickable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            sendBtn.setText("获取验证码");
            sendBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            sendBtn.setClickable(false);
            // Integer division floors, so 45500 ms left shows as 45s.
            sendBtn.setText( millisUntilFinished / 1000 +"s");
        }
    }


}
