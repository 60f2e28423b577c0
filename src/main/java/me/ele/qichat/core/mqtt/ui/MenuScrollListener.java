/*
 * Hides or shows the fragment's floating menu button by scroll direction.
 */
package me.ele.qichat.core.mqtt.ui;

import android.widget.AbsListView;

class MenuScrollListener implements AbsListView.OnScrollListener {

    private int lastFirstVisibleItem;

    final MsgListFragment fragment;

    MenuScrollListener(MsgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: the first visible item going from 0 to 3 hides the button. Going from 3 to 1
        // shows it. No change leaves it as it is. The last value starts at 0.
        if (firstVisibleItem > lastFirstVisibleItem) {
            fragment.actionMenu.hideMenuButton(true);
        } else if (firstVisibleItem < lastFirstVisibleItem) {
            fragment.actionMenu.showMenuButton(true);
        }
        lastFirstVisibleItem = firstVisibleItem;
    }

}
