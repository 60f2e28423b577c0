/*
 * Click adapter that forwards a tap to the builder's positiveListener with the dialog and
 * BUTTON_POSITIVE; it leaves dismissal to that listener.
 */
package com.support.widget;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener{
	final AlertDialogBuilder builder;
	final CustomDialog dialog;
	
	PositiveClickListener(AlertDialogBuilder builder, CustomDialog dialog){
		this.builder=builder;
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View v) {
		builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
	
}
