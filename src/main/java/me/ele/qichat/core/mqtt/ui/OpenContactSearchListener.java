/*
 * Opens contact search from the session list, with flags saying it was opened from the main screen
 * and that article channels should be shown.
 */
package me.ele.qichat.core.mqtt.ui;

import android.content.Intent;
import android.view.View;

import me.ele.qichat.ui.contacts.ContactSearchActivity;

class OpenContactSearchListener implements View.OnClickListener {

    final MsgListFragment fragment;

    OpenContactSearchListener(MsgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), ContactSearchActivity.class);
        intent.putExtra("is_from_mainactivity", true);
        intent.putExtra("is_show_article_channel", true);
        fragment.startActivity(intent);
    }
}
