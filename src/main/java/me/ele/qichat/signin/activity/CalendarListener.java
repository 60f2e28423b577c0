/*
 * Links the calendar pages to the activity. A date click stores the chosen day in the activity's
 * static selection and fills the record list with that day's sign entries. Load completion closes
 * the wait dialog, and a member result can only turn hasMember on.
 */
package me.ele.qichat.signin.activity;

import me.ele.qichat.signin.calendar.CalendarDateListener;
import me.ele.qichat.signin.calendar.CalendarDay;

class CalendarListener implements CalendarDateListener {
	final SignInRecordActivity activity;

	CalendarListener(SignInRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateClick(CalendarDay date) {
		SignInRecordActivity.selectedYear = date.getYear();
		// CalendarDay months are treated as 1-based here, and the stored month is 0-based for
		// java.util.Calendar. For example, month 3 is stored as 2.
		SignInRecordActivity.selectedMonth = date.getMonth() - 1;
		SignInRecordActivity.selectedDay = date.getDay();
		activity.recordAdapter.setData(date.getSignInfos());
		activity.recordAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaded() {
		activity.closeWaitDialog();
	}

	@Override
	public void onMemberResult(boolean hasMember) {
		// hasMember only moves from false to true here, so a later false result cannot hide the
		// title icon once members were found.
		if (!activity.hasMember) {
			activity.hasMember = hasMember;
		}
		activity.updateTitleIcon();
	}
}
