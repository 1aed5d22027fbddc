/*
 * Resets an account password from a phone number, a verification code and a new password, posting
 * them to the reset endpoint and saving the phone number and password to preferences on success.
 * Tapping the get-code button checks the phone number and requests a code. On success it disables
 * the button and starts a 60-second countdown, which showNumber drives by reposting itself once a
 * second through the shared static handler and runnable. Because the count and the timer objects
 * are static, onDestroy only stops the posted tick, and onResume restarts the countdown from the
 * stored count with the button disabled.
 */
package com.user.dogoingforcar.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.utils.PreferencesUtil;

import java.util.HashMap;

public class ForgetPassWord extends BaseActivity {
    public static final String FORGET_TAG = "ForgetPassWord";
    public static final String GET_CODE_TAG = "getVerifyCode";
    /**
     * Tracks whether a new code may be requested: set false while a countdown runs and true once
     * it reaches zero.
     */
    public boolean canGet = true;
    /**
     * Seconds left in the resend countdown; static so the value survives this activity being
     * destroyed and recreated, which onResume depends on.
     */
    private static int showNumber = 0;
    private EditText userNameEd, verifyCodeEd, pwdEd;
    private Button getVerifyCodeBtn;
    /**
     * Handler and runnable of the latest countdown tick, kept static so a later call or instance
     * can cancel the tick posted before it.
     */
    static Handler handler;
    static Runnable runnable;
    private String userName, verifyCode, pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_forget_pwd, getString(R.string.reset_pwd));
        init();
    }

    public void init() {
        userNameEd = (EditText) findViewById(R.id.ed_user_name);
        verifyCodeEd = (EditText) findViewById(R.id.ed_verify_code);
        pwdEd = (EditText) findViewById(R.id.ed_password);
        /**
         * 获取验证码
         */
        getVerifyCodeBtn = (Button) findViewById(R.id.btn_get_verify_code);
        getVerifyCodeBtn.setOnClickListener(getCodeClick);
    }

    /**
     * Checks inputs in order and stops at the first failure with a toast: phone non-empty and
     * exactly 11 characters, then password non-empty and 6 to 12 characters. For example, a
     * 5-character password fails the range check and no request is sent. The verification code is
     * sent as typed, even when empty.
     */
    public void resetPwd(View v) {
        userName = userNameEd.getText().toString().trim();
        pwd = pwdEd.getText().toString().trim();
        verifyCode = verifyCodeEd.getText().toString().trim();

        if (ExampleUtil.isEmpty(userName)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
            return;
        }

        if (userName.length() != 11) {
            Toast.makeText(this, "请输入11位手机号", Toast.LENGTH_LONG).show();
            return;
        }

        if (ExampleUtil.isEmpty(pwd)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
            return;
        }

        if (pwd.length() < 6 || pwd.length() > 12) {
            Toast.makeText(this, "请输入6-12位密码", Toast.LENGTH_LONG).show();
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Password", pwd);
        map.put("MobiePhone", userName);
        map.put("AuthenCode", verifyCode);
        map.put("UserType", "4");
        VolleyHelper.postWithCircle(FORGET_TAG, ConstantUtil.REST_PWD, map, new VolleyListener(ForgetPassWord.this) {
            @Override
            public void success(String dateTime, String json) {
                Toast.makeText(ForgetPassWord.this, "密码重置成功", Toast.LENGTH_LONG).show();
                // Saves the phone number and the new password in preferences, then returns
                // RESULT_OK to the caller before closing.
                PreferencesUtil.putString("UserName", userName);
                PreferencesUtil.putString("Password", pwd);
                setResult(RESULT_OK);
                finish();

            }

            @Override
            public void error(String error) {
                Toast.makeText(ForgetPassWord.this, error, Toast.LENGTH_LONG).show();
            }
        }, true);
    }

    /**
     * The URL is built from the userName field, which the click handler fills just before calling.
     * On success it greys out and disables the button, sets the count to 60 and starts ticking; on
     * error it only shows the message and leaves the button usable.
     */
    private void getCode(String phone) {
        VolleyHelper.getWithCircle(GET_CODE_TAG, String.format(ConstantUtil.REST_PWD_GET_CODE, userName), new VolleyListener(ForgetPassWord.this) {
            @Override
            public void success(String dateTime, String json) {
                Toast.makeText(ForgetPassWord.this, "验证码发送成功!", Toast.LENGTH_LONG).show();
                getVerifyCodeBtn.setBackgroundResource(R.drawable.bg_btn_gray_big_circle);
                getVerifyCodeBtn.setEnabled(false);
                getVerifyCodeBtn.setTextColor(getResources().getColor(R.color.white));
                canGet = false;
                showNumber = 60;
                showNumber();
            }

            @Override
            public void error(String error) {
                Toast.makeText(ForgetPassWord.this, error, Toast.LENGTH_LONG).show();
            }
        }, true);
    }


    /**
     * Each call either ends the countdown or schedules one tick a second later; the tick shows the
     * current count, decrements it and calls back in. Starting from 60, the button shows 60 down
     * to 1, and the next call, at zero, restores the button text, colour and enabled state.
     */
    public void showNumber() {
        if (showNumber <= 0) {
            getVerifyCodeBtn.setText("获取验证码");
            canGet = true;
            handler.removeCallbacks(runnable);

            getVerifyCodeBtn.setBackgroundResource(R.drawable.bg_btn_yellow_big_circle);
            getVerifyCodeBtn.setEnabled(true);
            getVerifyCodeBtn.setTextColor(getResources().getColor(R.color.white));

        } else {
            if (handler != null) handler.removeCallbacks(runnable); // 只留一个计时
            // A new handler and runnable are made on every tick and stored in the statics, so
            // onDestroy and the next call cancel the most recent one.
            handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    getVerifyCodeBtn.setText(showNumber + "秒");
                    showNumber--;
                    showNumber();
                }
            };
            handler.postDelayed(runnable, 1000);
        }
    }


    /**
     * Repeats the phone checks from resetPwd and stores the trimmed number in userName before
     * requesting a code.
     */
    View.OnClickListener getCodeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            userName = userNameEd.getText().toString().trim();
            Log.d("dogoing", userName);
            if (ExampleUtil.isEmpty(userName)) {
                Toast.makeText(ForgetPassWord.this, "请输入手机号", Toast.LENGTH_LONG).show();
                return;
            }

            if (userName.length() != 11) {
                Toast.makeText(ForgetPassWord.this, "请输入11位手机号", Toast.LENGTH_LONG).show();
                return;
            }
            getCode(userName);

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // A count above zero means a countdown was running when the page was left, possibly in an
        // earlier instance; this disables the button again and resumes ticking from the stored
        // count.
        if (showNumber > 0) {
            canGet = false;
            getVerifyCodeBtn.setEnabled(false);
            getVerifyCodeBtn.setBackgroundResource(R.drawable.bg_btn_gray_big_circle);
            getVerifyCodeBtn.setTextColor(getResources().getColor(R.color.white));
            showNumber();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) handler.removeCallbacks(runnable); // 离开页面时停止计时，回到页面时 onResume 接着计
    }


}
