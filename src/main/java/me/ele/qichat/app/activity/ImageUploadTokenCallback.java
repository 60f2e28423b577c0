/*
 * First network step of an avatar upload. Once a token is available, it compresses the chosen
 * bitmap to JPEG, Base64-encodes it and posts it with the token, passing the reply to
 * uploadCallback. A missing token or any exception ends in uploadHeadFailed, which clears the
 * activity's uploading flag.
 */
package me.ele.qichat.app.activity;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONObject;

import com.support.util.Logger;

class ImageUploadTokenCallback extends TokenCallback {
    final UserInfoAcitivity userInfoActivity;
    final Bitmap bitmap;
    final HttpCallback uploadCallback;

    ImageUploadTokenCallback(UserInfoAcitivity activity, Bitmap bitmap, HttpCallback uploadCallback) {
        userInfoActivity = activity;
        this.bitmap = bitmap;
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void onError() {
        Logger.i("获取Token失败！无法上传头像！");
        userInfoActivity.uploadHeadFailed();
    }

    @Override
    public void onSuccess(String token) {

        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            // Quality 80 on the 0 to 100 JPEG scale; compress writes the whole image into bos
            // before its bytes are read below.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            // Base64.DEFAULT wraps lines, so data contains newline characters and is sent that way
            // inside the JSON body.
            byte[] bytes = Base64.encode(bos.toByteArray(), Base64.DEFAULT);
            String data = new String(bytes);
            JSONObject message = new JSONObject();
            message.put("token", token);
            message.put("data", data);
            ChatApi.postUploadImageRequest(message, uploadCallback);
        } catch (Exception e) {
            Logger.i("上传图片失败！。。。。。。。。。。。");
            e.printStackTrace();
            userInfoActivity.uploadHeadFailed();
        } finally {
            // The stream is closed on both the success and exception paths; an error from close is
            // only logged.
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
