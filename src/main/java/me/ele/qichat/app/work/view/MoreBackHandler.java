/*
 * Registered with MoreConfigActivity by TabWorkFragment; when that screen reports going back, the
 * presenter reloads the work items and the remind counts.
 */
package me.ele.qichat.app.work.view;

import com.support.util.Logger;

import me.ele.qichat.app.work.workbench2.MoreBackListener;

class MoreBackHandler implements MoreBackListener {

    final TabWorkFragment fragment;

    MoreBackHandler(TabWorkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBack() {
        Logger.v("ly", "onMoreBack");
        fragment.presenter.getWork();
        fragment.presenter.getRemindCount();
    }
}
