/*
 * Helpers for chat rich text: a host check on URLs against a fixed list, and a one-call entry
 * point to HTML-to-Spanned conversion.
 */
package me.ele.qichat.core.mqtt.richtext;

import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;

public class HtmlUtils {

    private static final String[] TRUSTED_HOSTS = new String[]{"delivery.example", "backend.example"};

    /**
     * Returns false for an empty url or one without a host. Otherwise the host must equal a listed
     * host or end with "." plus it. Example: sub.backend.example matches, while xbackend.example
     * does not.
     */
    public static boolean canAddToken(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                for (String trustedHost : TRUSTED_HOSTS) {
                    if (host.equals(trustedHost) || host.endsWith("." + trustedHost)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds a new converter for every call, because each converter accumulates its text in its
     * own builder.
     */
    public static Spanned parseHtml(final String source, OnTagClickListener listener) {
        HtmlConverter html = new HtmlConverter(source, listener);
        return html.convert();
    }
}
