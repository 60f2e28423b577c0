/*
 * View holder kept in a row's tag by ChannelSearchAdapter, so a recycled row reuses its name
 * TextView without another findViewById.
 */
package me.ele.qichat.ui.contacts;

import android.widget.TextView;

class ChannelItemHolder {

    TextView nameView;
}
