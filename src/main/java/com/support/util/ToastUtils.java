package com.support.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Toast helper: text toasts, and image toasts for a drawable resource id.
 */
public class ToastUtils {

    protected ToastUtils() {
    }

    public static void show(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showShort(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, CharSequence message, int duration) {
        show(context, message, duration);
    }

    /** Shows the drawable alone as the toast's content. */
    public static void showToast(Context context, int drawableResId, int duration) {
        ImageView image = new ImageView(context);
        image.setImageResource(drawableResId);
        Toast toast = new Toast(context);
        toast.setView(image);
        toast.setDuration(duration);
        toast.show();
    }
}
