/*
 * Opens the contact's avatar full-screen in ImagePagerActivity when the avatar view is clicked. A
 * missing icon (null, empty, or the text "null" in any case) sends a flag saying no image exists,
 * plus the first character of the contact's name to draw instead. Any other icon value is made
 * into a full URL and passed as a one-item image list, opened at index 0.
 */
package me.ele.qichat.ui.contacts;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.app.pager.ImagePagerActivity;

class AvatarClickListener implements View.OnClickListener {

    final ContactInfoActivity activity;

    AvatarClickListener(ContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String imageUrl = activity.contact.getUser_icon();

        if (imageUrl == null || TextUtils.isEmpty(imageUrl)
            || "null".equals(imageUrl.toLowerCase())) {

            Intent intent = new Intent(activity, ImagePagerActivity.class);
            intent.putExtra("exist_image", false);
            // getPsnname must be non-empty here, since substring(0, 1) on an empty string throws.
            intent.putExtra("text_image_str", activity.contact.getPsnname().substring(0, 1));
            activity.startActivity(intent);

        } else {

            // Values already starting with "http" are used as they are; anything else is treated
            // as a key that ChatApi2.getImageUrl turns into a URL.
            if (!imageUrl.startsWith("http"))
                imageUrl = ChatApi2.getImageUrl(imageUrl);

            ArrayList<String> images = new ArrayList<>();
            images.add(imageUrl);

            Intent intent = new Intent(activity, ImagePagerActivity.class);
            intent.putExtra("image_urls", images);
            intent.putExtra("image_index", 0);
            activity.startActivity(intent);
        }
    }
}
