/*
 * Sends the stored photo to the current chat on the UI thread, passing the same local path for
 * both image arguments of sendImageFromPath.
 */
package me.ele.qichat.core.mqtt.ui;

class SendImageRunnable implements Runnable {

    final PhotoProcessRunnable parent;
    final String imagePath;

    SendImageRunnable(PhotoProcessRunnable parent, String imagePath) {
        this.parent = parent;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        parent.activity.sendImageFromPath(parent.activity.chatId, parent.activity.chatName, parent.activity.chatType, imagePath, imagePath);
    }
}
