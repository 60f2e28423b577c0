package com.support.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.support.AnimResources;
import com.support.IdResources;
import com.support.LayoutResources;
import com.support.StyleResources;

/**
 * The one wait dialog of the app: a turning image over a dimmed window, shown by showLoadDialog and
 * closed by dismiss.
 */
public class LoadingDialog {

    private static Dialog dialog;

    protected LoadingDialog() {
    }

    /**
     * @param dimAmount     how much the window behind is dimmed (0..1)
     * @param interceptBack true when the back key must not close the dialog
     */
    public static void showLoadDialog(float dimAmount, Activity activity, boolean interceptBack) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog d = new Dialog(activity, StyleResources.CustomProgressDialog);
        d.setContentView(LayoutResources.loaddialog);
        d.setCancelable(!interceptBack);
        d.setCanceledOnTouchOutside(false);
        Window window = d.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(dimAmount);
        }
        View image = d.findViewById(IdResources.iv_loading_anim);
        if (image != null) {
            image.startAnimation(AnimationUtils.loadAnimation(activity, AnimResources.loading_rotate));
        }
        dialog = d;
        d.show();
    }

    public static void dismiss() {
        Dialog d = dialog;
        dialog = null;
        if (d != null && d.isShowing()) {
            try {
                d.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window was already gone with the activity
            }
        }
    }
}
