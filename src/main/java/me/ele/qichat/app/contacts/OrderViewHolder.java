/*
 * Holds each order row's views so getView looks them up only once per inflated row.
 */
package me.ele.qichat.app.contacts;

import android.widget.LinearLayout;
import android.widget.TextView;

class OrderViewHolder {
	
	TextView typeView;
	TextView empNameView;
	TextView dateView;
	TextView codeView;
	TextView amountView;
	TextView lastExamView;
	TextView reasonView;
	LinearLayout amountLayout;
}
