/*
 * Handles a successful lookup in the password restore flow. It keeps the entered email and
 * identity and takes the phone number and request key from the reply. It then advances from step
 * 0, fills the code-sent hint and starts a 60-second resend countdown. If mobile or psncode is
 * missing, it hands the error to restoreCodeCallback and stops.
 */
package me.ele.qichat.app.activity;

import android.text.TextUtils;
import android.util.Log;

import me.ele.qichat.ui.chat.OnSuccessListener;
import me.ele.qichat.ui.chat.ResponseCodeException;

import org.json.JSONException;
import org.json.JSONObject;

class RestoreInfoCallback implements OnSuccessListener {
    final RestorePwdActivity restoreActivity;

    RestoreInfoCallback(RestorePwdActivity activity) {
        restoreActivity = activity;
    }

    @Override
    public void onSuccess(String content) {
        // Inputs are saved before parsing, so they are kept even when the reply turns out to be
        // unusable.
        restoreActivity.savedEmail = (restoreActivity.emailInput.getText() + "");
        restoreActivity.savedIdentity = (restoreActivity.identityInput.getText() + "");
        try {
            JSONObject jsonObject = new JSONObject(content);
            Log.d("test", jsonObject + "");
            restoreActivity.verifyTarget = jsonObject.getString("mobile");
            restoreActivity.requestKey = jsonObject.getString("psncode");
        } catch (JSONException ex) {
            ex.printStackTrace();
            restoreActivity.restoreCodeCallback.onError(new ResponseCodeException("", ex));
            return;
        }
        // Only step 0 advances, so a repeat request from a later step refreshes the number and
        // countdown without moving the flow.
        if (restoreActivity.step == 0) {
            restoreActivity.goNext();
        }

        // codeSentHint is filled only for an 11-character number; a number of any other length
        // leaves the previous text in phoneAlert.
        if ((!TextUtils.isEmpty(restoreActivity.verifyTarget)) && (restoreActivity.verifyTarget.length()) == 11) {
            restoreActivity.phoneAlert.setText(String.format(restoreActivity.codeSentHint, restoreActivity.verifyTarget));
        }

        // Setting 60 before clearing and sending what 0 restarts the per-second chain from 60,
        // even if an older countdown was still ticking.
        restoreActivity.countdown = 60;
        restoreActivity.waitHandler.removeMessages(0);
        restoreActivity.waitHandler.sendEmptyMessage(0);
        restoreActivity.onRequestFinished((short) 10);
    }
}
