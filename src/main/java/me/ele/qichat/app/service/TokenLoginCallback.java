/*
 * Completes ImServiceManager.startIMService(Context). Once a token arrives, it sets the login
 * status to "1" and starts IMChatContactService with the token as username and "0" as password.
 * Because the username is then non-empty, the service connects directly instead of fetching
 * another token. Neither error path starts anything.
 */
package me.ele.qichat.app.service;

import android.content.Context;
import android.content.Intent;

import com.support.util.Logger;
import com.support.util.PrefsUtils;

import me.ele.qichat.core.util.TokenCallback;

final class TokenLoginCallback extends TokenCallback {
    final Context context;

    TokenLoginCallback(final Context appContext) {
        context = appContext;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onError(String status, String msg) {
        super.onError(status, msg);
    }

    @Override
    public void onSuccess(String token) {
        Logger.i("mqtt", "启动服务");
        PrefsUtils.put(context, "QiChat_Login_Status", "1");
        Intent imChatService = new Intent(context, IMChatContactService.class);
        imChatService.putExtra("username", token);
        imChatService.putExtra("password", "0");
        context.startService(imChatService);
    }
}
