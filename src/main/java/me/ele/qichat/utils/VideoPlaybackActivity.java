/*
 * Plays a local video file full screen in a loop, scaling the root view in from, and back out
 * toward, a screen point given in the launch intent. onCreate sets window flags before inflating
 * the layout, then reads the point and extras and runs the enter animation; onResume requests
 * audio focus and starts playback, and onPause releases focus and pauses. Back, any touch reaching
 * the activity, or a revoke event for the shown chat message each start the exit animation, whose
 * listener hears the end of the scale-out.
 */
package me.ele.qichat.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.IOException;

import com.support.util.ToastUtils;

import de.greenrobot.event.EventBus;
import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.view.scalablevideoview.ScalableVideoView;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.mqtt.event.RevokeMessageEvent;
import me.ele.qichat.core.mqtt.message.ChatMessage;

public class VideoPlaybackActivity extends BaseActivity {

    public static String VIDEO_LOCAL_PATH = "video_local_path";
    public static String MQTT_MSG_BUNDLE_KEY = "mqtt_msg_bundle_key";

    ScalableVideoView videoView;
    String localPath;
    ChatMessage mqttMessage;

    boolean flag;

    /**
     * Launch point from the intent, turned by readIntentPosition into an offset from the screen
     * center; zero means no point, and the animations then only scale.
     */
    private int dataX, dataY;

    private final int animDuration = 300;
    /**
     * One listener instance is reused; animateOut attaches it to the scaleX animator alone, so it
     * hears one end per exit rather than one per animated property.
     */
    private final Animator.AnimatorListener animListener = new FinishOnAnimationEndListener(this);

    private FrameLayout videoViewPanel;
    RelativeLayout rootView;

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    private void animateIn(int duration) {
        View v = rootView;
        v.clearAnimation();
        // Grows from zero to the view's current scale, so whatever scale the layout set is the end
        // state.
        ObjectAnimator.ofFloat(v, "scaleX", 0f, v.getScaleX()).setDuration(duration).start();
        ObjectAnimator.ofFloat(v, "scaleY", 0f, v.getScaleY()).setDuration(duration).start();
        // Slides the view from the launch offset back to zero while it grows.
        if (dataX != 0) {
            ObjectAnimator.ofFloat(v, "x", dataX, 0).setDuration(duration).start();
            ObjectAnimator.ofFloat(v, "y", dataY, 0).setDuration(duration).start();
        }
    }

    private void animateOut(int duration) {
        View v = rootView;
        v.clearAnimation();
        ObjectAnimator scaleXAnimator = ObjectAnimator
                .ofFloat(v, "scaleX", v.getScaleX(), 0f)
                .setDuration(duration);
        // Only this animator carries the listener; the other exit animators share its duration and
        // end together.
        scaleXAnimator.addListener(animListener);
        scaleXAnimator.start();
        ObjectAnimator.ofFloat(v, "scaleY", v.getScaleY(), 0f).setDuration(duration).start();
        if (dataX != 0) {
            ObjectAnimator.ofFloat(v, "x", 0f, dataX).setDuration(duration).start();
            ObjectAnimator.ofFloat(v, "y", 0f, dataY).setDuration(duration).start();
        }
    }

    private void readIntentPosition() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取屏幕信息
        Intent intent = getIntent();

        if (intent != null && intent.getExtras() != null) {
            dataX = intent.getExtras().getInt("dataX");
            dataY = intent.getExtras().getInt("dataY");
        }

        // Makes the point relative to the screen center; on a 1080-pixel-wide screen a dataX of
        // 900 becomes 900 - 540 = 360. Only dataX is tested, so dataY shifts whenever dataX is
        // positive.
        if (dataX > 0) {
            dataX -= (dm.widthPixels >> 1);
            dataY -= (dm.heightPixels >> 1);
        }
    }

    private void setupFullscreen() {
        // Below API 16 the title and fullscreen flags must be requested before setContentView,
        // which onCreate keeps by calling this first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23: black background, layout drawn behind the status bar, and a status bar
            // color of zero.
            getWindow().setBackgroundDrawable(new ColorDrawable(0xff000000));
            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            getWindow().setStatusBarColor(0);
        }
        else {
            // API 16 to 22: hides the status bar through a system UI flag and hides any action
            // bar.
            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
            );

            ActionBar actionBar = getActionBar();

            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Without extras localPath stays null and setDataSource is handed null.
            localPath = intent.getExtras().getString(VIDEO_LOCAL_PATH);
            mqttMessage = (ChatMessage) intent.getExtras().getSerializable(MQTT_MSG_BUNDLE_KEY);
        }
    }

    private void initViews() {
        // The wait dialog stays up from here; this file closes it only when setDataSource throws.
        showWaitDialog(true);
        videoView = (ScalableVideoView) findViewById(R.id.videoView);
        videoViewPanel = (FrameLayout) findViewById(R.id.videoViewPanel);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
    }

    private void startPlayback() {
        try {
            // Called on every onResume, so the source is set again each time the activity returns.
            videoView.setDataSource(localPath);
            videoView.setLooping(true);
            videoView.setOnErrorListener(new VideoErrorListener(this));
            videoView.prepareAsync(new VideoPreparedListener(this));
        } catch (IOException e) {
            e.printStackTrace();
            closeWaitDialog();
            ToastUtils.show(this, "视频无法播放");
        }
    }

    private void resizeVideoPanel() {
        int width = AppConstants.ScreenWidth;
        // Gives a 4:3 panel; a 1080-pixel screen width yields 1080 / 1.3333 = 810 pixels high.
        int height = (int) (width / 1.3333f);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoViewPanel.getLayoutParams();
        lp.width = width;
        lp.height = height;
        videoViewPanel.setLayoutParams(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupFullscreen();
        setContentView(R.layout.video_playback);

        // Views must be found before resizeVideoPanel and animateIn use them.
        initViews();
        readIntentPosition();
        // Registered here and unregistered in onDestroy, so revoke events arrive for the
        // activity's whole life.
        EventBus.getDefault().register(this);
        readIntentExtras();
        resizeVideoPanel();
        animateIn(animDuration);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(RevokeMessageEvent ref) {
        // Exits only when the revoked message has content type 10 and the same id as the message
        // passed in; with no message extra nothing happens.
        if (ref.getMessage() != null &&
                mqttMessage != null &&
                ref.getMessage().getContentType() == 10
                && ref.getMessage().getId().equals(mqttMessage.getId())) {
            animateOut(animDuration);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back starts the exit animation and returns false instead of passing the key to the
            // base class.
            animateOut(animDuration);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Audio focus is held only while the activity is in the foreground.
        CameraVideoUtils.releaseAudioFocus(this);
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CameraVideoUtils.requestAudioFocus(this);
        // Resized again on each resume, since AppConstants.ScreenWidth is read at call time.
        resizeVideoPanel();
        startPlayback();
    }

    // exit full screen on touched
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch not consumed by a child view starts the exit animation.
        animateOut(animDuration);
        return false;
    }

    @Override
    public String getPageName() {
        return "小视频全屏播放";
    }

}
