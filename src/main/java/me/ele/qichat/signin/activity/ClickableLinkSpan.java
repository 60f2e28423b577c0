/*
 * A text span whose tap restarts location lookup in the sign-in screen and whose text is drawn in
 * the activity's green color.
 */
package me.ele.qichat.signin.activity;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class ClickableLinkSpan extends ClickableSpan {

    final SignInActivity activity;


    public ClickableLinkSpan(SignInActivity activity, String key) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.startLocating();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super.updateDrawState is not called, so only the color is applied and the default link
        // underline is not drawn.
        ds.setColor(activity.greenColor);
    }
}
