/*
 * Opens ShareActivity from a "qichat:" URL whose parameters carry the link, title and image URL.
 */
package me.ele.qichat.core.mqtt.richtext;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import com.support.util.Logger;

import me.ele.qichat.core.mqtt.ui.ShareActivity;

public class ShareUrlHandler {

    /**
     * Any URL with the prefix returns true, even when no known key is present. In that case the
     * missing values stay empty strings. Example: "qichat:link=a&title=Hi%20there&imgurl=b" yields
     * link "a", title "Hi there" and imgUrl "b".
     */
    public static boolean shareUrl(Context context, String shareUrl) {
        boolean result = false;
        if (shareUrl != null && shareUrl.startsWith("qichat:")) {
            Logger.v("msg", "" + shareUrl);
            // replace removes every occurrence of "qichat:", not only the prefix.
            shareUrl = shareUrl.replace("qichat:", "");
            String[] array = shareUrl.split("&");
            if (array != null) {
                String link = "";
                String imgUrl = "";
                String title = "";
                // Unknown parts are ignored, and a repeated key keeps its last value.
                for (String item : array) {
                    if (item != null) {
                        if (item.startsWith("link=")) {
                            link = item.substring("link=".length());
                        } else if (item.startsWith("title=")) {
                            title = item.substring("title=".length());
                            try {
                                // Only the title is URL-decoded as UTF-8. If decoding fails, the
                                // raw text is kept.
                                title = URLDecoder.decode(title, "UTF-8");
                            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        } else if (item.startsWith("imgurl=")) {
                            imgUrl = item.substring("imgurl=".length());
                        }
                    }
                }
                ShareActivity.startActivity(context, link, title, imgUrl);
                result = true;
            }
        }
        return result;
    }
}
