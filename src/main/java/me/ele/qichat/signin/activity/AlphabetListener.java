/*
 * Drives the contact drawer from the alphabet index bar. A press or slide shows the touched letter
 * in alphabetHint and scrolls subUserList to that letter's section, and releasing hides the hint
 * again.
 */
package me.ele.qichat.signin.activity;

import android.view.View;

import com.support.widget.IndexTouchListener;

class AlphabetListener implements IndexTouchListener {
    final SignInRecordActivity activity;

    AlphabetListener(SignInRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAcitonUp() {
        this.activity.alphabetHint.setVisibility(View.GONE);
    }

    @Override
    public void onActionDown(char c) {
        this.activity.alphabetHint.setVisibility(View.VISIBLE);
        this.activity.alphabetHint.setText(c + "");
        // getSectionPosition returns -1 when no section carries this letter, and the list then
        // stays where it is. For example, touching a letter that no contact group uses changes
        // only the hint text.
        int position = this.activity.subUserAdapter.getSectionPosition(c);
        if (position != -1) {
            this.activity.subUserList.setSelection(position);
        }
    }

    @Override
    public void onPositionChange(char c) {
        this.activity.alphabetHint.setVisibility(View.VISIBLE);
        this.activity.alphabetHint.setText(c + "");
        // Same as onActionDown, so dragging across the bar keeps the hint and the list position
        // following the finger.
        int position = this.activity.subUserAdapter.getSectionPosition(c);
        if (position != -1) {
            this.activity.subUserList.setSelection(position);
        }
    }
}
