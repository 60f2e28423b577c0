/*
 * Builds the image pager once the activity's messages are loaded. It turns each message into an
 * ImageItem with a display URL, installs the adapter, the indicator text and the page listener,
 * then jumps to the image whose message id came in the intent. It reads and writes the activity's
 * fields through the LoadMessagesTask it holds, so those messages must be set before it runs.
 */
package me.ele.qichat.app.pager;

import android.widget.Toast;

import java.util.ArrayList;

import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.mqtt.group.EncodedImage;
import me.ele.qichat.core.mqtt.group.ImageUploader;
import me.ele.qichat.core.mqtt.message.ChatMessage;

class PagerInitTask implements Runnable {
    final LoadMessagesTask host;

    PagerInitTask(final LoadMessagesTask loadMessagesTask) {
        host = loadMessagesTask;
    }

    @Override
    public void run() {
        // Without messages there is nothing to page through, so a toast reports that the image
        // failed to load and the activity closes.
        if (host.mActivity.mMessages == null) {
            Toast.makeText(host.mActivity, "图片加载失败", Toast.LENGTH_SHORT).show();
            host.mActivity.finish();
            return;
        }
        String messageId = host.mActivity.getIntent().getStringExtra("messageId");
        // Defaults to the first page when no message matches the intent's id; if several match,
        // the last one wins.
        host.mActivity.mCurrentPosition = 0;
        ArrayList<ImageItem> originalImages = new ArrayList<>();
        int size = host.mActivity.mMessages.size();
        // One size holder is reused: calculateSize overwrites its width and height for each
        // non-GIF message.
        EncodedImage output = new EncodedImage();
        for (int i = 0; i < size; i++) {
            ChatMessage message = host.mActivity.mMessages.get(i);
            if (messageId != null && messageId.equals(message.getId())) {
                host.mActivity.mCurrentPosition = i;
            }
            String url = message.getContent();
            // Null content and paths starting with "/" are kept as they are; only other values are
            // turned into server image URLs.
            if (!(url == null || url.startsWith("/"))) {
                // image type 1 is a GIF, loaded at its original size
                if (message.getImageType() == 1) {
                    url = ChatApi2.getImageUrl(url);
                } else {
                    ImageUploader.calculateSize(output, message.getSizeRatio(), AppConstants.ScreenWidth,
                            AppConstants.ScreenHeight);
                    // The casts truncate the computed sizes to whole pixels.
                    url = ChatApi2.getImageUrl(url, (int) output.width, (int) output.height);
                }
            }
            // Every message adds exactly one item, so page indexes match message indexes and
            // mCurrentPosition stays a valid page.
            originalImages.add(new ImageItem(url, message.getImageType() == 1));
        }
        ImagePagerAdapter adapter = new ImagePagerAdapter(host.mActivity, host.mActivity
                .getSupportFragmentManager(), originalImages);
        host.mActivity.mViewPager.setAdapter(adapter);
        // Shows 1 of the total before the jump below; PageChangeListener updates the text on later
        // selections.
        String text = host.mActivity.getString(R.string.viewpager_indicator, 1, host.mActivity.mViewPager.getAdapter()
                .getCount());
        host.mActivity.mIndicator.setText(text);
        host.mActivity.mViewPager.setOnPageChangeListener(new PageChangeListener(this));
        host.mActivity.mViewPager.setCurrentItem(host.mActivity.mCurrentPosition);
    }
}
