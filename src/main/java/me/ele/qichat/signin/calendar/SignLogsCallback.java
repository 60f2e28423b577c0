package me.ele.qichat.signin.calendar;

import java.util.Calendar;
import java.util.Locale;

import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.util.TokenCallback;
import me.ele.qichat.ui.chat.JsonResponseHandler;

class SignLogsCallback extends TokenCallback {

    final CalendarFragment fragment;

    SignLogsCallback(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onError() {
        // Clearing the flag lets a later resume or user change retry.
        fragment.loading = false;
    }

    @Override public void onSuccess(String token) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        if (fragment.month - 1 == calendar.get(Calendar.MONTH)) {
        }
        // The range runs from day 1 of this month to day 1 of the next, with the time of day
        // zeroed; month 12 rolls over into January of the next year.
        calendar.set(fragment.year, fragment.month - 1, 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, 1);
        long end = calendar.getTimeInMillis();
        JsonResponseHandler handler = new JsonResponseHandler(fragment.getActivity(),
                fragment.signInfoCallback,
                fragment.signInfoErrorCallback).addCodeKey("code")
                .addDataKey("data")
                .addIsRawData(true);
        ChatApi.getSignLogsRequest(token, fragment.userName, start, end, Integer.MAX_VALUE, 0, true, handler);
    }
}
