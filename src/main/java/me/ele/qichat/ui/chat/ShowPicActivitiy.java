/*
 * Shows one picture full screen and closes on a touch. onCreate removes the title bar and puts a
 * ZoomImageContainer for the "picPath" extra into ll_viewArea, filling it. Clicks on that area go
 * to FinishClickListener, and pause and resume are reported to Umeng's MobclickAgent.
 */
package me.ele.qichat.ui.chat;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;

public class ShowPicActivitiy extends BaseActivity {

    private LinearLayout viewArea;
    private LinearLayout.LayoutParams layoutParams;
    private ZoomImageContainer picView;
    public int down_x;
    public int down_y;

    @Override
    public String getPageName() {
        return "图片显示页";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_pic);
        viewArea = (LinearLayout) findViewById(R.id.ll_viewArea);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        picView = new ZoomImageContainer(this, getIntent().getStringExtra("picPath"));
        viewArea.addView(picView, layoutParams);
        viewArea.setOnClickListener(new FinishClickListener(this));
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch the views do not consume, even the first down event, closes the page.
        finish();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
