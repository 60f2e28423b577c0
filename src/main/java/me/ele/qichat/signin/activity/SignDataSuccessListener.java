/*
 * Reads the sign-count response as a JSON array and passes the "amount" of its first object to the
 * activity. An empty array shows the count view with zero. Unparsable JSON reports zero without
 * changing the view's visibility.
 */
package me.ele.qichat.signin.activity;

import android.view.View;

import me.ele.qichat.ui.chat.OnSuccessListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SignDataSuccessListener implements OnSuccessListener {

    final SignInActivity activity;

    SignDataSuccessListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONArray respArray = new JSONArray(response);
            if (respArray == null || respArray.length() <= 0) {
                activity.dayTimesView.setVisibility(View.VISIBLE);
                activity.updateSignCount(false, 0);
            } else {
                JSONObject obj = respArray.getJSONObject(0);
                // getInt throws JSONException when "amount" is missing or not a number, which
                // leads to the catch and a zero count.
                int amount = obj.getInt("amount");
                activity.dayTimesView.setVisibility(View.VISIBLE);
                activity.updateSignCount(true, amount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.updateSignCount(false, 0);
        }
    }

}
