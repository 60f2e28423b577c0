/*
 * Exercises voice, file, video and place messages in a one-to-one chat, sending from the app under
 * Robolectric and receiving from a second MQTT client that acts as the other user. Sent messages
 * are checked in the JSON payload that client receives and in the backend's file store. Received
 * messages are published by that client and checked through the chat rows, the media player
 * shadow, downloads and the screens they open. ct in each payload gives the content type: 1 voice,
 * 4 file, 5 place and 8 video. Each test disconnects its extra clients at the end.
 */
package me.ele.qichat.core.mqtt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

import me.ele.download.task.DownloadInfo;
import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.downloadfile.DownloadHelper;
import me.ele.qichat.ui.chat.ChoosePoiActivity;
import me.ele.qichat.utils.VideoPlaybackActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    /**
     * Captured when the test instance is created, before any test has shown the video dialog, so
     * tearDown can put the original handler back.
     */
    private final Thread.UncaughtExceptionHandler crashes = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(crashes); // the video dialog sets its own
    }

    @Test
    public void voiceRecordedIsSentAndReceivedOnePlays() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        List<String> toZhang = Chats.inbox(zhang);
        ChatActivityNew chat = Chats.openFrom(main, zhang, "张伟");
        // The send button first switches the input to voice mode, which shows the hold-to-record
        // button.
        chat.findViewById(R.id.sendBtn).performClick();
        View record = chat.findViewById(R.id.recordBtn);
        assertEquals(View.VISIBLE, record.getVisibility());
        byte[] amr = "#!AMR\n voice".getBytes("UTF-8");
        // The record button is held for 3 seconds while the given bytes stand in for the recorded
        // audio.
        AvMedia.hold(record, amr, 3);
        Im.waitFor("zhang's copy", () -> toZhang.size() == 1);
        JSONObject sent = AvMedia.payload(toZhang.get(0));
        assertEquals(1, sent.getInt("ct"));
        // The duration travels as the string "3", in seconds.
        assertEquals("3", sent.getString("dt"));
        // The audio goes as Base64 in msg and is decoded here with the MIME decoder, which also
        // accepts line breaks.
        assertEquals(new String(amr, "UTF-8"), new String(Base64.getMimeDecoder().decode(sent.getString("msg")), "UTF-8"));
        // The last row is the sent voice, with its length shown followed by a double-quote mark.
        assertEquals("3\"", ((TextView) Chats.row(chat, Chats.count(chat) - 1).findViewById(R.id.tv_voice_length)).getText().toString());

        zhang.publish("01002", new JSONObject().put("un", "张伟").put("mi", "v-2").put("ct", 1).put("dt", "5")
                .put("msg", Base64.getEncoder().encodeToString(amr)).toString().getBytes("UTF-8"), 1, false);
        Im.waitFor("zhang's voice", () -> Chats.count(chat) == 3);
        View row = Chats.row(chat, 2);
        assertEquals("5\"", ((TextView) row.findViewById(R.id.tv_voice_length)).getText().toString());
        // The unheard mark stays until the voice is played.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_voice_status).getVisibility()); // not heard yet
        MediaPlayer[] player = new MediaPlayer[1];
        // The created player is captured so its data source and state can be checked. The media
        // info gives every source a length of 5000 ms.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        row.findViewById(R.id.layout_content).performClick();
        // Idling the main looper lets playback start.
        shadowOf(Looper.getMainLooper()).idle();
        String path = me.ele.qichat.app.AppConstants.SAVE_SOUND_PATH + "v-2";
        assertEquals(DataSource.toDataSource(path), shadowOf(player[0]).getDataSource());
        // Playing writes the decoded audio to a file named after the message id.
        assertEquals(new String(amr, "UTF-8"), Files.readString(new File(path).toPath()));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
        assertEquals(View.INVISIBLE, Chats.row(chat, 2).findViewById(R.id.iv_voice_status).getVisibility());
        AudioManager audio = (AudioManager) chat.getSystemService(Context.AUDIO_SERVICE);
        // Playback goes through the speaker by default.
        assertTrue(audio.isSpeakerphoneOn());
        chat.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1)); // plugged in while it plays
        shadowOf(Looper.getMainLooper()).idle();
        // Plugging in a headset during playback turns the speaker off.
        assertFalse(audio.isSpeakerphoneOn());
        zhang.disconnect();
    }

    @Test
    public void fileReceivedIsDownloadedOpenedAndForwarded() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang"), wang = Im.device("wangfang", "dev-wang");
        List<String> toWang = Chats.inbox(wang);
        // The second client writes first, so a conversation with that user exists for forwarding
        // to later on.
        wang.publish("01002", Im.text("王芳", "m-1", "早"), 1, false);
        ChatActivityNew chat = Chats.openFrom(main, zhang, "张伟");
        byte[] pdf = "%PDF-1.4 report".getBytes("UTF-8");
        String hash = Stands.backend.store().putFile(pdf);
        String file = new JSONObject().put("hash", hash).put("size", "" + pdf.length).put("name", "报告.pdf").toString();
        zhang.publish("01002", new JSONObject().put("un", "张伟").put("mi", "f-1").put("ct", 4).put("msg", file).toString().getBytes("UTF-8"), 1, false);
        Im.waitFor("the file", () -> Chats.count(chat) == 2);
        // The status reads as not downloaded until the row is tapped.
        assertEquals("报告.pdf 未下载", AvMedia.file(chat, 1));
        Chats.row(chat, 1).findViewById(R.id.layout_content_file).performClick();
        Im.waitFor("the download", () -> AvMedia.file(chat, 1).equals("报告.pdf 已接收"));
        // The local path of the download is saved in the message's JSON in the stored row.
        String local = new JSONObject(Im.query("SELECT message FROM r_s_1001_1002 WHERE id = 'f-1'")).getString("local");
        assertEquals("%PDF-1.4 report", Files.readString(new File(local).toPath()));

        // An app that can view PDFs is registered, so the next tap can open the file.
        AvMedia.installViewer(chat, "application/pdf");
        Chats.row(chat, 1).findViewById(R.id.layout_content_file).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        // The file opens by its local file URI with the PDF type.
        assertEquals(Intent.ACTION_VIEW + " " + Uri.fromFile(new File(local)) + " application/pdf", open.getAction() + " " + open.getData() + " " + open.getType());

        Chats.pick(Chats.longPress(chat, 1, R.id.layout_content_file), "转发");
        AvMedia.forwardTo(chat, 1);
        Im.waitFor("wang's copy", () -> toWang.size() == 1);
        JSONObject got = AvMedia.payload(toWang.get(0));
        assertEquals(4, got.getInt("ct"));
        JSONObject content = new JSONObject(got.getString("msg"));
        // size is read with get(), so it passes whether it was forwarded as a string or as a
        // number.
        assertEquals(hash + " " + pdf.length + " 报告.pdf", content.getString("hash") + " " + content.get("size") + " " + content.getString("name"));
        zhang.disconnect();
        wang.disconnect();
    }

    @Test
    public void fileReceivedWithoutASizeShowsItsRow() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        ChatActivityNew chat = Chats.openFrom(main, zhang, "张伟");
        String hash = Stands.backend.store().putFile("%PDF-1.4 memo".getBytes("UTF-8"));
        // Without a size the row must still render with the name and its not-downloaded status.
        String file = new JSONObject().put("hash", hash).put("name", "纪要.pdf").toString(); // no "size"
        zhang.publish("01002", new JSONObject().put("un", "张伟").put("mi", "f-3").put("ct", 4).put("msg", file).toString().getBytes("UTF-8"), 1, false);
        Im.waitFor("the file", () -> Chats.count(chat) == 2);
        assertEquals("纪要.pdf 未下载", AvMedia.file(chat, 1));
        zhang.disconnect();
    }

    @Test
    public void videoRecordedIsSentAndReceivedOnePlays() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        List<String> toZhang = Chats.inbox(zhang);
        ChatActivityNew chat = Chats.openFrom(main, zhang, "张伟");
        Dialog dialog = AvMedia.videoDialog(chat);
        byte[] mp4 = AvMedia.mp4(false);
        File clip = AvMedia.record(dialog, mp4);
        Im.waitFor("zhang's copy", () -> toZhang.size() == 1);
        JSONObject video = new JSONObject(AvMedia.payload(toZhang.get(0)).getString("msg"));
        // Content type 8 is a video message.
        assertEquals(8, AvMedia.payload(toZhang.get(0)).getInt("ct"));
        assertEquals("90", video.getString("t"));
        assertArrayEquals(AvMedia.mp4(true), Stands.backend.store().file(video.getString("mvu"))); // moov moved first
        // imu is the hash of the thumbnail uploaded with the video.
        assertTrue(Stands.backend.store().file(video.getString("imu")).length > 0);
        // The recorded clip is deleted after it is sent.
        assertTrue(!clip.exists());

        String hash = Stands.backend.store().putFile(mp4);
        zhang.publish("01002", new JSONObject().put("un", "张伟").put("mi", "vd-2").put("ct", 8).put("msg", new JSONObject()
                .put("mvu", hash).put("imu", video.getString("imu")).put("r", "0.75").put("t", "90").toString()).toString().getBytes("UTF-8"), 1, false);
        Im.waitFor("zhang's video", () -> Chats.count(chat) == 3);
        // Laying out the chat makes the new video row's views clickable.
        Chats.layout(chat);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Tapping the tip starts a download of the video, keyed by the URL built from its hash.
        Chats.row(chat, 2).findViewById(R.id.video_tip).performClick();
        String url = ChatApi2.getImageUrl(hash);
        Im.waitFor("the download", () -> DownloadHelper.getDownloadInfo(url) != null && DownloadHelper.getDownloadInfo(url).getState() == DownloadInfo.STATE_LOAD_SUCCESS);
        // Once downloaded, tapping the thumbnail opens playback with the local file path.
        Chats.row(chat, 2).findViewById(R.id.video_thumb_view).performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        String path = play.getStringExtra(VideoPlaybackActivity.VIDEO_LOCAL_PATH);
        // The downloaded file matches the bytes the server holds for that hash.
        assertArrayEquals(mp4, Files.readAllBytes(new File(path).toPath()));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        Robolectric.buildActivity(VideoPlaybackActivity.class, play).setup();
        Im.waitFor("the playback", () -> player[0] != null && shadowOf(player[0]).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(path), shadowOf(player[0]).getDataSource());
        zhang.disconnect();
    }

    @Test
    public void placePickedNearbyIsSentAndReceivedOneShows() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        List<String> toZhang = Chats.inbox(zhang);
        ChatActivityNew chat = Chats.openFrom(main, zhang, "张伟");
        Intent pick = AvMedia.placePicker(chat);
        AvMedia.place(31.2326, 121.3870); // 近铁城市广场, 上海
        ChoosePoiActivity poi = Robolectric.buildActivity(ChoosePoiActivity.class, pick).setup().get();
        ListView places = poi.findViewById(R.id.lvPios);
        // More than two places must be listed; the check below needs the place itself and a nearby
        // station.
        Im.waitFor("the places nearby", () -> places.getAdapter().getCount() > 2);
        Chats.layout(poi);
        // The list's texts come in pairs per row, a name and an address.
        List<String> rows = Im.texts(places);
        assertTrue(rows.toString(), rows.contains("近铁城市广场") && rows.contains("真北路地铁站") && !rows.contains("人民广场"));
        // Each row gives two texts, so halving the text index gives the row position: text 4 would
        // be row 2.
        int at = rows.indexOf("真北路地铁站") / 2;
        places.performItemClick(places.getChildAt(at), at, 0);
        poi.findViewById(R.id.btn_send).performClick();
        // Idling lets the map snapshot be taken and the picker finish.
        shadowOf(Looper.getMainLooper()).idle(); // the map's snapshot
        assertTrue(poi.isFinishing());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(poi).getResultIntent());
        Im.waitFor("zhang's copy", () -> toZhang.size() == 1);
        JSONObject sent = AvMedia.payload(toZhang.get(0));
        JSONObject place = new JSONObject(sent.getString("msg"));
        assertEquals(5, sent.getInt("ct"));
        assertEquals("真北路地铁站 上海市普陀区真北路1200号 31.2318 121.3861", place.getString("at") + " " + place.getString("ai")
                + " " + place.getDouble("lan") + " " + place.getDouble("lon"));
        // iu is the hash of the uploaded map snapshot.
        byte[] snap = Stands.backend.store().file(place.getString("iu"));
        // The snapshot has the width of the map view as laid out, 720 pixels here.
        assertEquals(720, BitmapFactory.decodeByteArray(snap, 0, snap.length).getWidth()); // the map as laid out

        // The received place reuses the sent JSON with its address, title and coordinates
        // overwritten, the coordinates now as strings.
        zhang.publish("01002", new JSONObject().put("un", "张伟").put("mi", "p-2").put("ct", 5).put("msg", place.put("ai", "上海市普陀区金沙江路1518弄")
                .put("at", "近铁城市广场").put("lan", "31.2326").put("lon", "121.387").toString()).toString().getBytes("UTF-8"), 1, false);
        Im.waitFor("zhang's place", () -> Chats.count(chat) == 3);
        View row = Chats.row(chat, 2);
        // The received row shows the address field as its title.
        assertEquals("上海市普陀区金沙江路1518弄", ((TextView) row.findViewById(R.id.tv_content_location_title)).getText().toString());
        row.findViewById(R.id.iv_content_image).performClick();
        ChoosePoiActivity map = Robolectric.buildActivity(ChoosePoiActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals("上海市普陀区金沙江路1518弄", ((TextView) map.findViewById(R.id.tvLocation)).getText().toString());
        // Opened from a received place, the map shows only that location, with the list of nearby
        // places hidden.
        assertEquals(View.GONE, map.findViewById(R.id.flPois).getVisibility());
        zhang.disconnect();
    }

    @Test
    public void voiceTooShortSlidOffOrOverAMinuteAndABrokenOneSaySo() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        List<String> toZhang = Chats.inbox(zhang);
        ChatActivityNew chat = Chats.openFrom(main, zhang, "张伟");
        chat.findViewById(R.id.sendBtn).performClick();
        Button record = chat.findViewById(R.id.recordBtn);
        byte[] amr = "#!AMR\n".getBytes("UTF-8");
        // The last argument of each touch is a y position. 10 lies on the button, and -40 lies
        // above it.
        File quick = AvMedia.press(record, amr);
        // Released at once, the recording is too short: a toast says so and the file is deleted.
        AvMedia.touch(record, MotionEvent.ACTION_UP, 10);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertFalse(quick.exists());

        int toasts = ShadowToast.shownToastCount();
        File slid = AvMedia.press(record, amr);
        // Two seconds of holding makes the recording long enough that sliding off, not length,
        // decides the outcome.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AvMedia.touch(record, MotionEvent.ACTION_MOVE, -40);
        // Moving above the button switches the label to tell the user that releasing cancels the
        // send.
        assertEquals("松开手指，取消发送", record.getText().toString());
        AvMedia.touch(record, MotionEvent.ACTION_UP, -40);
        assertEquals(toasts, ShadowToast.shownToastCount()); // no word: the user chose this
        assertFalse(slid.exists());
        // Only the earlier row remains; nothing was sent.
        assertEquals(1, Chats.count(chat));

        AvMedia.press(record, amr);
        // After 61 seconds of holding, recording has stopped on its own at the one-minute limit,
        // and the button is back to its idle label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // still held
        assertEquals("按住 说话", record.getText().toString());
        AvMedia.touch(record, MotionEvent.ACTION_UP, 10);
        Im.waitFor("zhang's copy", () -> toZhang.size() == 1);
        // The sent length is capped at 60 seconds.
        assertEquals("60", AvMedia.payload(toZhang.get(0)).getString("dt"));
        assertEquals(2, Chats.count(chat));
        List<String> menu = AvMedia.titles(Chats.longPress(chat, 1, R.id.layout_content));
        // A voice message can be deleted but not forwarded.
        assertTrue(menu.toString(), menu.contains("删除") && !menu.contains("转发"));

        zhang.publish("01002", new JSONObject().put("un", "张伟").put("mi", "v-9").put("ct", 1).put("dt", "2")
                .put("msg", Base64.getEncoder().encodeToString(amr)).toString().getBytes("UTF-8"), 1, false);
        Im.waitFor("zhang's voice", () -> Chats.count(chat) == 3);
        // The player fails on this voice's saved file, as it would on audio that is not AMR.
        ShadowMediaPlayer.addException(DataSource.toDataSource(me.ele.qichat.app.AppConstants.SAVE_SOUND_PATH + "v-9"), new IOException("not AMR"));
        Chats.row(chat, 2).findViewById(R.id.layout_content).performClick();
        assertEquals("文件损坏，无法播放", ShadowToast.getTextOfLatestToast());
        zhang.disconnect();
    }

    @Test
    public void fileMissingOnTheServerFailsThenIsFetchedAgainAndWithoutAViewerSaysSo() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        ChatActivityNew chat = Chats.openFrom(main, zhang, "张伟");
        byte[] notes = "plain notes".getBytes("UTF-8");
        // The MD5 of the 11 bytes, written as 32 lowercase hex digits, which is how the store
        // names files. The file is not stored yet, so the first download fails.
        String hash = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(notes)));
        // size "11" is the byte length of "plain notes".
        String file = new JSONObject().put("hash", hash).put("size", "11").put("name", "notes.txt").toString();
        zhang.publish("01002", new JSONObject().put("un", "张伟").put("mi", "f-9").put("ct", 4).put("msg", file).toString().getBytes("UTF-8"), 1, false);
        Im.waitFor("the file", () -> Chats.count(chat) == 2);
        Chats.row(chat, 1).findViewById(R.id.layout_content_file).performClick();
        // A failed download shows its status text along with a fail icon.
        Im.waitFor("the failure", () -> AvMedia.file(chat, 1).equals("notes.txt 接收失败"));
        View fail = Chats.row(chat, 1).findViewById(R.id.iv_fail_icon);
        assertEquals(View.VISIBLE, fail.getVisibility());

        // The file is on the server now, so retrying from the fail icon succeeds.
        Stands.backend.store().putFile(notes);
        fail.performClick();
        Im.waitFor("the download", () -> AvMedia.file(chat, 1).equals("notes.txt 已接收"));
        assertEquals(View.GONE, Chats.row(chat, 1).findViewById(R.id.iv_fail_icon).getVisibility());
        Chats.row(chat, 1).findViewById(R.id.layout_content_file).performClick();
        // No app is registered for text files, so tapping shows a toast and starts nothing.
        assertEquals("找不到可以打开此文件的应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chat).getNextStartedActivity());
        zhang.disconnect();
    }

    @Test
    public void videoUnderThreeSecondsIsDropped() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        ChatActivityNew chat = Chats.openFrom(main, zhang, "张伟");
        Dialog dialog = AvMedia.videoDialog(chat);
        // The extra 10 makes the recording far shorter than the three-second minimum.
        File clip = AvMedia.record(dialog, AvMedia.mp4(false), 10);
        assertEquals("录制时间少于3秒", ShadowToast.getTextOfLatestToast());
        // The too-short clip is deleted, and no message is added.
        assertFalse(clip.exists());
        assertTrue(dialog.isShowing()); // for another try
        assertEquals(1, Chats.count(chat));
        dialog.findViewById(R.id.video_record_cancel).performClick();
        // Idling lets the dialog finish closing before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        zhang.disconnect();
    }

    @Test
    public void placesWaitForAFixAndComeOnRetry() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        ChatActivityNew chat = Chats.openFrom(main, zhang, "张伟");
        Intent pick = AvMedia.placePicker(chat);
        LocationManager lm = (LocationManager) Im.app().getSystemService(Context.LOCATION_SERVICE);
        // With both location providers off, no fix can arrive.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ChoosePoiActivity poi = Robolectric.buildActivity(ChoosePoiActivity.class, pick).setup().get();
        TextView hint = poi.findViewById(R.id.excetion_hint);
        Im.waitFor("the failure", () -> hint.isShown() && hint.getText().toString().equals("定位失败，点击重试"));
        // Sending stays disabled while there is no location.
        assertFalse(poi.findViewById(R.id.btn_send).isEnabled());

        AvMedia.place(39.9090, 116.4120); // 王府井, 北京
        // A location is available now, and tapping the error area retries.
        poi.findViewById(R.id.exceptionLayout).performClick();
        ListView places = poi.findViewById(R.id.lvPios);
        Im.waitFor("the places nearby", () -> places.getAdapter().getCount() > 0);
        // Nearby places load, sending is enabled again and the error hint is hidden.
        assertTrue(poi.findViewById(R.id.btn_send).isEnabled());
        assertFalse(hint.isShown());
        zhang.disconnect();
    }
}
