/*
 * Handles the attachment popup menu of the compose screen by starting one of two image sources for
 * a result. The first item opens the gallery picker with request code 0. The second starts the
 * camera with request code 1 and directs the photo into activity.tempImage.
 */
package me.ele.qichat.ui.mail;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.PopupMenu;

import me.ele.qichat.R;

class AttachmentMenuListener implements PopupMenu.OnMenuItemClickListener {
	
	final WriteMailActivity activity;
	
	AttachmentMenuListener(WriteMailActivity activity) {
		this.activity = activity;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		// Request code 0 tells the activity's result handling that the image came from the gallery
		// picker rather than the camera.
		case R.id.action_0:
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, 0);
			break;
		case R.id.action_1:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// mkdir creates only the last directory level, so the grandparent directory must
			// already exist for the camera to write here.
			if (!activity.tempImage.getParentFile().exists()) 
				activity.tempImage.getParentFile().mkdir();
			// A file left over from an earlier capture is removed so that the camera writes a
			// fresh file at the same path.
			if (activity.tempImage.exists()) {
				activity.tempImage.delete();
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.tempImage));
			activity.startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
		// Returning false reports the click as not consumed.
		return false;
	}
}
