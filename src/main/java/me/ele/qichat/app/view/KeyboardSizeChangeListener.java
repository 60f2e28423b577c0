/*
 * Callback that ChatRootLayout calls after the keyboard height it measures changes and has been
 * saved.
 */
package me.ele.qichat.app.view;

//软键盘大小改动监听器
public interface KeyboardSizeChangeListener {
    void onKeyboardSizeChanged();
}
