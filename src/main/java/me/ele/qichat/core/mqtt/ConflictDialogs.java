/*
 * Decides whether to show the login-conflict screen and reports the outcome through a
 * ConflictDialogCallback. The screen is started only under three conditions: an activity of this
 * app is on top, that activity is neither the conflict screen nor the start screen, and the stored
 * login status is "1". Otherwise the callback's background path runs.
 */
package me.ele.qichat.core.mqtt;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.support.util.PrefsUtils;

import me.ele.qichat.app.App;
import me.ele.qichat.app.activity.AppStartActivity;
import me.ele.qichat.app.activity.ConflictLoginActivity;

public class ConflictDialogs
{
	
	public static boolean isForeground(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE );
		// Foreground state is judged only by the top activity of the first running task.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String packageName = cn.getPackageName();
		String className = cn.getClassName();
		// When ConflictLoginActivity or AppStartActivity is on top, the result is false, so
		// showConflictDialog takes the background path rather than starting another conflict
		// screen.
		return(packageName != null && packageName.equals(context.getPackageName())
				&& !className.equals(ConflictLoginActivity.class.getCanonicalName())
				&& !className.equals(AppStartActivity.class.getCanonicalName()));
	}
	
	public static void showConflictDialog(final Context context, final ConflictDialogCallback callback)
	{
		String loginStatus = (String) PrefsUtils.get(context, "QiChat_Login_Status", "0");
		// Foreground is checked against App.context, while the intent is started from the passed
		// context. FLAG_ACTIVITY_NEW_TASK allows a non-activity context to start it.
		if (isForeground(App.context) && loginStatus.equals("1")) {
			Log.i("czb", "show conflictDialog");
			Intent intent = new Intent(App.context, ConflictLoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			callback.success();
		}else {
			callback.background();
		}
	}

}
