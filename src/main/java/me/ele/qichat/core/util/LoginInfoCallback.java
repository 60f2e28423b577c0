/*
 * Parses the login-info JSON response. It stores identity fields on the token manager's success
 * listener and copies the profile into AppConstants, ConfigStore and ContactRepository. When
 * "expiretime" is absent or null nothing is stored. In every case super.onSuccess runs last with
 * the raw response, so whatever it triggers sees the fields already written. A JSONException from
 * a required key stops parsing midway and leaves the earlier writes in place.
 */
package me.ele.qichat.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.support.util.Logger;
import com.support.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.db.PhoneContactDatabase;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.core.sync.OrgScope;
import me.ele.qichat.ui.chat.JsonResponseHandler;
import me.ele.qichat.ui.chat.OnErrorListener;
import me.ele.qichat.ui.chat.OnSuccessListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoginInfoCallback extends JsonResponseHandler {

    final TokenManager authManager;

    public LoginInfoCallback(TokenManager authManager,Context context, OnSuccessListener onSuccessListener, OnErrorListener onErrorListener) {
        super(context, onSuccessListener, onErrorListener);
        this.authManager = authManager;
    }

    @Override
    public void onFailure(Exception e) {
        super.onFailure(e);
        Logger.v("ly", " ====>> " + e.getMessage());
    }

    @Override
    public void onSuccess(int statusCode, String responseString) {
        Logger.v("ly"," ==onSuccess==>> "+responseString);
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // isNull is true both for a missing key and for JSON null, so either one skips all
            // parsing.
            if(!jsonObject.isNull("expiretime")) {
                // These fields have the same names LoginSuccessListener passes to saveToken.
                // getLong, getJSONObject and getString throw when "info", "id" or "user_code" is
                // missing.
                this.authManager.successListener.expireTime = jsonObject.getLong("expiretime");
                JSONObject userInfo = jsonObject.getJSONObject("info");
                this.authManager.successListener.userId =  userInfo.getString("id");
                this.authManager.successListener.userCode = userInfo.getString("user_code");
                // Either of these two postname values turns meeting booking off. Any other value,
                // including a missing postname (optString gives ""), turns it on.
                if("骑手".equals(userInfo.optString("postname"))||"服务员".equals(userInfo.optString("postname"))) {
                    this.authManager.successListener.canOrderMeeting = false;
                } else {
                    this.authManager.successListener.canOrderMeeting = true;
                }
                AppConstants.setDeptCode(userInfo.optString("dept_code"));
                AppConstants.setPostName(userInfo.optString("postname"));
                AppConstants.setWorkCode(userInfo.optString("workcode"));

                // Only the value 1 enables the whitelist; a missing key defaults to 0 and switches
                // it off.
                int flag = userInfo.optInt("isWhiteList",0);
                if(flag == 1){
                    ConfigStore.setIsWhiteName(App.context,true);
                }else{
                    ConfigStore.setIsWhiteName(App.context,false);
                }

                String lastUsername = ConfigStore.getLastUsername(App.context);
                String userCode = this.authManager.successListener.userCode ;
                // When the user code differs from the last recorded login, the phone-contact
                // database is closed and deleted before the new code is stored.
                if(!userCode.equals(lastUsername)){
                    PhoneContactDatabase.getInstance().closeAndDelete();
                }
                ConfigStore.setLastUsername(App.context,userCode);

                //通讯录数据库打开密码
                String dbPW = ConfigStore.getContactDBPassword(App.context);
                // The contact database password is set only when none is stored. It becomes the
                // saved device_id, or the literal text "null" when no device_id exists, and this
                // code never replaces it afterwards.
                if(TextUtils.isEmpty(dbPW)){
                    String deviceId = PrefsUtils.get(App.context, "device_id", "null").toString();
                    ConfigStore.setContactDBPassword(App.context,deviceId);
                }
                AppConstants.setSex(userInfo.optString("sex"));
                AppConstants.setMobile(userInfo.optString("mobile"));
                AppConstants.setPsnname(userInfo.optString("psnname"));
                AppConstants.setFatpsname(userInfo.optString("fatpsnname"));
                AppConstants.setCityName(userInfo.optString("city_name"));
                AppConstants.setFatpsncode(userInfo.optString("fatpsncode"));
                AppConstants.setUserIcon(userInfo.optString("user_icon"));
                AppConstants.setEmail(userInfo.optString("email"));

                JSONArray mypkorgs = userInfo.optJSONArray("mypkorgs");
                // An absent array leaves the previous my_pk_orgs untouched, while a present one,
                // even an empty one, replaces it. Entries are read with optString, so non-string
                // values become text.
                if(null != mypkorgs){
                    List<String> list = new ArrayList<>();
                    for(int i=0,size=mypkorgs.length();i<size;i++){
                        list.add(mypkorgs.optString(i,""));
                    }
                    AppConstants.my_pk_orgs =  list;
                    // Saved under the user's workcode with the MYORG scope; the visible-org list
                    // below uses VISIABLEORG instead.
                    ContactRepository.setLocalOrgs(userInfo.optString("workcode"),list, OrgScope.MYORG);
                }

                JSONArray pkorgs = userInfo.optJSONArray("pkorgs");
                if(null != pkorgs){
                    List<String> list = new ArrayList<>();
                    for(int i=0,size=pkorgs.length();i<size;i++){
                        list.add(pkorgs.optString(i,""));
                    }
                    AppConstants.my_visiable_orgs = list;
                    ContactRepository.setLocalOrgs(userInfo.optString("workcode"),list, OrgScope.VISIABLEORG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onSuccess(statusCode, responseString);
    }
}
