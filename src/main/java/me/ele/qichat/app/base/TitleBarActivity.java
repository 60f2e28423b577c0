/*
 * Activity base that puts each subclass screen under a shared header. onCreate clears the content
 * frame, inserts a vertical root layout and inflates the header into it. The overridden
 * setContentView then inflates each screen's layout below the header instead of replacing the
 * content. The setHead family configures the header's title, back icon, right text button and
 * image icon by view id.
 */
package me.ele.qichat.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.ele.qichat.R;

public abstract class TitleBarActivity extends BaseActivity {
    /**
     * Vertical container holding the header first and the screen layout after it; it is null until
     * onCreate runs.
     */
    private LinearLayout rootLayout;
    public TextView titleName;
    public TextView tv_right;

    private void initHeadLayout() {
        ViewGroup content = (ViewGroup) this.findViewById(android.R.id.content);
        // Anything already in the content frame is removed so the header becomes the first child.
        content.removeAllViews();
        this.rootLayout = new LinearLayout(this);
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        content.addView(this.rootLayout);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.layout_head, this.rootLayout, true);
    }

    private void initExtras() {
    }

    protected void setHeadBgColor(int color) {
        View view = this.findViewById(R.id.rlHead);
        view.setBackgroundColor(color);
    }

    @Override
    protected void setHeadWithImage(String title, int iconResId) {
        this.setHead(title);
        ImageView iv = (ImageView) this.findViewById(R.id.iv_headimg);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(iconResId);
    }

    /**
     * Hides the back icon and wires the given listener to the header image, so a custom action
     * takes the place of back navigation.
     */
    protected void setHeadIconAction(String title, int iconResId, View.OnClickListener listener) {
        this.findViewById(R.id.iv_headback).setVisibility(View.GONE);
        TextView titleTextView = (TextView) this.findViewById(R.id.tv_headtitle);
        titleTextView.setText(title);
        ImageView iv = (ImageView) this.findViewById(R.id.iv_headimg);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(iconResId);
        iv.setOnClickListener(listener);
    }

    /**
     * Same pattern as the icon action, but using the right text button.
     */
    protected void setHeadTextAction(String title, String buttonTitleText, View.OnClickListener listener) {
        this.findViewById(R.id.iv_headback).setVisibility(View.GONE);
        TextView titleTextView = (TextView) this.findViewById(R.id.tv_headtitle);
        titleTextView.setText(title);
        Button rightBtn = (Button) this.findViewById(R.id.btn_headtext);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(buttonTitleText);
        rightBtn.setOnClickListener(listener);
    }

    protected void setHeadTitleColor(int color) {
        TextView titleView = (TextView) this.findViewById(R.id.tv_headtitle);
        titleView.setTextColor(color);
    }

    @Override
    protected void setHeadWithoutBack(String title) {
        ((Button) this.findViewById(R.id.btn_headtext)).setVisibility(View.GONE);
        this.findViewById(R.id.iv_headback).setVisibility(View.GONE);
        TextView tvTitleView = (TextView) this.findViewById(R.id.tv_headtitle);
        tvTitleView.setText(title);
        this.findViewById(R.id.iv_headback).setOnClickListener(new BackClickListener2(this));
    }

    protected void setHeadWithoutBack(String title, int iconResId) {
        this.setHeadWithoutBack(title);
        ImageView iv = (ImageView) this.findViewById(R.id.iv_headimg);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(iconResId);
    }

    @Override
    protected void setHeadWithText(String title, String rightBtnText) {
        // setHead hides the text button, so it must run before the button is made visible again.
        this.setHead(title);
        Button rightBtn = (Button) this.findViewById(R.id.btn_headtext);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(rightBtnText);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The header has to be built here, after super.onCreate and before subclasses call
        // setContentView, which inflates into rootLayout.
        super.onCreate(savedInstanceState);
        this.initHeadLayout();
        this.initExtras();
    }

    @Override
    public void setContentView(int layoutResId) {
        // Appends the layout under the header inside rootLayout, so this must come after onCreate
        // has created that root.
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(layoutResId, rootLayout, true);

    }

    @Override
    public void setHead(String title) {
        TextView tvtitle = (TextView) this.findViewById(R.id.tv_headtitle);
        tvtitle.setText(title);
        ((Button) this.findViewById(R.id.btn_headtext)).setVisibility(View.GONE);
        // Each call installs a fresh listener that finishes the activity when the back icon is
        // tapped.
        this.findViewById(R.id.iv_headback).setOnClickListener(new HeaderBackClickListener(this));
    }


}
