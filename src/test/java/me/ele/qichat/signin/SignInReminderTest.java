/*
 * Drives the attendance reminder screens end to end under Robolectric. From the sign-in screen it
 * opens the reminder list, adds a reminder through the editor, tag and week-day screens, then
 * edits, toggles and deletes it, checking both the rows shown and what ConfigStore keeps. Each
 * child screen is built from the intent its parent started last, and its result is handed back by
 * hand, so every open call must come right after the click that starts that screen. The last part
 * seeds reminders for the current minute and the next, starts HeartbeatService, and waits for its
 * reminder thread to post a notification and switch off the one-shot reminder.
 */
package me.ele.qichat.signin;

import static me.ele.qichat.signin.SignTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.IntentInterceptActivity;
import me.ele.qichat.app.service.HeartbeatService;
import me.ele.qichat.app.webbean.Remind;
import me.ele.qichat.core.util.ConfigStore;
import me.ele.qichat.signin.activity.EditTagActivity;
import me.ele.qichat.signin.activity.RemindThread;
import me.ele.qichat.signin.activity.SelDaysActivity;
import me.ele.qichat.signin.activity.SetActivity;
import me.ele.qichat.signin.activity.SignInActivity;
import me.ele.qichat.signin.activity.SignInAlertListActivity;

@RunWith(RobolectricTestRunner.class)
public class SignInReminderTest {

