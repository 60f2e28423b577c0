package me.ele.qichat.core.mqtt;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.mqtt.message.ChatSession;

@RunWith(RobolectricTestRunner.class)
public class DayLabelTest {
    /**
     * In every zone a message just after local midnight is today's and one just before it is
     * yesterday's. Any zone off UTC has its midnight inside a UTC day, so some zone catches day
     * counts that turn at UTC midnight whatever the time.
     */
    @Test
    public void todayAndYesterdayTurnAtLocalMidnight() {
        TimeZone saved = TimeZone.getDefault();
        try {
            for (int hours = -12; hours <= 14; hours++) {
                String zone = String.format("GMT%+03d:00", hours);
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                Calendar now = Calendar.getInstance();
                int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
                if (minute < 1 || minute >= 23 * 60 + 59) continue; // 00:01 lies ahead, or the day may turn meanwhile
                Calendar at = (Calendar) now.clone();
                at.set(Calendar.HOUR_OF_DAY, 0);
                at.set(Calendar.MINUTE, 1);
                at.set(Calendar.SECOND, 0);
                at.set(Calendar.MILLISECOND, 0);
                assertEquals(zone, "00:01", session(at).getDateString());
                assertEquals(zone, "00:01", message(at).getDateString());
                at.add(Calendar.MINUTE, -2);
                if (at.get(Calendar.YEAR) != now.get(Calendar.YEAR)) continue; // the full date wins
                assertEquals(zone, "昨天", session(at).getDateString());
                assertEquals(zone, "昨天 23:59", message(at).getDateString());
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    private static ChatSession session(Calendar at) {
        ChatSession s = new ChatSession();
        s.setTimeStamp(at.getTimeInMillis());
        return s;
    }

    private static ChatMessage message(Calendar at) {
        ChatMessage m = new ChatMessage();
        m.setTimeStamp(at.getTimeInMillis());
        return m;
    }
}
