/*
 * Receives the image loader's callbacks for one chat row's avatar and writes the outcome into that
 * row's holder. A loaded bitmap replaces the image, while a cancel, a failure or a null bitmap
 * puts back the default avatar. Nothing happens when loading starts, because RoomListAdapter sets
 * the default before it asks for the image.
 */
package me.ele.qichat.ui.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import me.ele.qichat.R;

class AvatarLoadListener implements ImageLoadingListener {
    final RoomListAdapter adapter;
    final RoomViewHolder holder;

    AvatarLoadListener(RoomListAdapter adapter, RoomViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        holder.avatar.setImageResource(R.drawable.avatar_default);
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        if (bitmap != null) {
            holder.avatar.setImageBitmap(bitmap);
        } else {
            holder.avatar.setImageResource(R.drawable.avatar_default);
        }
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        holder.avatar.setImageResource(R.drawable.avatar_default);
    }
}
