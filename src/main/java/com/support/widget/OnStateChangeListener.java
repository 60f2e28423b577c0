package com.support.widget;

import java.util.List;

public interface OnStateChangeListener {
	
	/**
	 * Reports a state string together with a list of the TextFormat styles in force.
	 */
	abstract void onStateChangeListener(String state, List<TextFormat> callback);

}
