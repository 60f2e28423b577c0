/*
 * Click listener that dismisses the SimpleAlertDialog it holds; that dialog attaches one to its OK
 * button.
 */
package me.ele.qichat.app.view;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final SimpleAlertDialog dialog;

    DismissClickListener(SimpleAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
