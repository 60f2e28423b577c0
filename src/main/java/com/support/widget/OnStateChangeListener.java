package com.support.widget;

import java.util.List;

public interface OnStateChangeListener {
	
	/**
	 * Reports a state string together with a list of SaveDraftCallback objects.
	 */
	abstract void onStateChangeListener(String state, List<SaveDraftCallback> callback);

}
