/*
 * Holds the login token in memory and in shared preferences, with an expiry time stored beside it,
 * and fetches a new token when it is missing or expired. Requests are merged: each caller's
 * TokenCallback is queued, only the first call while isRequesting is false reaches the network,
 * and notifyTokenSuccess or notifyTokenError drains and clears the queue. saveToken also publishes
 * the user id, user code and meeting permission to AppConstants.
 */
package me.ele.qichat.core.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.ui.chat.JsonResponseHandler;
import me.ele.qichat.ui.chat.OnErrorListener;
import me.ele.qichat.ui.chat.ResponseCodeException;

import com.support.util.Logger;
import com.support.util.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenManager {

    private final String LOG_TAG = "qiliao";

    public static final String LOGIN_TOKEN = "QiChat_Token";
    private final String TOKEN_TIME_KEY = "token_time";

    private String token = "";

    private final List<TokenCallback> callbacks = new ArrayList<>();

    /**
     * Created when the class loads, which also builds the handlers below and reads App.context at
     * that point.
     */
    private static TokenManager INSTANCE = new TokenManager();

    private TokenManager() {
    }


    public static TokenManager getInstance() {
        if (INSTANCE == null) {
            synchronized (TokenManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TokenManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 清空token
     */
    public void forceClearToken() {
        // A lifetime of 1 gives 1 * 2 / 3 = 0 in long arithmetic, so the expiry is set to now and
        // the next getLocaToken reports expired. The user id and code are reset to "" and the
        // meeting flag to true.
        saveToken("", 1, "", "", true);
        Logger.d(LOG_TAG, "----------clear token");
    }

    /**
     * 强制更新token，不管原来的token是否过期
     *
     * @param userName
     * @param password
     * @param captcha  图片验证码
     * @param callback 返回token
     */
    public void forceTokenUpdate(String userName, String password, String captcha, TokenCallback callback) {
        requestToken(userName, password, captcha, callback);
    }

    /**
     * 重新获取token，方法内部会自动取当前用户用于获取token
     *
     * @param callback token 回调
     */
    public void forceTokenUpdate(TokenCallback callback) {
        forceTokenUpdate((String) PrefsUtils.get(App.context, "QiChat_UserName", ""), (String) PrefsUtils.get(App.context, "QiChat_PWD", ""), "", callback);
    }

    /**
     * 获取本地保存token
     */
    public String getLocaToken() {
        // Returns "" once the stored expiry is not in the future. Before that it returns the
        // in-memory token, or the stored one when memory is still empty.
        String localToken;
        long dbTime = (long) PrefsUtils.get(App.context, TOKEN_TIME_KEY, 0l);
        long time = System.currentTimeMillis();
        if (dbTime > time) {
            //token 未过期
            localToken = TextUtils.isEmpty(token) ? (String) PrefsUtils.get(App.context, LOGIN_TOKEN, "") : token;
        } else {
            localToken = "";
            Logger.d(LOG_TAG, "-------------------token 过期....");
        }
        return localToken;
    }

    /**
     * 获取token，如果token失效，则会自动重新获取
     *
     * @param callback token回调
     */
    public void getToken(TokenCallback callback) {
        // A valid cached token goes to onSuccess at once; otherwise a request starts with the
        // stored credentials and no verify code.
        String localToken = getLocaToken();
        if (TextUtils.isEmpty(localToken)) {
            requestToken((String) PrefsUtils.get(App.context, "QiChat_UserName", ""), (String) PrefsUtils.get(App.context, "QiChat_PWD", ""), "", callback);
        } else {
            if (callback != null) {
                callback.onSuccess(localToken);
            }
        }
    }

    boolean isRequesting = false;

    /**
     * 从网络获取token，请求进行中时只登记回调
     */
    private void requestToken(String userName, String password, String verifyCode, TokenCallback callback) {
        // The callback is queued before the in-flight check, so a caller that arrives during a
        // request still gets its result.
        if (callback != null && !callbacks.contains(callback))
            callbacks.add(callback);
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        Logger.d(LOG_TAG, "------------------------get token from net");
        this.userName = userName;
        this.password = password;
        // Empty credentials fail through the shared handler with code "2" and make no network
        // call.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            tokenCallback.onFailure(new ResponseCodeException("2", "用户名或密码错误"));
        } else {
            ChatApi2.getToken(userName, password, verifyCode, tokenCallback);
        }
    }

    String userName = "";
    String password = "";

    public boolean isLocalTokenValidation() {
        return !TextUtils.isEmpty(getLocaToken());
    }

    /**
     * Declared before tokenCallback because field initializers run in order, so both listeners
     * exist when the handler is built.
     */
    final LoginSuccessListener successListener = new LoginSuccessListener(this);
    private final OnErrorListener errorListener = new LoginErrorHandler(this);

    private final JsonResponseHandler tokenCallback = new LoginInfoCallback(this, App.context, successListener, errorListener).addCodeKey("code").addDataKey("token").addIsRawError(true);

    final void notifyTokenSuccess() {
        // Every queued callback gets the current token, then the queue is emptied for the next
        // request.
        for (TokenCallback callback : callbacks) {
            if (callback != null) {
                callback.onSuccess(token);
            }
        }
        callbacks.clear();
    }

    /**
     * The expiry is written only for a positive lifetime and is set to two thirds of it: 7200 s
     * gives 4800 s, so the expiry is now + 4,800,000 ms. A lifetime of zero or less keeps the old
     * expiry.
     */
    final void saveToken(String token, long access_token_expires_in, String id, String userNo, boolean canOrderMeeting) {
        AppConstants.setUserID(id);
        AppConstants.setUserCode(userNo);
        AppConstants.setCanOrderMeeting(canOrderMeeting);
        PrefsUtils.put(App.context, LOGIN_TOKEN, token);
        if (access_token_expires_in > 0) {
            long time = access_token_expires_in * 2 / 3 * 1000 + System.currentTimeMillis();
            Logger.d(LOG_TAG, "-----------------set token time:" + time);
            PrefsUtils.put(App.context, TOKEN_TIME_KEY, time);
        }
        this.token = token;
    }

    /**
     * For a ResponseCodeException, the message is parsed as JSON for "msg", and for "image" when
     * the code equals ERROR_CODE_3; values read before a failure are kept. Other exception types
     * leave code and msg empty. Each callback gets both onError calls, plus onVerifyCodeReceive
     * for ERROR_CODE_3 or ERROR_CODE_4.
     */
    final void notifyTokenError(Exception e) {
        String msg = "", code = "", verifyCodeUrl = "";
        if (e instanceof ResponseCodeException) {
            code = ((ResponseCodeException) e).getCode();
            msg = e.getMessage() + "";

            try {
                JSONObject jsonObject = new JSONObject(msg);
                msg = jsonObject.getString("msg");
                if (AppConstants.ERROR_CODE_3.equals(code)) {
                    verifyCodeUrl = jsonObject.getString("image");
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        for (TokenCallback callback : callbacks) {
            if (callback != null) {
                callback.onError(code, msg);
                callback.onError();
                if (AppConstants.ERROR_CODE_3.equals(code) || AppConstants.ERROR_CODE_4.equals(code)) {
                    callback.onVerifyCodeReceive(verifyCodeUrl);
                }
            }
        }
        callbacks.clear();
    }

    /**
     * Drops waiting callbacks without notifying them, so a request still in flight notifies none.
     */
    public void onDestory() {
        if (callbacks != null) {
            callbacks.clear();
        }
    }
}
