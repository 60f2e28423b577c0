/*
 * Applies the server reply to a contact refresh. The first object of the reply's "data" array
 * replaces activity.contact, is saved through ContactRepository with a flag for a changed
 * department code, and is redrawn by showDetail. A usable user_icon is made absolute and posted as
 * a ChannelChangeMessage when it differs from the old icon. That icon is also copied to the
 * signed-in user's own info when this contact is that user, and stored in the repository, the
 * contact and the avatar view. An empty reply, or a missing or empty data array, changes nothing.
 */
package me.ele.qichat.ui.contacts;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.support.util.Logger;

import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.mqtt.event.ChannelChangeMessage;
import me.ele.qichat.core.sync.ContactRepository;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContactUpdateCallback implements HttpCallback {

    final ContactInfoActivity activity;

    ContactUpdateCallback(ContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        Logger.i("更新联系人数据成功!");
        Logger.i(response);
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jo = new JSONObject(response);
                JSONArray ja = jo.optJSONArray("data");
                if (ja != null && ja.length() > 0) {
                    JSONObject content = ja.optJSONObject(0);
                    if (content != null) {
                        // The old contact is kept so its department code and icon can be compared
                        // with the new copy.
                        final Contact oldCont = activity.contact;
                        activity.contact = Contact.fromJson(content.toString());
                        // The old department code is the receiver, so it must be non-null; a null
                        // new code counts as changed.
                        boolean deptChanged = !oldCont.getDeptcode()
                            .equals(activity.contact.getDeptcode());
                        ContactRepository.getInstance().updateContact(activity.contact, deptChanged);
                        activity.showDetail();
                        // optString yields an empty string for a missing key and the text "null"
                        // for a JSON null, which is why both are rejected next.
                        String icon = content.optString("user_icon");
                        if (icon != null && !TextUtils.isEmpty(icon) && !"null"
                            .equals(icon.toLowerCase())) {
                            // A bare hash "abc" becomes ServerUrls.getImageUrl() + "?hash=abc",
                            // while a value starting with "http" is kept unchanged.
                            if (icon != null && !icon.startsWith("http"))
                                icon = ServerUrls.getImageUrl() + "?hash=" + icon;

                            // The comparison uses the normalized new icon, so an unchanged icon
                            // posts no event, and an old null icon posts none either.
                            if (oldCont.getUser_icon() != null && !oldCont.getUser_icon()
                                .equals(icon)) {
                                ChannelChangeMessage message = new ChannelChangeMessage(
                                    activity.contact.getId(), 0, activity.contact.getUser_icon());
                                de.greenrobot.event.EventBus.getDefault().post(message);
                            }

                            // When the refreshed contact is the signed-in user, the app-wide user
                            // info also receives the new icon.
                            if (activity.contact != null && activity.contact.getId() != null
                                && activity.contact.getId()
                                .equals(AppConstants.getUserId()))
                                AppConstants.getUserInfo().setUser_icon(icon);

                            ContactRepository.getInstance()
                                .updateContIcon(activity.contact.getId(), icon);
                            // Assumes the activity's current layout contains iv_user_icon as a
                            // SimpleDraweeView.
                            SimpleDraweeView imageView = (SimpleDraweeView) activity
                                .findViewById(R.id.iv_user_icon);
                            Logger.i("最新头像：" + icon);
                            activity.contact.setUser_icon(icon);
                            if (!TextUtils.isEmpty(icon) && !icon.equals("null"))
                                imageView.setImageURI(Uri.parse(icon));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
