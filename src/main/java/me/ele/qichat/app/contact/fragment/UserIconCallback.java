/*
 * Handles the user info response requested by UserCenterFragment.UpdateUserHeadImg. When msg
 * matches the fixed success text, the first data entry's user_icon and id update the contact
 * repository and the fragment's avatar. An empty body or any parse error shows a toast, and a
 * network failure is only logged.
 */
package me.ele.qichat.app.contact.fragment;

import android.net.Uri;
import android.text.TextUtils;

import com.support.util.Logger;

import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.core.util.CommonUtil;

import org.json.JSONObject;

class UserIconCallback implements HttpCallback {
   final UserCenterFragment userCenterFragment;

   UserIconCallback(UserCenterFragment userCenterFragment) {
      this.userCenterFragment = userCenterFragment;
   }

   @Override
   public void onFailure(Exception e) {
      Logger.e("" + e.getMessage());
   }

   @Override
   public void onSuccess(int code, String body) {
      if(!TextUtils.isEmpty(body)) {
         try {
            JSONObject response = new JSONObject(body);
            // getString throws when msg is missing, and the catch below handles it.
            if(response.getString("msg").equals("操作成功")) {
               // Only the first element is read; an empty data array throws and ends in the catch.
               JSONObject userJson = response.getJSONArray("data").getJSONObject(0);
               if(userJson != null) {
                  String userIcon = userJson.getString("user_icon");
                  // A blank icon leaves both the repository and the avatar unchanged.
                  if(userIcon != null && userIcon.trim().length() > 0) {
                     String userId = userJson.getString("id");
                     ContactRepository.getInstance().updateContIcon(userId, userIcon);
                     // The default avatar is set first and then replaced by the icon URL, so
                     // "a.png" becomes a URL through ChatApi2.getImageUrl while a value starting
                     // with "http" is used as is.
                     this.userCenterFragment.setDefaultAvatar();
                     if(userIcon != null && !userIcon.equals("null")) {
                        if(!userIcon.startsWith("http")) {
                           userIcon = ChatApi2.getImageUrl(userIcon);
                        }

                        this.userCenterFragment.userIconView.setImageURI(Uri.parse(userIcon));
                     } else {
                        this.userCenterFragment.setDefaultAvatar();
                     }

                     Logger.i("user_icon", userIcon);
                  }
               }
            }
         } catch (Exception e) {
            // Catches every exception from parsing and the view updates alike, showing the same
            // toast as an empty body.
            CommonUtil.showToast("数据为空");
         }

      } else {
         CommonUtil.showToast("数据为空");
      }
   }
}
