/*
 * Final step of an avatar upload. On code 0 it builds the image URL from ServerUrls.getImageUrl
 * and uploadHash. It writes that URL to ContactRepository, the shown contact and the global user
 * info, and loads it into avatarView. Any other code, an exception or a network failure ends in
 * uploadHeadFailed.
 */
package me.ele.qichat.app.activity;

import android.net.Uri;

import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONObject;

import com.support.util.Logger;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.sync.ContactRepository;

class UploadHeadCallback implements HttpCallback {
    final UserInfoAcitivity userInfoActivity;

    UploadHeadCallback(UserInfoAcitivity activity) {
        userInfoActivity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        Logger.i("上传头像失败！");
        userInfoActivity.uploadHeadFailed();
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        try {
            // uploading is cleared before parsing, so a new upload can start whatever the reply
            // holds.
            userInfoActivity.uploading = false;
            JSONObject obj = new JSONObject(content);
            String info = obj.optString("msg");
            Logger.i("上传结果：" + info);
            // getInt throws when code is missing, which the catch handles as a failure.
            int code = obj.getInt("code");
            if (code == 0) {
                userInfoActivity.tos("上传头像成功！");
                // E.g. an uploadHash of abc gives the image base URL followed by ?hash=abc.
                String imageUrl = ServerUrls.getImageUrl() + "?hash=" + userInfoActivity.uploadHash;
                ContactRepository.getInstance().updateContIcon(userInfoActivity.contact.getId(), imageUrl);

                userInfoActivity.contact.setUser_icon(imageUrl);
                AppConstants.getUserInfo().setUser_icon(imageUrl);
                userInfoActivity.avatarView.setImageURI(Uri.parse(imageUrl));
            } else {
                userInfoActivity.uploadHeadFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("上传头像失败！" + content);
            userInfoActivity.uploadHeadFailed();
        }
    }
}
