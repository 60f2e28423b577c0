/*
 * Holds one entry for a pop-up option list: a title and an optional icon. Constructors that take
 * resource ids resolve them through the given Context's resources, so that Context must be
 * non-null. The title-only constructor leaves the icon null, and setItemTv replaces the title
 * later.
 */
package me.ele.qichat.app.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 弹出的Item选项
 *
 */

public class ActionItem {

    public CharSequence mTitle;

    public Drawable mDrawable;

    public ActionItem(Context context, int titleId, int drawableId) {
        mTitle = context.getResources().getText(titleId);
        mDrawable = context.getResources().getDrawable(drawableId);
    }

    public ActionItem(Context context, CharSequence title, int drawableId) {
        mTitle = title;
        mDrawable = context.getResources().getDrawable(drawableId);
    }

    public ActionItem(Drawable drawable, CharSequence item) {
        mDrawable = drawable;
        mTitle = item;
    }

    public ActionItem(CharSequence title) {
        mDrawable = null;
        mTitle = title;
    }

    public void setItemTv(CharSequence title) {
        this.mTitle = title;
    }

}
