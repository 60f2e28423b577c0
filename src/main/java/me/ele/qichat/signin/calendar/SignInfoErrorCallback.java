/*
 * Handles a failed sign-in log request. It clears the loading flag and reports a connection
 * failure with a single toast. For a coded server error, it reads the member flag from the error's
 * message. Finally it sends the selected day and onLoaded to the listener.
 */
package me.ele.qichat.signin.calendar;

import com.support.util.Logger;
import com.support.util.ToastUtils;

import java.net.ConnectException;

import me.ele.qichat.ui.chat.OnErrorListener;
import me.ele.qichat.ui.chat.ResponseCodeException;

import org.json.JSONException;
import org.json.JSONObject;

class SignInfoErrorCallback implements OnErrorListener {

    final CalendarFragment fragment;

    SignInfoErrorCallback(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onError(Exception e) {
        Logger.v("msg", "onError=" + e);
        fragment.loading = false;
        // Only a coded server error counts as loaded, so onResume retries after other failures.
        fragment.signInfoLoaded = e instanceof ResponseCodeException;
        if (e != null && e instanceof ConnectException) {
            //当前未连接网络,请检查网络
            if (!CalendarFragment.hasToast) {
                CalendarFragment.hasToast = true;
                ToastUtils.showShort(fragment.getActivity(), "当前未连接网络，请检查网络");
            }
        } else if (e instanceof ResponseCodeException) {
            JSONObject obj;
            boolean hasMember = true;
            try {
                // The exception message is parsed as JSON; if parsing fails, the member callback
                // is skipped.
                obj = new JSONObject(e.getMessage());
                hasMember = obj.has("hasMember") && "Y".equals(obj.getString("hasMember"));
                if (fragment.dateListener != null) {
                    fragment.dateListener.onMemberResult(hasMember);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if (fragment.dateListener != null) {
            if (CalendarFragment.selectedDay != null) {
                fragment.dateListener.onDateClick(CalendarFragment.selectedDay);
            }
            fragment.dateListener.onLoaded();
        }
    }
}
