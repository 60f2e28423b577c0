package com.support.widget;

import android.support.v4.view.di;

/**
 * Declares no members of its own beyond those inherited from di.
 */
public interface ViewPagerListener extends di {
}
