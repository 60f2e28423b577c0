/*
 * Full-screen viewer that either pages through images or shows a text avatar, growing in from a
 * touch point on open and shrinking back on close. onCreate picks the mode from EXTRA_EXIST_IMAGE.
 * Image mode takes URLs from the intent or loads a chat's image messages on a worker thread
 * through LoadMessagesTask. animateOut is the shared exit path for the back key, taps and clicks,
 * and FinishAnimatorListener finishes the activity when the shrink ends. The activity stays
 * registered on EventBus from onCreate to onDestroy so it can close when a shown message is
 * revoked.
 */
package me.ele.qichat.app.pager;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.support.widget.TextRoundImageView;

import java.util.ArrayList;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.frescophotoview.ViewTapListener;
import me.ele.qichat.core.mqtt.event.RevokeMessageEvent;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import de.greenrobot.event.EventBus;

public class ImagePagerActivity extends BaseActivity {

    /**
     * Same 300 ms that the tap and click listeners pass to animateOut.
     */
    private final int mAnimDuration = 300;

    /**
     * String list extra; each entry becomes one page.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    /**
     * Starting page, 0 when absent.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    public static final String EXTRA_TEXT_IMAGE_STR = "text_image_str"; // 输入文字头像键

    /**
     * Read with a default of true, so a missing extra means image mode.
     */
    public static final String EXTRA_EXIST_IMAGE = "exist_image";// 是否存在大图

