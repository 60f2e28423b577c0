package me.ele.qichat.core.widgets;

/**
 * RecordButton's recording events.
 */
public interface RecordStateCallback {
    /** Recording has begun. */
    void onStartRecord();

    /** A recording long enough to send is saved at audioPath; audioTime is its length in seconds. */
    void onFinishedRecord(String audioPath, int audioTime);
}
