/*
 * EditText that shows a clear icon in its right compound-drawable slot only while it has text. The
 * icon also needs focus at the moment focus changes. A tap released over the icon's horizontal
 * span empties the field. The icon is turned on and off by setClearIconVisible, which
 * onFocusChange and onTextChanged call. onTextChanged is an override that TextView calls on every
 * edit. shakeAnimation and setShakeAnimation give a horizontal shake for error feedback.
 */
package me.ele.qichat.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import me.ele.qichat.R;

/**
 * 带清除功能的EdiText
 */
public class ClearEditText extends EditText implements
    TextWatcher, View.OnFocusChangeListener{
    /**
     * 删除按钮的引用
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.ic_input_clear);
        }
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
            clearDrawable.getIntrinsicHeight());
        // Any padding set in the layout is replaced: 20 px on the right, 0 on the other sides.
        setPadding(0, 0, 20, 0);
        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置焦点改变的监听
        setOnFocusChangeListener(this);
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当我们按下的位置，在EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 和
     * EditText的宽度 - 图标到控件右边的间距之间就算点击了图标，竖直方向没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit testing is done only while the icon is actually shown in the right slot.
        if (getCompoundDrawables()[2] != null) {

            // For example, with width 400, paddingRight 20 and an icon 48 wide, an up event with x
            // strictly between 332 and 380 counts as a tap on the icon.
            boolean touchable = event.getAction() == MotionEvent.ACTION_UP
                && (event.getX() > (getWidth() - getPaddingRight()
                - clearDrawable.getIntrinsicWidth()))
                && (event.getX() < ((getWidth() - getPaddingRight())));

            if (touchable) {
                // Clearing the text goes through onTextChanged, which hides the icon. The event is
                // still passed on to the superclass.
                this.setText("");
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     *
     * @param visible 是否显示清除图标
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable rightDrawable = visible ? clearDrawable : null;
        // The left, top and bottom drawables are kept; only the right slot changes.
        setCompoundDrawables(getCompoundDrawables()[0],
            getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This also runs when the field has no focus, so typed or set text can show the icon while
        // unfocused.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 设置晃动动画
     */
    public static Animation shakeAnimation(int cycleTimes) {
        // Moves 10px to the right and back. The interpolator repeats this cycleTimes times within
        // one second, so 5 cycles take 200ms each.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(cycleTimes));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    /**
     * 设置晃动
     */
    public void setShakeAnimation() {
        // setAnimation only attaches the animation to this view; it does not start it.
        this.setAnimation(shakeAnimation(5));
    }
}