    /** Opens the screen the activity started last and returns it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // can be opened only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails the test when the last screen started is of another class than the caller expects.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs the whole launch (create, start, resume, visible), so the screen has read the
        // intent's extras and its views can be clicked at once.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Finishes the child and hands its result to the parent, as the system would. */
    static void returnTo(Activity parent, Activity child) {
        child.finish();
        // The parent's own startActivityForResult request is reused so receiveResult matches the
        // request code the parent chose.
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        // The result code and data are whatever the child recorded through setResult before or
        // during finish.
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A later click on the same screen: the app drops a second click inside 300 ms. */
    static void clickLater(View v) {
        try {
            // 310 ms is just past the 300 ms window in which the app drops a repeated click.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }

    /**
     * Saves the editor with its header button and delivers its result to the list; unlike
     * returnTo, the save click itself must finish the editor.
     */
    static void save(SignInAlertListActivity list, SetActivity set) {
        clickLater(set.findViewById(R.id.btn_headtext));
        // If the editor stayed open (for example when it refused the input), there would be no
        // result to deliver.
        assertTrue(set.isFinishing());
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
    }

    /**
     * Builds each row view fresh from the adapter, so the strings reflect the adapter's current
     * data without waiting for a layout pass.
     */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.tvTime)).getText() + " " + ((TextView) row.findViewById(R.id.tvWeek)).getText());
        }
        return out;
    }

    @Test
    public void addEditSwitchDeleteAndRing() {
        login("zhaolei");
        Context app = RuntimeEnvironment.getApplication();
        SignInActivity sign = openSignIn();
        // Clicking the time-count area starts the reminder list, which is read from that started
        // intent.
        sign.findViewById(R.id.flTimeNumber).performClick();
        // The controller is kept because switch changes reach ConfigStore only when the list
        // pauses.
        ActivityController<SignInAlertListActivity> listCtl = Robolectric.buildActivity(SignInAlertListActivity.class,
                shadowOf(sign).getNextStartedActivity()).setup();
        SignInAlertListActivity list = listCtl.get();
        ListView lv = list.findViewById(R.id.lvAlert);
        // The list must start empty so that row 0 below is the reminder this test adds.
        assertEquals(0, lv.getAdapter().getCount());

        // add: 8:30, tag through the tag screen, every working day
        list.findViewById(R.id.iv_headimg).performClick();
        // The header add icon starts the editor for a new reminder.
        SetActivity set = open(list, SetActivity.class);
        TimePicker tp = set.findViewById(R.id.tp);
        tp.setCurrentHour(8);
        tp.setCurrentMinute(30);
        set.findViewById(R.id.llTag).performClick();
        // The tag row starts the tag screen, and the text typed there comes back to the editor
        // through returnTo.
        EditTagActivity tag = open(set, EditTagActivity.class);
        ((EditText) tag.findViewById(R.id.etTag)).setText("早会签到");
        returnTo(set, tag);
        // A later click is needed because the tag row on this same screen was clicked less than
        // 300 ms before.
        clickLater(set.findViewById(R.id.llDays));
        SelDaysActivity days = open(set, SelDaysActivity.class);
        // ll0 to ll4 select five days, which the editor then labels as working days in tvDays.
        for (int id : new int[]{R.id.ll0, R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4}) days.findViewById(id).performClick();
        returnTo(set, days);
        assertEquals("工作日", ((TextView) set.findViewById(R.id.tvDays)).getText().toString());
        save(list, set);
        assertEquals("[08:30 早会签到  工作日]", rows(lv).toString());
        // The tag must also be written to ConfigStore, not only shown in the row.
        assertEquals("早会签到", ConfigStore.getReminds(app).get(0).getTag());

        // edit (in edit mode a row opens the editor): 18:05
        list.findViewById(R.id.iv_headimg2).performClick();
        // With the list in edit mode, clicking row 0 opens the editor on the existing reminder.
        lv.performItemClick(null, 0, 0);
        set = open(list, SetActivity.class);
        // The delete button is shown only when the editor works on an existing reminder.
        assertEquals(View.VISIBLE, set.findViewById(R.id.btnDel).getVisibility());
        ((TimePicker) set.findViewById(R.id.tp)).setCurrentHour(18);
        ((TimePicker) set.findViewById(R.id.tp)).setCurrentMinute(5);
        save(list, set);
        // Editing replaces the row in place: there is still exactly one row, now at the new time.
        assertEquals("[18:05 早会签到  工作日]", rows(lv).toString());

        // switch it off and on again; stored when the screen goes
        list.findViewById(R.id.iv_headimg2).performClick();   // leave edit mode: switches show
        // A row view built from the adapter carries the switch; its click changes the reminder in
        // memory, and the asserts after each pause show it is stored only then.
        View row = lv.getAdapter().getView(0, null, lv);
        row.findViewById(R.id.tbAlert).performClick();
        listCtl.pause();
        assertFalse(ConfigStore.getReminds(app).get(0).isEnable());
        // Resuming brings the list back so the next toggle and pause repeat the same cycle.
        listCtl.resume();
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tbAlert).performClick();
        listCtl.pause();
        assertTrue(ConfigStore.getReminds(app).get(0).isEnable());
        listCtl.resume();

        // delete from the row in edit mode
        list.findViewById(R.id.iv_headimg2).performClick();
        row = lv.getAdapter().getView(0, null, lv);
        // The first tap on the delete icon only reveals the confirm control; the tap on tvDelete
        // removes the reminder.
        row.findViewById(R.id.ivDel).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvDelete).getVisibility());
        row.findViewById(R.id.tvDelete).performClick();
        listCtl.pause();
        // The deletion reaches storage on pause, leaving no reminders.
        assertEquals(0, ConfigStore.getReminds(app).size());

        // at its time the heartbeat service's reminder thread posts the notification; a reminder
        // without week days rings once and is switched off
        Calendar now = Calendar.getInstance();
        ArrayList<Remind> reminds = new ArrayList<>();
        // Four reminders: m 0 and 1 repeat weekly, m 2 and 3 have no days, and m % 2 puts one of
        // each kind at this minute and at the next (at 9:59, m = 1 gives 10:00).
        for (int m = 0; m < 4; m++) {   // this minute and the next, in case the minute turns meanwhile
            Calendar at = (Calendar) now.clone();
            at.add(Calendar.MINUTE, m % 2);
            Remind r = new Remind();
            r.setTag(m < 2 ? "上班签到" : "临时提醒");
            r.setEnable(true);
            r.setHour(at.get(Calendar.HOUR_OF_DAY));
            r.setMinute(at.get(Calendar.MINUTE));
            // (DAY_OF_WEEK + 5) % 7 turns Calendar's Sunday = 1 … Saturday = 7 into a Monday-first
            // index, so Monday 2 gives 0 and Sunday 1 gives 6, matching ll0 to ll4 as working
            // days.
            if (m < 2) r.getDays()[(at.get(Calendar.DAY_OF_WEEK) + 5) % 7] = true;
            reminds.add(r);
        }
        // The reminders are stored before the service starts so its thread reads them.
        ConfigStore.setReminds(app, reminds);
        Robolectric.buildService(HeartbeatService.class).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait is 15 s because the thread runs on its own schedule, not on the main looper.
        waitFor("the reminder", 15, () -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("临时提醒", shadowOf(n).getContentTitle().toString());
        assertEquals("点击进入签到界面", shadowOf(n).getContentText().toString());
        // Tapping the notification leads to IntentInterceptActivity, per the intent saved in its
        // content PendingIntent.
        assertEquals(IntentInterceptActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // RemindThread.minute is the minute the thread rang; for that minute's reminders, only the
        // weekly tag may stay enabled, and the tag is the assert message.
        for (Remind r : ConfigStore.getReminds(app))
            if (r.getMinute() == RemindThread.minute)
                assertEquals(r.getTag(), r.getTag().equals("上班签到"), r.isEnable());
        // Clearing the reminders stops the still-running thread from ringing them in later tests.
        ConfigStore.setReminds(app, new ArrayList<Remind>());   // the thread lives on: nothing more to ring
    }
}
