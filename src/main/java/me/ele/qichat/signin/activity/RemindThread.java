/*
 * Runs one background loop per process that checks the clock every 10 seconds and posts due
 * reminders. The Handler is created in the constructor, so SignInNotifyRunnable runs on the looper
 * of the thread that first calls start(Context). The last seen hour and minute are kept in the
 * static fields and saved to prefs on each pass, so a restart within the same minute does not fire
 * that minute again.
 */
package me.ele.qichat.signin.activity;

import android.content.Context;
import android.os.Handler;

import com.support.util.PrefsUtils;

import java.util.ArrayList;

import me.ele.qichat.app.webbean.Remind;
import me.ele.qichat.core.util.ConfigStore;

public class RemindThread extends Thread {

	Context context;
	private Handler handler;
	private static RemindThread instance;
	public static int hour, minute;

	private RemindThread(Context context){
		super();
		this.context = context;
		handler = new Handler();
	}

	private void postReminder(Remind remind){
		handler.post(new SignInNotifyRunnable(this, remind));
	}

	/**
	 * Double-checked locking keeps a single thread, and later calls do nothing. The
	 * instance.start() inside calls Thread.start, not this static overload.
	 */
	public static void start(Context context){
		if (instance == null){
			synchronized (RemindThread.class){
				if (instance == null){
					instance = new RemindThread(context);
					instance.start();
				}
			}
		}
	}

	@Override
	public void run() {
		hour = (Integer) PrefsUtils.get(context, "RemindThreadH", 0);
		minute = (Integer) PrefsUtils.get(context, "RemindThreadM", 0);
		while (true) {
			try {
				sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			int currentHour = SignTimeUtil.getCurrentHour();
			int currentMinute = SignTimeUtil.getCurrentMinute();
			PrefsUtils.put(context, "RemindThreadH", currentHour);
			PrefsUtils.put(context, "RemindThreadM", currentMinute);
			// Reminders are checked only when the minute has changed since the last pass. For
			// example, if prefs hold 8:59 and the clock reads 9:00, enabled reminders set for 9:00
			// are examined once, and later passes within 9:00 skip them.
			if (currentHour != hour || minute != currentMinute){
				hour = currentHour;
				minute = currentMinute;


				ArrayList<Remind> reminds = ConfigStore.getReminds(context);
				int count = reminds.size();
				for (int i = 0; i < count; i ++){
					Remind item = reminds.get(i);
					if (item.isEnable() && item.getHour() == hour && item.getMinute() == currentMinute){
						int weekDay = SignTimeUtil.getWeekDay();
						boolean[] days = item.getDays();
						if (days[weekDay]){
							postReminder(item);
						}else {
							days = item.getDays();
							// A reminder with no weekday flags set is a one-shot reminder. It
							// fires, is disabled, and the whole list is saved so it will not fire
							// again.
							if (!(days[0] || days[1] || days[2] || days[3] || days[4] || days[5] || days[6])){
								postReminder(item);
								item.setEnable(false);
								ConfigStore.setReminds(context, reminds);
							}
						}
					}
				}
			}
		}
	}
}
