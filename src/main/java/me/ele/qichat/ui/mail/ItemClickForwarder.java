/*
 * Sends taps on an email row's content area to SearchActivity.onItemClick, passing the tapped
 * view, whose tag holds that row's email.
 */
package me.ele.qichat.ui.mail;

import android.view.View;

class ItemClickForwarder implements View.OnClickListener {

  final EmailListAdapter adapter;

  ItemClickForwarder(EmailListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override public void onClick(View v) {
    adapter.activity.onItemClick(v);
  }
}