    @Override
    public String getPageName() {
        return "查看图片页面";
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    HackyViewPager mViewPager;

    /**
     * Starting page from the intent, replaced by the saved page when the activity is recreated.
     */
    int mCurrentPosition;

    TextView mIndicator;

    private FrameLayout mRootLayout;

    /**
     * Written by LoadMessagesTask on a worker thread. It stays null when the URLs come in the
     * intent, which makes revoke events ignored and sends transmit to its fallback.
     */
    ArrayList<ChatMessage> mMessages;

    ViewTapListener mTapListener = new ActivityTapListener(this);

    /**
     * Scales the root from 0 up to its current scale and, if an x offset exists, slides it from
     * the offset to 0, so the view seems to grow out of the touch point.
     */
    private void animateIn(int duration) {
        View view = mRootLayout;
        view.clearAnimation();
        ObjectAnimator.ofFloat(view, "scaleX", 0, view.getScaleX()).setDuration(duration).start();
        ObjectAnimator.ofFloat(view, "scaleY", 0, view.getScaleY()).setDuration(duration).start();
        // Only the x offset is tested, so a y offset alone never triggers the slide.
        if (mOffsetX != 0) {
            ObjectAnimator.ofFloat(view, "x", mOffsetX, 0).setDuration(duration).start();
            ObjectAnimator.ofFloat(view, "y", mOffsetY, 0).setDuration(duration).start();
        }
    }

    void animateOut(int duration) {
        // Clears full screen so the status bar can return while the view shrinks.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        View view = mRootLayout;
        view.clearAnimation();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), 0).setDuration(duration);
        // The finish listener is on the scaleX animator only, so the finish happens once rather
        // than once per animator.
        animator.addListener(mAnimatorListener);
        animator.start();
        ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), 0).setDuration(duration).start();
        if (mOffsetX != 0) {
            ObjectAnimator.ofFloat(view, "x", 0, mOffsetX).setDuration(duration).start();
            ObjectAnimator.ofFloat(view, "y", 0, mOffsetY).setDuration(duration).start();
        }

    }

    /**
     * Start point of the open and close slide, relative to the screen centre; set by
     * computeOffsets.
     */
    private int mOffsetX, mOffsetY;

    private void loadImageMessages(String chatId, int chatType) {
        // The messages come back to the UI thread through runOnUiThread in the task.
        new Thread(new LoadMessagesTask(this, chatId, chatType)).start();
    }

    private final Animator.AnimatorListener mAnimatorListener = new FinishAnimatorListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);

        // Full screen stays on until animateOut clears it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must run before animateIn, which reads the offsets.
        computeOffsets();

        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mRootLayout = (FrameLayout) findViewById(R.id.flRoot);
        mViewPager = (HackyViewPager) findViewById(R.id.pager);
        mIndicator = (TextView) findViewById(R.id.indicator);

        // 是否存在大图
        boolean isExist = getIntent().getBooleanExtra(EXTRA_EXIST_IMAGE, true);
        // The text avatar panel replaces the pager and indicator. The text is drawn only when it
        // is non-empty.
        if (!isExist) {
            String text = getIntent().getStringExtra(EXTRA_TEXT_IMAGE_STR);
            FrameLayout iv_user_icon_panel = (FrameLayout) findViewById(R.id.iv_user_icon_panel);
            iv_user_icon_panel.setVisibility(View.VISIBLE);
            TextRoundImageView iv_user_icon = (TextRoundImageView) findViewById(R.id.iv_user_icon);
            mViewPager.setVisibility(View.GONE);
            mIndicator.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(text)) {
                iv_user_icon.setTextBitmap(text);
            }
            iv_user_icon_panel.setOnClickListener(new ActivityClickListener(this));
            animateIn(mAnimDuration);
        } else {
            mCurrentPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
            ArrayList<String> images = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
            // With no URLs the pager is filled later from the chat's messages; with no chat id
            // either, a toast shows and the activity finishes.
            if (images == null || images.isEmpty()) {
                String chatId = getIntent().getStringExtra("chatId");
                int chatType = getIntent().getIntExtra("chatType", -1);
                if (!TextUtils.isEmpty(chatId)) {
                    loadImageMessages(chatId, chatType);
                } else {
                    Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                ArrayList<ImageItem> imageList = new ArrayList<>();
                for (String image : images) {
                    imageList.add(new ImageItem(image, false));
                }
                mViewPager.setAdapter(new ImagePagerAdapter(this, getSupportFragmentManager(), imageList));

                // The indicator starts at page 1. If mCurrentPosition is, say, 2 of 5,
                // setCurrentItem below then fires onPageSelected(2), which changes "1/5" to "3/5".
                String text = getString(R.string.viewpager_indicator, 1, mViewPager.getAdapter().getCount());
                mIndicator.setText(text);
                // The listener is set before setCurrentItem so the jump to the starting page
                // updates the indicator.
                mViewPager.setOnPageChangeListener(new PageIndicatorListener(this));
                if (savedInstanceState != null) {
                    mCurrentPosition = savedInstanceState.getInt(STATE_POSITION);
                }
                mViewPager.setCurrentItem(mCurrentPosition);
            }
            animateIn(mAnimDuration);
        }

    }

    /**
     * Turns the touch point from the intent into an offset from the screen centre. On a 1080x1920
     * screen, dataX 900 and dataY 400 become 360 and -560. The adjustment runs only when dataX is
     * positive; otherwise both values stay as given.
     */
    private void computeOffsets() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mOffsetX = getIntent().getIntExtra("dataX", 0);
        mOffsetY = getIntent().getIntExtra("dataY", 0);

        if (mOffsetX > 0) {
            mOffsetX -= metrics.widthPixels >> 1;
            mOffsetY -= metrics.heightPixels >> 1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finishes if any loaded message has the revoked message's id. The loop does not stop at the
     * first match.
     */
    public void onEventMainThread(RevokeMessageEvent event) {
        if (event.getMessage() != null && mMessages != null) {
            for (ChatMessage msg : mMessages) {
                if (msg.getId().equals(event.getMessage().getId())) {
                    finish();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key only starts the shrink animation; the finish comes from
            // FinishAnimatorListener when it ends.
            animateOut(mAnimDuration);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng analytics sessions need onPause and onResume in pairs.
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    private static final String STATE_POSITION = "STATE_POSITION";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back so a recreated pager returns to the page that was shown.
        outState.putInt(STATE_POSITION, mViewPager.getCurrentItem());
    }

    /**
     * Sets the current message's id as the result and finishes. Without loaded messages, or with
     * the current page out of their range, it uses the "transmit_id" extra. If that extra is also
     * missing, it finishes without setting a result.
     */
    public void transmit() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        int index = mViewPager.getCurrentItem();
        if (mMessages == null || index < 0 || index >= mMessages.size()) {
            Intent startIntent = getIntent();
            if (startIntent.hasExtra("transmit_id")) {
                bundle.putString("messageId", startIntent.getStringExtra("transmit_id"));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            }
        } else {
            bundle.putString("messageId", mMessages.get(index).getId());
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
