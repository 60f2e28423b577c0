/*
 * Bridges the token fetch to the list request. A token triggers postCurrPage for the fragment's
 * current page; a failure goes through showLoadFailure so the paging state rolls back.
 */
package me.ele.qichat.ui.examine;

import com.support.util.Logger;

import me.ele.qichat.core.util.TokenCallback;

class ExamineTokenCallback extends TokenCallback {

    final ExamineListFragment fragment;

    ExamineTokenCallback(ExamineListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError() {
        Logger.i("获取 Token 失败，无法请求单据列表！");
        fragment.showLoadFailure();
    }

    @Override
    public void onSuccess(String token) {
        Logger.i("getToken 用时：" + (System.currentTimeMillis() - fragment.requestTime));
        fragment.postCurrPage(token);
    }
}
