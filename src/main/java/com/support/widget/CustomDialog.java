/*
 * Dialog subclass whose two constructors pass the context, and optionally a theme resource,
 * straight to Dialog.
 */
package com.support.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义Dialog
 * 
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
}
