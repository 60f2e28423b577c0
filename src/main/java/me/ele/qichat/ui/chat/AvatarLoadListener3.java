/*
 * Image-loader listener that fills one member row's avatar. A delivered bitmap is shown, while a
 * cancelled load, a failed load, or a completed load with a null bitmap falls back to the default
 * avatar drawable. The adapter reference is stored but not read here.
 */
package me.ele.qichat.ui.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import me.ele.qichat.R;

class AvatarLoadListener3 implements ImageLoadingListener {
    final MemberAdapter adapter;
    final MemberViewHolder2 holder;

AvatarLoadListener3(MemberAdapter adapter, MemberViewHolder2 memberViewHolder2) {
    this.adapter = adapter;
    this.holder = memberViewHolder2;
}

@Override
public void onLoadingCancelled(String uri, View image) {
    holder.avatar.setImageResource(R.drawable.avatar_default);
}

@Override
public void onLoadingComplete(String uri, View image, Bitmap bitmap) {
    // The loader can report completion without a bitmap, so null is treated like a failure and the
    // row shows the default avatar rather than nothing.
    if (bitmap != null) {
        holder.avatar.setImageBitmap(bitmap);
    } else {
        holder.avatar.setImageResource(R.drawable.avatar_default);
    }
}

@Override
public void onLoadingFailed(String uri, View image, FailReason failReason) {
    holder.avatar.setImageResource(R.drawable.avatar_default);
}

/**
 * Nothing to do here, because onBindViewHolder has already set the default avatar before starting
 * the load.
 */
@Override
public void onLoadingStarted(String uri, View image) {
}
}
