/*
 * Passes a click on a row's content area to InboxFragment.onItemClick, with the clicked view,
 * whose tag holds that row's Email.
 */
package me.ele.qichat.ui.mail.adapter;

import android.view.View;

class RowClickListener implements View.OnClickListener {
    final MailListAdapter adapter;

    RowClickListener(MailListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        this.adapter.fragment.onItemClick(v);
    }
}
