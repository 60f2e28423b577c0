package com.support.widget;

import android.support.v4.view.ViewPager;

/**
 * Declares no members of its own beyond those inherited from ViewPager.OnPageChangeListener.
 */
public interface ViewPagerListener extends ViewPager.OnPageChangeListener {
}
