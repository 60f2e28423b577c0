/*
 * Single-method callback that receives a boolean success flag after an initial load.
 */
package com.support.widget;

public interface OnInitialLoadListener {
	
	abstract void onAfterInitialLoad(boolean success);

}
