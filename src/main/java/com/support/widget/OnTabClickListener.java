/*
 * Single callback receiving the position of a clicked tab.
 */
package com.support.widget;

public abstract interface OnTabClickListener
{
    public abstract void OnTabClick(int position);
}
