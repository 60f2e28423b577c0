/*
 * Dialog that shows a message and an OK button; tapping OK or touching outside closes it, and it
 * is centered on screen. setMessage changes the text after construction.
 */
package me.ele.qichat.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import me.ele.qichat.R;

public class SimpleAlertDialog extends Dialog {
    private TextView messageView;
    private TextView okButton;

    public SimpleAlertDialog(Context context, String message) {
        super(context, R.style.shape_dialog);

        // For a null context or a finishing activity the constructor returns before inflating, so
        // messageView stays null and setMessage does nothing. Any other context must be an
        // Activity, or the cast throws.
        if (context == null || ((Activity) context).isFinishing()) return;

        View contentView = LayoutInflater.from(context).
            inflate(R.layout.simple_alert_dialog, null);
        setContentView(contentView);

        Window dialogWindow = getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        setCanceledOnTouchOutside(true);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        messageView = (TextView) contentView.findViewById(R.id.tv_content);
        okButton = (TextView) contentView.findViewById(R.id.ok_btn);

        // 设置消息
        messageView.setText(message);

        // 确定按钮背景透明，点击关闭对话框
        okButton.setBackgroundColor(Color.TRANSPARENT);
        // The listener keeps a reference to this dialog and dismisses it on click.
        okButton.setOnClickListener(new DismissClickListener(this));

    }


    public void setMessage(String message) {
        if (messageView == null) return;
        messageView.setText(message);
    }
}
