/*
 * Gates driver features behind login and driver verification, and sends paid orders on to the next
 * screen. logingAndAuthConfig checks the stored isLogin flag, then isAuth checks the cached isAuth
 * flag and only asks the server through getAuth when that flag is false. The caller's
 * GetIsAuthListener.authTrue runs only once verification is confirmed. Login and both getAuth
 * overloads share state through the PreferencesUtil flags (isLogin, isAuth, isLandingMatch, token)
 * and the static DoGoingForCarApplication.user, and each verified result chains into
 * getIsLandingMatch. getIsPaySuccess asks the server whether an order is paid and opens the
 * matching screen.
 */
package com.user.dogoingforcar.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.user.dogoingforcar.activity.Balance;
import com.user.dogoingforcar.activity.Login;
import com.user.dogoingforcar.activity.NewAuth;
import com.user.dogoingforcar.activity.TakeGoodsSure;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.entity.AuthInfo;
import com.user.dogoingforcar.entity.OrderInfo;
import com.user.dogoingforcar.entity.User;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.utils.PreferencesUtil;
import com.user.dogoingforcar.views.SelfDialog;

import java.util.HashMap;

public class ApplicationHelp {
    /**
     * 极光推动自定义消息
     **/
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_EXTRAS = "extras";
    public static final String IS_PAY_SUCESS = "get_pay_is_success";

