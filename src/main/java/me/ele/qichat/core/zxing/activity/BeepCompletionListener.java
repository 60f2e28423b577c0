/*
 * Rewinds the beep MediaPlayer to its start each time playback completes, so the capture activity
 * can play the beep again from the beginning.
 */
package me.ele.qichat.core.zxing.activity;

import android.media.MediaPlayer;

class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
	final MipcaActivityCapture activity;
	BeepCompletionListener(MipcaActivityCapture activity) {
		this.activity=activity;
	}
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
}
