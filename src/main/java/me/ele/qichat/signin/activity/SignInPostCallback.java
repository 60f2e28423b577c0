/*
 * Sends the sign-in request once a token arrives, combining the location given at construction
 * with the user's email and name and the stored device id. The reply is handled by the activity's
 * signDateRequest. With no logged-in user it opens the login screen instead. Token errors and JSON
 * errors while building the request are both reported to the activity as sign-in failure.
 */
package me.ele.qichat.signin.activity;

import android.content.Intent;

import com.support.util.PrefsUtils;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;

class SignInPostCallback extends TokenCallback {

    final SignInActivity activity;
    /**
     * Supplies the coordinates and address parts sent with the request.
     */
    final LocationData location;


    SignInPostCallback(SignInActivity activity, LocationData location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void onError() {
        activity.onSignInFail();
    }

    @Override
    public void onSuccess(String token) {
        try {
            Contact user = AppConstants.getUserInfo();
            if (user == null) {
                // Only the login screen is opened on this path; onSignInFail is not called.
                activity.startActivity(new Intent(activity, LoginActivity.class));
            } else {
                // Email starts empty, so it stays "" if user info is gone at the second lookup.
                String userEmail = "";
                if (AppConstants.getUserInfo() != null) {
                    userEmail += AppConstants.getUserInfo().getEmail();
                }
                // Device id comes from preferences under "device_id", defaulting to an empty
                // string.
                String deviceId = (String) PrefsUtils.get(activity, "device_id", "");
                // Coordinates are sent as text built by concatenation, e.g. longitude 120.5
                // becomes "120.5".
                ChatApi.postSignInRequest(deviceId, token, location.longitude + "",
                        location.latitude + "", location.address, userEmail,
                        user.getPsnname(), location.province, location.city,
                        location.district, location.street, activity.signDateRequest);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Errors while building the request are logged and then reported as sign-in failure.
            activity.onSignInFail();
        }
    }
}
