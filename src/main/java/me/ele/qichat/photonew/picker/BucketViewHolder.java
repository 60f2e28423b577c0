/*
 * Holds the looked-up views of one bucket row so BucketAdapter.getView can refill a recycled row
 * without searching its view tree again.
 */
package me.ele.qichat.photonew.picker;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class BucketViewHolder {
    final BucketAdapter adapter;
    TextView count;
    SimpleDraweeView image;
    TextView name;
    View selectIcon;

    BucketViewHolder(BucketAdapter adapter) {
        this.adapter = adapter;
    }
}
