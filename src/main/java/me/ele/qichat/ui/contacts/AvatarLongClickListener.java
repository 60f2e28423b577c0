/*
 * Handles a long press on the contact's avatar by comparing a digest of the contact's name with a
 * fixed value. Only on a match does it start ContactRepository.userIconSpider, whose result
 * reaches SpiderResultHandler through a Handler. The press is consumed only on a match, so any
 * other long press falls through.
 */
package me.ele.qichat.ui.contacts;

import android.os.Handler;
import android.view.View;

import com.support.util.DigestUtil;

import me.ele.qichat.core.sync.ContactRepository;

class AvatarLongClickListener implements View.OnLongClickListener {

    final ContactInfoActivity activity;

    AvatarLongClickListener(ContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        final String name = DigestUtil.digest2Str(activity.contact.getPsnname());
        if ("c03b43fd820a07621e46ecca07ecdcf7".equals(name)) {
            ContactRepository.getInstance()
                .userIconSpider(new Handler(new SpiderResultHandler(this)));
            return true;
        }
        return false;
    }
}
