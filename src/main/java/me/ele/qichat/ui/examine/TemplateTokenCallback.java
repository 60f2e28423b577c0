/*
 * One token serves two requests started together: the bill detail, which each screen can override,
 * and the template. Their callbacks render once both have arrived.
 */
package me.ele.qichat.ui.examine;

import com.support.util.Logger;

import me.ele.qichat.core.util.TokenCallback;

class TemplateTokenCallback extends TokenCallback {

    final OrderDetailActivity activity;

    TemplateTokenCallback(OrderDetailActivity activity) {
        this.activity = activity;
    }

    public void onError() {
        Logger.i("获取 Token 失败，无法请求模板 ！");
        activity.writeLog("获取 Token 失败，无法请求模板 ！");
        activity.showLoadError();
    }

    public void onSuccess(String token) {
        activity.requestOrderDetail(token);
        activity.loadTemplate(token);// 请求模板
    }
}
