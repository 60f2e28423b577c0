/*
 * Single callback receiving the index of a tab clicked while already current.
 */
package com.support.widget;

public interface OnTabReselectedListener {

    void onTabReselected(int index);
}
