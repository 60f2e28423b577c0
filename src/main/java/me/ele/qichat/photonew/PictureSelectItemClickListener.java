/*
 * Handles item taps on the bucket list and the image grid, telling them apart by the parent view.
 */
package me.ele.qichat.photonew;

import android.view.View;
import android.widget.AdapterView;

class PictureSelectItemClickListener implements AdapterView.OnItemClickListener {
    final PictureSelectActivity activity;

    PictureSelectItemClickListener(PictureSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == activity.bucketList) {
            // Choosing a different bucket swaps the grid's data and the title to that bucket;
            // tapping the current one only closes the list.
            if (activity.bucketAdapter.getSelectPosition() != position) {
                activity.bucketAdapter.setSelectPosition(position);

                PictureSelectActivity.currentBucket = activity.buckets.get(position);
                if (PictureSelectActivity.currentBucket != null) {
                    activity.imageAdapter.setData(PictureSelectActivity.currentBucket.imageList);
                    activity.imageAdapter.notifyDataSetChanged();

                    activity.bucketNameText.setText(PictureSelectActivity.currentBucket.bucketName);
                }
            }

            // Runs in both cases, so any pick closes the list.
            activity.toggleBucketList();

        } else if (parent == activity.imageGrid) {
            // Opens the pager over the current bucket at the tapped position.
            activity.launchPicturePager(PictureSelectActivity.REQUEST_CURRENT_BUCKET, position);

        }
    }
}
