/*
 * Shows the meeting-booking rules from a fixed layout under a titled header, with no data loading
 * or user input.
 */
package me.ele.qichat.ui.meeting;

import android.os.Bundle;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;

/**
 * 提示说明页
 */
public class TipsActivity extends BaseActivity {

    @Override
    public String getPageName() {
        return "会议预定规则页面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_tips);
        setHead("预定规则");
    }
}
