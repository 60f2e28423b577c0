/*
 * Centered message dialog with a title, a content text and up to three text buttons: ok, middle
 * and cancel. The constructor inflates the layout and puts dismiss-only listeners on all three
 * buttons. Callers then swap in their own listeners, texts and visibility through the setters.
 * Touching outside the dialog closes it.
 */
package me.ele.qichat.ui.meeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import me.ele.qichat.R;

public class MeetingMessageDialog extends Dialog {
    private TextView titleView;
    private TextView contentView;

    private TextView okButton;
    private TextView cancelButton;
    private TextView middleButton;

    /**
     * cancelButtonVisible only sets the cancel button's initial visibility; setBtnVisible can
     * change all three buttons later.
     */
    public MeetingMessageDialog(Context context, String title, String content, boolean cancelButtonVisible) {
        super(context, R.style.shape_dialog);

        if (context != null) {
            // When context is null or is an Activity that is finishing, the constructor returns
            // before inflating. Every view field then stays null, so the setters below need a
            // dialog built from a live context.
            if ((context instanceof Activity) && ((Activity) context).isFinishing()) return;

            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.dialog_custom_meeting, null);
            setContentView(dialogView);
            Window window = getWindow();
            WindowManager.LayoutParams lps = window.getAttributes();
            setCanceledOnTouchOutside(true);
            lps.gravity = Gravity.CENTER;
            window.setAttributes(lps);

            titleView = (TextView) dialogView.findViewById(R.id.tv_title);
            contentView = (TextView) dialogView.findViewById(R.id.tv_content);
            okButton = (TextView) dialogView.findViewById(R.id.ok_btn);
            cancelButton = (TextView) dialogView.findViewById(R.id.cancel_btn);
            middleButton = (TextView) dialogView.findViewById(R.id.middle_btn);

            if (cancelButtonVisible) {
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }
            titleView.setText(title);
            contentView.setText(content);
            // These dismiss-only listeners are the defaults. Each setClick*Listener call replaces
            // the listener for its button, so a custom listener must dismiss the dialog itself if
            // the dialog should close.
            okButton.setOnClickListener(new DialogOkDismissListener(this));
            cancelButton.setOnClickListener(new DialogCancelDismissListener(this));
            middleButton.setOnClickListener(new DialogMiddleDismissListener(this));
        }
    }

    public TextView getContentTextView() {
        return contentView;
    }

    /**
     * Sets each button to VISIBLE or GONE in turn; GONE also removes the button's space from the
     * layout, which INVISIBLE would not.
     */
    public void setBtnVisible(boolean okVisible, boolean middleVisible, boolean cancelVisible) {
        if (okVisible) {
            okButton.setVisibility(View.VISIBLE);
        } else {
            okButton.setVisibility(View.GONE);
        }
        if (middleVisible) {
            middleButton.setVisibility(View.VISIBLE);
        } else {
            middleButton.setVisibility(View.GONE);
        }
        if (cancelVisible) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns this so a text change can be chained onto the constructor call; the other text
     * setters return nothing.
     */
    public MeetingMessageDialog setCancelText(String msg) {
        cancelButton.setText(msg);

        return this;
    }

    /**
     * msgId is a string resource id, resolved by TextView.setText(int).
     */
    public MeetingMessageDialog setCancelTextId(int msgId) {
        cancelButton.setText(msgId);

        return this;
    }

    public void setClickCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setClickMiddleListener(View.OnClickListener listener) {
        middleButton.setOnClickListener(listener);
    }

    public void setClickOkListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }

    public void setMiddleText(String text) {
        middleButton.setText(text);
    }

    public void setMiddleTextId(int textId) {
        middleButton.setText(textId);
    }

    public void setOkText(String text) {
        okButton.setText(text);
    }

    public void setOkTextId(int textId) {
        okButton.setText(textId);
    }
}
