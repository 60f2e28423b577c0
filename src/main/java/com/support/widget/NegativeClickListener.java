/*
 * Click adapter that forwards a tap to the builder's negativeListener with the dialog and
 * BUTTON_NEGATIVE; it leaves dismissal to that listener.
 */
package com.support.widget;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener{
	final AlertDialogBuilder builder;
	final CustomDialog dialog;
	
	NegativeClickListener(AlertDialogBuilder builder, CustomDialog dialog){
		this.builder=builder;
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View v) {
		builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
	
}
