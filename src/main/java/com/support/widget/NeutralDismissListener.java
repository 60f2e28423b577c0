/*
 * Click adapter installed when the neutral button has no listener; a tap only dismisses the
 * dialog.
 */
package com.support.widget;

import android.view.View;

class NeutralDismissListener implements View.OnClickListener{
	final AlertDialogBuilder builder;
	final CustomDialog dialog;
	
	NeutralDismissListener(AlertDialogBuilder builder, CustomDialog dialog){
		this.builder=builder;
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
