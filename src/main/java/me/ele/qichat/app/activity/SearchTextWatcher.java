/*
 * Clears the verify code box whenever the account text changes, but only while the activity is
 * showing that box; the before and on-change hooks do nothing.
 */
package me.ele.qichat.app.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the account field: a verify code typed for another account no longer applies.
 */
class SearchTextWatcher implements TextWatcher {
    final LoginActivity activity;

    SearchTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both checks must pass, so a missing box or a hidden one is left untouched while the user
        // types.
        if (activity.verifyCodeInput != null && activity.isVerifyCodeShown()) {
            activity.verifyCodeInput.setText("");
        }
    }
}
