/*
 * Plain holder pairing a name TextView and a value TextView for one list row, with no behavior of
 * its own.
 */
package me.ele.qichat.ui.contacts;

import android.widget.TextView;

class ChannelViewHolder {

    TextView nameView;
    TextView valueView;
}
