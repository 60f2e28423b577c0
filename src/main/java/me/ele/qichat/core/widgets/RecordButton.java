/*
 * Runs one recording at a time from touch events. A press creates the file and the MediaRecorder,
 * and moves update the cancel state. A release, a system cancel, the time limit or detaching all
 * end it through finishRecord, which keeps or deletes the file. The recorder field doubles as the
 * recording flag: it is null whenever nothing is recording.
 */
package me.ele.qichat.core.widgets;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

import me.ele.qichat.app.AppConstants;

/**
 * Hold to talk: pressing starts an AMR recording into the sound folder, releasing ends it and
 * hands the file to the callback. Sliding the finger up off the button and releasing cancels;
 * recordings under one second are dropped; recording stops by itself after 60 seconds.
 */
public class RecordButton extends Button {
    private static final int MIN_SECONDS = 1;
    private static final int MAX_SECONDS = 60;
    private static final String TEXT_IDLE = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";
    private static final String TEXT_CANCEL = "松开手指，取消发送";

    private RecordStateCallback callback;
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    /**
     * Set by moves while recording, and read on release to choose between sending and cancelling.
     */
    private boolean cancelling;

    private final Runnable maxTimeReached = new Runnable() {
        @Override
        public void run() {
            finishRecord(false);
        }
    };

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnFinishedRecordListener(RecordStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recorder != null) {
                    // Touch coordinates are relative to the button, so a negative y means the
                    // finger is above its top edge.
                    cancelling = event.getY() < 0;
                    setText(cancelling ? TEXT_CANCEL : TEXT_RECORDING);
                }
                return true;
            case MotionEvent.ACTION_UP:
                finishRecord(cancelling);
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishRecord(true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecord() {
        // A second press while a recording runs is ignored.
        if (recorder != null) {
            return;
        }
        cancelling = false;
        File dir = new File(AppConstants.SAVE_SOUND_PATH);
        dir.mkdirs();
        // Each recording gets its own randomly named file with no extension.
        filePath = new File(dir, UUID.randomUUID().toString()).getAbsolutePath();
        if (callback != null) {
            // This is called before the recorder is set up, so it fires even when starting fails
            // below.
            callback.onStartRecord();
        }
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            new File(filePath).delete();
            Toast.makeText(getContext(), "无法录音，请检查录音权限", Toast.LENGTH_SHORT).show();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        setPressed(true);
        setText(TEXT_RECORDING);
        // Ends the recording as kept at the limit. The finger's later release then finds recorder
        // null and only resets the button.
        postDelayed(maxTimeReached, MAX_SECONDS * 1000L);
    }

    private void finishRecord(boolean cancel) {
        removeCallbacks(maxTimeReached);
        setPressed(false);
        setText(TEXT_IDLE);
        // The pressed state and text are reset before this check, so the button returns to idle
        // even when nothing was recording.
        if (recorder == null) {
            return;
        }
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop fails when nothing was recorded yet
            stopped = false;
        }
        recorder.release();
        recorder = null;
        // Whole seconds, rounded down and capped at MAX_SECONDS: 1900 ms gives 1, while 900 ms
        // gives 0 and the recording is dropped as too short.
        int seconds = (int) Math.min(MAX_SECONDS, (SystemClock.elapsedRealtime() - startTime) / 1000);
        if (cancel || !stopped || seconds < MIN_SECONDS) {
            new File(filePath).delete();
            // A deliberate cancel stays silent; only a failed stop or a short recording shows the
            // toast.
            if (!cancel) {
                Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (callback != null) {
            callback.onFinishedRecord(filePath, seconds);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels any running recording when the view leaves the window, so the recorder is
        // released and the file deleted.
        finishRecord(true);
        super.onDetachedFromWindow();
    }
}
