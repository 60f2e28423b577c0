/*
 * Lets the exception view's reload action show its loading state and restart the list from page 1.
 */
package me.ele.qichat.ui.examine;

import com.support.widget.OnReloadListener;

class ReloadListener implements OnReloadListener {

    final ExamineListFragment fragment;

    ReloadListener(ExamineListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void reLoad() {
        fragment.exceptionView.loading();
        fragment.onRefresh();
    }
}
