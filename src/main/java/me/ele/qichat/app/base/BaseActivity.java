/*
 * Shared screen plumbing. The setHead family fills a title bar that it finds by fixed view ids
 * (tv_headtitle, iv_headback, iv_headimg, iv_headimg2, btn_headtext), so a subclass layout must
 * contain every view a helper it calls touches. Subclasses implement getPageName and put click
 * handling in onChildClick, which onClick reaches after a 300 ms debounce. Each resume can also
 * raise the MQTT conflict dialog.
 */
package me.ele.qichat.app.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaza.mqttsdk.MQTTUtil;
import com.umeng.analytics.MobclickAgent;

import com.support.util.LoadingDialog;
import com.support.util.Logger;
import com.support.util.ToastHelper;
import com.support.util.ToastUtils;

import me.ele.qichat.R;
import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.view.ActivitySlidingPane;
import me.ele.qichat.core.mqtt.ConflictDialogs;

/**
 * Base for app screens. It registers with App on create and unregisters on destroy, locks
 * portrait, sets up swipe-back, and reports getPageName to MobclickAgent on resume and pause.
 */
public abstract class BaseActivity extends FragmentActivity {


    /**
     * Same object as this, kept as a field for registration with App and for the toast helpers.
     */
    public BaseActivity activity = this;


    /**
     * Goes through setHead first, so the back button finishes the activity, then shows iv_headimg
     * with the given drawable.
     */
    protected void setHeadWithImage(String title, int imgresource) {
        setHead(title);
        ImageView imageview = (ImageView) findViewById(R.id.iv_headimg);
        imageview.setVisibility(View.VISIBLE);
        imageview.setImageResource(imgresource);
    }

    protected void setHeadWithTwoImages(String title, int imgresource1,
                                        int imgresource2) {
        setHead(title);
        ImageView imageview = (ImageView) findViewById(R.id.iv_headimg);
        imageview.setVisibility(View.VISIBLE);
        imageview.setImageResource(imgresource1);
        imageview = (ImageView) findViewById(R.id.iv_headimg2);
        imageview.setVisibility(View.VISIBLE);
        imageview.setImageResource(imgresource2);
    }

    /**
     * With a listener, only the title is set and back uses that listener; with null, setHead sets
     * the title again and makes back call finish.
     */
    protected void setHeadWithBackListener(String title,
                                           View.OnClickListener backClickListener) {
        ((TextView) findViewById(R.id.tv_headtitle)).setText(title);
        if (backClickListener != null) {
            findViewById(R.id.iv_headback).setOnClickListener(backClickListener);
        } else {
            setHead(title);
        }
    }

    /**
     * Unlike setHead, the listener attached here goes through onBackPressed rather than finish.
     */
    protected void setHeadWithoutBack(String title) {
        findViewById(R.id.iv_headback).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_headtitle)).setText(title);
        findViewById(R.id.iv_headback).setOnClickListener(new BackClickListener(this));
    }

    protected void setHeadWithText(String title, String text) {
        setHead(title);
        Button textButton = (Button) findViewById(R.id.btn_headtext);
        textButton.setVisibility(View.VISIBLE);
        textButton.setText(text);
        textButton.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Any exception from LoadingDialog.dismiss is caught and dropped, so a failed dismissal does
     * not reach the caller.
     */
    public void closeWaitDialog() {
        try {
            LoadingDialog.dismiss();
        } catch (Exception e) {
        }
    }

    public String getLoginUserId() {
        return AppConstants.getUserId();
    }

    /**
     * Name used for MobclickAgent page events; null or empty skips those events, while the session
     * onResume and onPause calls still run.
     */
    public abstract String getPageName();

    /**
     * onCreate calls this with flag -1 and no listener; when isSupportSwipeBack is false no pane
     * is built and slidingPaneLayout stays null.
     */
    public void initSliding(int flag, SlidingPaneLayout.PanelSlideListener listener) {
        if (isSupportSwipeBack()) {
            slidingPaneLayout = new ActivitySlidingPane(this);
            slidingPaneLayout.initSwipeBackFinish(flag, listener);
        }
    }

    public boolean isSupportSwipeBack() {
        return true;
    }

    public void onChildClick(View view) {
    }

    protected long lastClickTime = 0;

    // Ignores clicks that come within 300 ms of the previous one.
    public void onClick(View v) {
        // lastClickTime moves only on accepted clicks: clicks at 1000 and 1200 ms leave it at 1000
        // (200 is not over 300), so a third click at 1301 passes (301 > 300).
        if (System.currentTimeMillis() - lastClickTime > 300) {
            lastClickTime = System.currentTimeMillis();
            onChildClick(v);
        }
    }

    public ActivitySlidingPane slidingPaneLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before the other setup; onDestroy removes the same object with delActivity
        // before super.onDestroy.
        App.getInstance().addActivity(activity);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initSliding(-1, null);
    }

    @Override
    protected void onDestroy() {
        App.getInstance().delActivity(activity);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            Logger.i("隐藏" + pageName);
            MobclickAgent.onPageEnd(pageName);
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            Logger.i("显示" + pageName);
            MobclickAgent.onPageStart(pageName); //统计页面
        }

        // When the app is marked running and MQTTUtil.STATUS_CONN equals -2, every resume shows
        // the conflict dialog, with a callback bound to this activity.
        if(AppConstants.appRunning && MQTTUtil.STATUS_CONN==-2){
            ConflictDialogs.showConflictDialog(context, new ConflictDialogCallback(BaseActivity.this));
        }

        // Runs after the page start, mirroring onPause, where MobclickAgent.onPause runs after the page end.
        MobclickAgent.onResume(this);
    }

    /**
     * Same object as this, typed as Context; onResume hands it to the conflict dialog.
     */
    public Context context = this;

    public void setHead(String text) {
        ((TextView) findViewById(R.id.tv_headtitle)).setText(text);
        findViewById(R.id.iv_headback).setOnClickListener(new FinishClickListener(this));
    }

    /**
     * Close the dialog with closeWaitDialog; interceptBack is passed through to LoadingDialog.
     */
    public void showWaitDialog(boolean interceptBack) {
        LoadingDialog.showLoadDialog(
                0.2f,
                this, interceptBack);
    }

    public void toast(String message) {
        ToastUtils.showShort(activity, message);
    }

    public void tos(String msg) {
        ToastHelper.showToast(activity, msg, Toast.LENGTH_SHORT);
    }

    public void tos(String message, int length) {
        ToastHelper.showToast(activity, message, length);
    }


}
