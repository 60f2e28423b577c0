/*
 * Token callback for the main screen that reacts only to error code "2", showing a long toast that
 * the login has expired. Other codes, the no-argument error and success are ignored.
 */
package me.ele.qichat.app.activity;

import android.widget.Toast;

import com.support.util.ToastHelper;
import me.ele.qichat.app.App;
import me.ele.qichat.core.util.TokenCallback;

class LoginErrorListener extends TokenCallback {
    final MainActivity activity;

    LoginErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errcode, String desc) {
        // A null errcode simply fails this check, because the literal is the receiver of equals.
        if ("2".equals(errcode)) {
            ToastHelper.showToast(App.getInstance(), "登录失效，请重新登录！", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess(String response) {
    }
}
