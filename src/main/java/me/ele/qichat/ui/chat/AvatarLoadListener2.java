/*
 * Image-loader callback tied to one row's holder. It shows the loaded bitmap on success, and the
 * default avatar on cancel, on failure or when the bitmap is null. It does nothing when loading
 * starts. It writes to holder.avatar directly and does not use the view argument.
 */
package me.ele.qichat.ui.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import me.ele.qichat.R;

class AvatarLoadListener2 implements ImageLoadingListener {
	final MemberViewHolder holder;
    final MemberListAdapter adapter;
	
	AvatarLoadListener2(final MemberListAdapter adapter, final MemberViewHolder holder){
		this.adapter=adapter;
		this.holder=holder;
	}
	
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		holder.avatar.setImageResource(R.drawable.avatar_default);
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A finished load can still hand back a null bitmap, so that case falls back to the
		// default avatar, as a failure does.
		if (loadedImage!=null) {
			holder.avatar.setImageBitmap(loadedImage);
		}else {
			holder.avatar.setImageResource(R.drawable.avatar_default);
		}					
		
	}
	
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		holder.avatar.setImageResource(R.drawable.avatar_default);
		
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {			
		
	}
}
