/*
 * Receives the image list produced by the spider request started in AvatarLongClickListener,
 * carried in the message's obj. A non-empty list opens ImagePagerActivity at the first image; a
 * null or empty list shows a toast instead.
 */
package me.ele.qichat.ui.contacts;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import me.ele.qichat.app.pager.ImagePagerActivity;

final class SpiderResultHandler implements Handler.Callback {

    final AvatarLongClickListener owner;

    SpiderResultHandler(AvatarLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The cast is unchecked: obj must be an ArrayList of strings or null, and any other type
        // throws ClassCastException here.
        final ArrayList<String> images = (ArrayList<String>) msg.obj;
        if (images != null && images.size() > 0) {
            Intent intent = new Intent(owner.activity, ImagePagerActivity.class);
            intent.putExtra("image_urls", images);
            intent.putExtra("image_index", 0);
            owner.activity.startActivity(intent);
        } else {
            owner.activity.tos("哎呀，没有扒到美女头像！");
        }
        return true;
    }
}
