/*
 * Three callbacks: a character on press, on change, and a release.
 */
package com.support.widget;

public abstract interface IndexTouchListener
{

    public abstract void onActionDown(char ch);

    public abstract void onAcitonUp();

    public abstract void onPositionChange(char ch);
}
