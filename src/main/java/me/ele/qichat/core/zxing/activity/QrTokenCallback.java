/*
 * Carries the scanned qrcode: string, the caller's result Bundle and Intent, and the activity
 * through the token request. With a token, it posts the content through ChatApi and hands itself
 * to QrPostCallback, which reads these same fields. If no token is obtained, it returns the retry
 * message as RESULT_OK and finishes.
 */
package me.ele.qichat.core.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.util.TokenCallback;

class QrTokenCallback extends TokenCallback {
    final MipcaActivityCapture  activity;
    final String content;
    final Bundle bundle;
    final Intent intent;
    QrTokenCallback(MipcaActivityCapture activity, String content,Bundle bundle,Intent intent) {
        this.activity=activity;
        this.content=content;
        this.bundle=bundle;
        this.intent=intent;
    }

    @Override
    public void onError() {
        bundle.putString("result", "扫码失败，请重试");
        bundle.putParcelable("bitmap", null);
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onSuccess(String token) {
        ChatApi.postQRcode(content, token,new QrPostCallback(this));
    }
}