    /**
     * Entry point for protected actions: when the user is not logged in it shows a dialog whose
     * confirm button opens Login, and the listener is not called on that path.
     */
    public static void logingAndAuthConfig(final Context context,final GetIsAuthListener listener) {
        if (PreferencesUtil.getBoolean("isLogin", false)) {
            isAuth(context, listener);
        } else {
            SelfDialog.getInstance().show(context, "未登录，请登录",
                    "登录", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses the dialog before leaving, since the same
                            // SelfDialog.getInstance() object is reused by every dialog in this
                            // class.
                            SelfDialog.getInstance().dismiss();
                            /**启动登录页面*/
                            context.startActivity(new Intent(context,
                                    Login.class));
                        }
                    });
        }
    }

    /**
     * 验证是否已经认证
     **/
    public static void isAuth(Context context,final GetIsAuthListener listener) {
        // Once isAuth has been stored as true, no request is made and authTrue runs immediately; a
        // false or missing flag triggers a server check under the tag "get_auth".
        if (PreferencesUtil.getBoolean("isAuth", false)) {
            listener.authTrue();
        } else {
            getAuth("get_auth", context,listener);
        }
    }


    /**
     * @param context 登录
     */
    public static void Login(final String tag, final Context context) {
        // Re-sends the user name and password kept in preferences, so it only works after an
        // earlier login saved them.
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("UserName", PreferencesUtil.getString("UserName"));
        parameters.put("Password", PreferencesUtil.getString("Password"));
        VolleyHelper.post(tag, ConstantUtil.LOGIN,
                parameters, new VolleyListener(context) {
                    @Override
                    public void success(String dateTime, String json) {
                        /**登陆成功*/
                        PreferencesUtil.putBoolean("isLogin", true);
                        // Parses the response into the app-wide user, then keeps its Token in
                        // preferences under "token".
                        DoGoingForCarApplication.user = User.StringToClass(json);
                        PreferencesUtil.putString("token", DoGoingForCarApplication.user.Token);
                        /**设置推送的别名*/
                        ExampleUtil.setAlias(context);
                        /**登录成功后，获取认证信息*/
                        getAuth(tag, context);
                    }

                    @Override
                    public void error(String error) {
                        // A failed login only clears isLogin; the stored user and token are left
                        // as they were.
                        PreferencesUtil.putBoolean("isLogin", false);
                    }
                });
    }

    /**
     * @param context 验证认证信息
     */
    public static void getAuth(final String tag, final Context context,final GetIsAuthListener listener) {
        // Makes the same request as the two-argument getAuth, but shows a progress circle and
        // reports the outcome to the user: authTrue on status 2, otherwise a prompt to open
        // NewAuth.
        VolleyHelper.getWithCircle(tag, ConstantUtil.GET_AUTHER,
                new VolleyListener(context) {
                    @Override
                    public void success(String dateTime, String json) {
                        AuthInfo aInfo = AuthInfo.StringToEntity(json);
                        /**已经认证*/
                        if (aInfo.AuditStatus == 2) {
                            // AuditStatus 2 is the only value treated as verified; any other
                            // value, for example 1, stores false and shows the verification
                            // prompt.
                            PreferencesUtil.putBoolean("isAuth", true);
                            /**认证后获取是否是落地配*/
                            getIsLandingMatch(tag, context);
                            listener.authTrue();
                        } else {
                            PreferencesUtil.putBoolean("isAuth", false);
                            SelfDialog.getInstance().show(context, "司机未认证",
                                    "认证", "取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SelfDialog.getInstance().dismiss();
                                            /**跳转认证页面*/
                                            context.startActivity(new Intent(
                                                    context, NewAuth.class));
                                        }
                                    });
                        }
                    }

                    @Override
                    public void error(String error) {
                        // When the request fails, the same verification prompt appears, but isAuth
                        // is left unchanged and the listener is not called.
                        SelfDialog.getInstance().show(context, "司机未认证",
                                "认证", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SelfDialog.getInstance().dismiss();
                                        /**跳转认证页面*/
                                        context.startActivity(new Intent(
                                                context, NewAuth.class));
                                    }
                                });
                        // 获取是否是落地配司机
                        getIsLandingMatch(tag, context);
                    }
                },true);
    }

    /**
     * @param tag
     * @param context 验证认证信息
     */
    public static void getAuth(final String tag, final Context context) {
        // Silent variant called after Login, with no progress circle, no dialog and no listener;
        // it only updates preferences.
        VolleyHelper.get(tag, ConstantUtil.GET_AUTHER,
                new VolleyListener(context) {
                    @Override
                    public void success(String dateTime, String json) {
                        // On status 2 the head picture URL is stored under a key equal to the
                        // stored user name, so each account keeps its own entry.
                        AuthInfo aInfo = AuthInfo.StringToEntity(json);
                        /**已经认证*/
                        if (aInfo.AuditStatus == 2) {
                            /**登录成功后，保存头像*/
                            PreferencesUtil.putString(PreferencesUtil.getString("UserName"), aInfo.TrcuckHeadPicURL);
                            PreferencesUtil.putBoolean("isAuth", true);
                            /**认证后获取是否是落地配*/
                            getIsLandingMatch(tag, context);
                        } else {
                            // Any status other than 2 clears the flag and, unlike the verified
                            // path, skips the landing check.
                            PreferencesUtil.putBoolean("isAuth", false);

                        }
                    }

                    // When the request fails, isAuth stays as it was, but the landing check still
                    // runs.
                    @Override
                    public void error(String error) {
                        // 获取是否是落地配司机
                        getIsLandingMatch(tag, context);
                    }
                });
    }

    /**
     * @param tag
     * @param context 验证是否是落地配司机
     */
    public static void getIsLandingMatch(String tag, Context context) {
        // Stores isLandingMatch true only when the body is exactly the text "true"; any other
        // body, or a failed request, stores false, so every completed call overwrites the flag.
        VolleyHelper.get(tag, ConstantUtil.GET_IS_LANDING_PATH,
                new VolleyListener(context) {
                    @Override
                    public void success(String dateTime, String json) {
                        Log.d("dogoing","是否是落地配："+json);
                        if (json.equals("true")) {
                            PreferencesUtil.putBoolean("isLandingMatch", true);
                        } else {
                            PreferencesUtil.putBoolean("isLandingMatch", false);
                        }
                    }

                    @Override
                    public void error(String error) {
                        PreferencesUtil.putBoolean("isLandingMatch", false);
                    }
                });
    }

    /**
     * 验证是否支付成功
     */
    public static void getIsPaySuccess(final OrderInfo oInfo, Context context, final boolean isNeedTip) {
        // The order id is formatted into the URL, and the request is given IS_PAY_SUCESS as its
        // tag.
        VolleyHelper.getWithCircle(IS_PAY_SUCESS, String.format(ConstantUtil.IS_PAY_FINISH, oInfo.OrderId), new VolleyListener(context) {
            @Override
            public void success(String dateTime, String json) {
                // An empty body does nothing at all: no screen opens and no toast appears.
                if (!ExampleUtil.isEmpty(json)) {
                    if (json.equals("true")) {
                        // Paid: opens TakeGoodsSure with the order's id, type and status; context
                        // must be an Activity because of the cast, and request code 11 lets the
                        // caller match the result.
                        Intent intent = new Intent(context, TakeGoodsSure.class);
                        intent.putExtra("id", oInfo.OrderId);
                        intent.putExtra("OrderType", oInfo.OrderType);
                        intent.putExtra("OrderStatus", oInfo.OrderStatus);
                        ((Activity) context).startActivityForResult(intent, 11);
                    } else {
                        // Unpaid: with isNeedTip the user only sees a toast; without it the
                        // balance screen opens for payment under request code 11111.
                        if (isNeedTip) {
                            ExampleUtil.showToast("未支付成功，请先支付", context);
                        } else {
                            Intent intent = new Intent(context, Balance.class);
                            // Balance reads the whole order from this static field, so the field
                            // is set before the activity starts; only the id travels as an extra.
                            Balance.oederInfo = oInfo;
                            intent.putExtra("OrderId", oInfo.OrderId);
                            ((Activity) context).startActivityForResult(intent, 11111);
                        }
                    }
                }
            }

            @Override
            public void error(String error) {
                // Network errors are shown to the user as a toast containing the error text.
                ExampleUtil.showToast(error, context);
            }
        }, false);
    }
}
