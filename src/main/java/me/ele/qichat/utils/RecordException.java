/*
 * Checked exception carrying a message and the dialog it came from.
 */
package me.ele.qichat.utils;

public class RecordException extends Exception {
    final VideoRecordDialog dialog;

    public RecordException(VideoRecordDialog dialog, String message) {
        super(message);
        this.dialog = dialog;
    }
}
