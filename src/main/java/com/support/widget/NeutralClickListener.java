/*
 * Click adapter that forwards a tap to the builder's neutralListener with the dialog and
 * BUTTON_NEUTRAL; it leaves dismissal to that listener.
 */
package com.support.widget;

import android.content.DialogInterface;
import android.view.View;

class NeutralClickListener implements View.OnClickListener{
	final AlertDialogBuilder builder;
	final CustomDialog dialog;
	
	NeutralClickListener(AlertDialogBuilder builder, CustomDialog dialog){
		this.builder=builder;
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View v) {
		builder.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
	}
}
