/*
 * Static entry points for the app's server calls; no state is kept between calls. Many methods
 * send nothing themselves. They put their arguments into a request object, pass it to
 * TokenManager.getToken, and that object carries on after the token step. Other methods build a
 * JSON body or query string from a token the caller supplies. They then call ApiClient, HttpClient
 * or RequestExecutor directly and report through an HttpCallback, JsonResponseHandler or
 * JsonResultHandler. The sync* methods read the stored token and call the server synchronously.
 * They return a count or a list, with -1 or null for the failures they catch.
 */
package me.ele.qichat.core.api;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.ele.net.HttpClient;
import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.webbean.VisibleMobile;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.search.model.SearchRequestBean;
import me.ele.qichat.core.search.model.SearchRequestSortBean;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.ui.chat.JsonResponseHandler;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.support.util.Logger;

/**
 * Has no fields, and all its methods are static. Calls share only the TokenManager singleton and
 * the URLs read from ServerUrls.
 */
public class ChatApi {

    /**
     * Does nothing; callers use the static methods directly.
     */
    public ChatApi() {

    }

    public static void PostFeedbackApi(final String topid, final String content, final String feedLevel, final HttpCallback callback) {
        // This is the token-first pattern used by most asynchronous methods here. The request
        // object given to getToken holds content, feedLevel and callback.
        TokenManager.getInstance().getToken(new FeedbackRequest(content, feedLevel, callback));
    }

    public static void PostNoticeListApi(final String userId, final int pageNo, final int pageSize, final HttpCallback callback) {
        // Page number and page size go to NoticesCallback with callback, under the same
        // token-first pattern.
        TokenManager.getInstance().getToken(new NoticesCallback(pageNo, pageSize, callback));
    }

    public static void PostincrReadCount(final String id, final HttpCallback callback) {
        TokenManager.getInstance().getToken(new IncrReadCountRequest(id, callback));
    }

    public static void getArticleContent(final String id, final HttpCallback callback) {
        TokenManager.getInstance().getToken(new ArticleContentCallback(id, callback));
    }

    public static void getRecentContact(final String token, final HttpCallback callback) {
        // The token is sent as the token query value. When it is null or empty, no request is made
        // and the callback fails at once with a NullPointerException, so callback must not be
        // null.
        if (!TextUtils.isEmpty(token)) {
            // The token is concatenated into the query without URL encoding.
            ApiClient.get(ServerUrls.getRecentContactUrl() + "?token=" + token, callback);
        } else {
            callback.onFailure(new NullPointerException("token error"));
        }
    }

    //获取聊天列表
    public static void getChatRecode(final int pageNumber, final int pageSize, final String msgFrom, final String msgTo, final int type, final HttpCallback callback) {
        // All six values are captured in ChatRecordCallback and are only turned into a request
        // after the token step.
        TokenManager.getInstance().getToken(new ChatRecordCallback(pageNumber, pageSize, msgFrom, msgTo, type, callback));
    }

    public static void getSearchByArticle(final SearchRequestSortBean searchRequestSortBean, final HttpCallback callback) {
        // getSearchByArticle and getSearchKeyByHelper take the same SearchRequestSortBean but pass
        // it to different callback classes. getSearchKeyList takes a SearchRequestBean instead.
        TokenManager.getInstance().getToken(new SearchArticleCallback(searchRequestSortBean, callback));
    }

    //获取关键词问题
    public static void getSearchKeyByHelper(final SearchRequestSortBean searchRequestSortBean, final HttpCallback callback) {
        TokenManager.getInstance().getToken(new SearchHelperCallback(searchRequestSortBean, callback));
    }

    //资讯搜索列表
    public static void getSearchKeyList(final SearchRequestBean searchRequestBean, final HttpCallback callback) {
        TokenManager.getInstance().getToken(new SearchArticleListCallback(searchRequestBean, callback));
    }

    //签到记录查询
    public static void getSignLogsRequest(String userToken, String uid, long start, long end, int pageNo, int pageSize, JsonResponseHandler callback) {
        // This overload passes false for useCache.
        getSignLogsRequest(userToken, uid, start, end, pageNo, pageSize, false, callback);
    }

    //签到记录查询
    public static void getSignLogsRequest(String userToken, String uid, long start, long end, int pageNo, int pageSize, boolean useCache, JsonResponseHandler callback) {
        // Entries are added only when they carry a value. A null or empty token or uid is left
        // out, and start or end is left out unless positive. For example, start = 0 and end = 1700
        // add only end besides token and uid.
        Map<String, String> paraMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(userToken)) {
            paraMap.put("token", userToken);
        }
        if (!TextUtils.isEmpty(uid)) {
            paraMap.put("uid", uid);
        }
        if (start > 0) {
            paraMap.put("start", start + "");
        }
        if (end > 0) {
            paraMap.put("end", end + "");
        }

        // The map, content type and useCache flag all go to ApiClient.get, which decides how the
        // map is put into the request.
        ApiClient.get(ServerUrls.getSignInLogsUrl(), paraMap, "application/json", useCache, callback);
    }

    public static void getLoadingPage(String hash, final HttpCallback callback) {
        // device=1 is fixed, and hash is appended unencoded as the hash value.
        ApiClient.get(ServerUrls.getLoadingPage() + "?device=1&hash=" + hash, callback);
    }

    //修改密码接口
    public static void postAmendPwdRequest(JSONObject params, HttpCallback callback) {
        // A null params throws at toString(). That and any exception from ApiClient.post are
        // only printed, and the callback is never called.
        try {
            ApiClient.post(ServerUrls.getChangePassword(), params.toString(), "application/json", callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //个人APP状态更新接口
    public static void postActUrlRequest(JSONObject params, HttpCallback callback) {
        // Same handling as postAmendPwdRequest: a null params, or a throw from ApiClient.post, is
        // printed and callback is not told.
        try {
            ApiClient.post(ServerUrls.getActUrl(), params.toString(), "application/json", callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存移动端的通讯录好友接口
    public static void postContsRequest(JSONObject params, HttpCallback callback) {
        try {
            ApiClient.post(ServerUrls.getContactsUrl(), params.toString(), "application/json", callback);
            // The URL is logged only when post returns without throwing.
            Logger.i("url:" + ServerUrls.getContactsUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取部门列表
    public static void postDeptRequest(final HttpCallback callback) {
        // Takes only a callback; DepartmentSyncCallback gets it and works after the token step.
        TokenManager.getInstance().getToken(new DepartmentSyncCallback(callback));
    }

    //重置密码发送短信验证码接口
    public static void postGetVerifyCodeRequest(String mobilePhoneNum, String idcardNo, JsonResponseHandler callback) {
        // JSONObject.put removes a key whose value is null, so a null phone number or ID number is
        // missing from the body, not sent as null. The catch only prints, and the request is sent
        // either way with whatever was put.
        JSONObject params = new JSONObject();
        try {
            params.put("identity", mobilePhoneNum);
            params.put("idno", idcardNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.post(ServerUrls.getRestorePwdSmsUrl(), params.toString(), "application/json", callback);
    }

    //获取可见手机号
    public static void postGetVisibleMobiles(HttpCallback callback) {
        TokenManager.getInstance().getToken(new VisibleMobilesCallback(callback));
    }

    public static void postLinkOrderRequest(String orderType, JSONObject params, HttpCallback callback) {
        // The workflow URL already ends in "/workflow/flow/service"; orderType is added as the last
        // path segment: order type "x" gives ".../service/x". Replies reach callback through
        // StringCallbackForwarder.
        HttpClient client = HttpClient.getInstance();
        // params.toString() sits outside any try, so a null params throws NullPointerException to
        // the caller.
        client.postAsync(ServerUrls.getWorkflowPostUrl(), "/" + orderType, null
                , params.toString(), "application/json", new StringCallbackForwarder(callback));
    }

    //查可用会议室
    public static void postMeetingRoom(final String bookDate, final HttpCallback callback) {
        TokenManager.getInstance().getToken(new MeetingRoomQueryCallback(bookDate, callback));
    }

    //订会议室
    public static void postMeetingbook(final int roomId, final String bookDate, final String bookReason, final String personNumber, final String meetingTitle, final String meetingHost, final int timeFrom, final int timeTo, final HttpCallback callback) {
        // All nine booking values are captured in MeetingBookCallback in this order. timeFrom and
        // timeTo stay ints.
        TokenManager.getInstance().getToken(new MeetingBookCallback(roomId, bookDate, bookReason, personNumber, meetingTitle, meetingHost, timeFrom, timeTo, callback));
    }

    //查询会议
    public static void postMeetings(final int page, final boolean mine, final HttpCallback callback) {
        // The page and the mine flag go to MeetingsCallback.
        TokenManager.getInstance().getToken(new MeetingsCallback(page, mine, callback));
    }

    //二维码验证
    public static void postQRcode(String qrcode, String userToken, HttpCallback callback) {
        // Here the caller supplies the token instead of the TokenManager flow. A null token or
        // qrcode drops its key from the body.
        JSONObject params = new JSONObject();
        try {
            params.put("token", userToken);
            params.put("qrcode", qrcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.post(ServerUrls.getQRcodeUrl(), params.toString(), "application/json", callback);
    }

    //重签url处理接口
    public static void postReSignInUrl(String userToken, String uid, HttpCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("token", userToken);
            // uid + "" turns a null uid into the text "null", so username is always present. A
            // null userToken drops the token key.
            params.put("username", uid + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.post(ServerUrls.getReSignInUrl(), params.toString(), "application/json", callback);
    }

    //重置密码接口
    public static void postRestorePwdRequest(String mobilephoneNum, String newPwd, String conformPwd, JsonResponseHandler callback) {
        // Sends mobile, newpassword and confirmpassword. A null value drops its key, and the post
        // goes out even if a put failed.
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mobilephoneNum);
            params.put("newpassword", newPwd);
            params.put("confirmpassword", conformPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.post(ServerUrls.getRestorePwdUrl(), params.toString(), "application/json", callback);
    }
    //重置密码接口
    public static void postRestorePwdRequest(String mobilephoneNum, String idcardNo, HttpCallback callback) {
        // Unlike the other overload, this catch covers both building and posting. It reports a
        // JSONException to callback when callback is not null; other exceptions from
        // ApiClient.post are not caught here.
        try {
            JSONObject newJSON = new JSONObject();
            newJSON.put("usercode", mobilephoneNum);
            newJSON.put("idno", idcardNo);

            ApiClient.post(ServerUrls.getRestorePwd(), newJSON.toString(), "application/json", callback);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("发送网络请求失败，请检查网络是否可用！失败信息:" + e.getMessage());
            if (callback != null)
                callback.onFailure(e);
        }
    }

    //签到
    public static void postSignInRequest(String deviceId, String userToken, String longtitude, String latitude
            , String address, String note, String nickName, String province, String city, String area, String country, JsonResponseHandler callback) throws JSONException {
        // JSONException is declared, not caught, so a failure while building leaves the method
        // before anything is sent. Most values are appended to "", which turns null into the text
        // "null" and keeps the key. token, name and deviceid are put directly, so a null one drops
        // its key. note goes under email, area under district and country under street. type is
        // always "0".
        JSONObject params = new JSONObject();
        params.put("token", userToken);
        params.put("longitude", longtitude + "");
        params.put("latitude", latitude + "");
        params.put("address", address + "");
        params.put("email", note + "");
        params.put("name", nickName);
        params.put("province", province + "");
        params.put("city", city + "");
        params.put("district", area + "");
        params.put("street", country + "");
        params.put("deviceid", deviceId);
        params.put("type", "0");

        ApiClient.post(ServerUrls.getSignInUrl(), params.toString(), "application/json", callback);
    }

    //签到页面信息接口未实现，直接回调失败
    public static void postSignInfoRequest(JsonResponseHandler callback) {
        // callback must not be null, or this throws NullPointerException.
        callback.onFailure(new Exception());
    }

    //子用户信息批量拉取接口
    public static void postSubUserSyncRequest(final String userToken, JsonResultHandler callback) {
        // Goes through RequestExecutor with a JsonResultHandler, not ApiClient. The token is
        // appended unencoded, and a null token becomes the text token=null.
        String path = ServerUrls.getSubUserUrl();
        path += "?token=" + userToken;
        RequestExecutor.getInstance().get(path, callback);
    }

    //模板接口
    public static void postTemplateRequest(JSONObject params, HttpCallback callback) {
        try {
            ApiClient.post(ServerUrls.getListTemplate(), params.toString(), "application/json", callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //判断是否最新版本接口
    public static void postUpdateRequest(final String userToken, final HttpCallback callback) {
        try {
            // versionCode comes from the installed package. If the lookup fails, the catch below
            // only prints, and callback is never called.
            int versionCode = App.context.getPackageManager().getPackageInfo(App.context.getPackageName(), 0).versionCode;

            // With token abc and version 42, the URL ends
            // "?token=abc&version=42&devicetype=ANDROID".
            String path = ServerUrls.getUpdate();
            path += "?token=" + userToken;
            path += "&version=" + versionCode;
            path += "&devicetype=ANDROID";

            ApiClient.getWithFullUrl(path, null, null, callback);
            Logger.i(ServerUrls.getUpdate() + " version=" + versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上传用户头像接口
    public static void postUploadHeadRequest(JSONObject params, HttpCallback callback) {
        // There is no try here, so a null params throws NullPointerException to the caller instead
        // of being printed.
        ApiClient.post(ServerUrls.getUserIcon(), params.toString(), "application/json", callback);
    }

    //上传图片
    public static void postUploadImageRequest(JSONObject params, HttpCallback callback) {
        // Uses postWhitFullUrl, as the *Task classes do, instead of post. A null params throws the
        // same way as above.
        ApiClient.postWhitFullUrl(ServerUrls.getUploadImageUrl(), params.toString(), "application/json", callback);
    }

    //获取个人信息接口
    public static void postUserInfoByEmail(String phoneNum, HttpCallback callback) {
        try {
            // The phone number is sent under the key tablename, and updateTime is sent as an empty
            // string. The body is logged after the post call.
            JSONObject newJSON = new JSONObject();
            newJSON.put("tablename", phoneNum);
            newJSON.put("updateTime", "");

            ApiClient.post(ServerUrls.getUserInfoByEmail(), newJSON.toString(), "application/json", callback);
            Logger.i(newJSON.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //重置密码短信验证码校验接口
    public static void postVerifyCodeValidationRequest(String mobilephoneNum, String code, JsonResponseHandler callback) {
        // Same pattern as postGetVerifyCodeRequest: null values drop their keys, and the request
        // goes out even if a put fails.
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mobilephoneNum);
            params.put("validcode", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.post(ServerUrls.getRestorePwdSmsValidateUrl(), params.toString(), "application/json", callback);
    }

    public static void postWorkflowRequest(JSONObject params, HttpCallback callback) {
        HttpClient client = HttpClient.getInstance();
        // Same URL as postLinkOrderRequest but with no order type segment, and replies
        // go through StringCallbackAdapter.
        client.postAsync(ServerUrls.getWorkflowPostUrl(), null,
                null, params.toString(), "application/json"
                , new StringCallbackAdapter(callback));
    }

    public static void postmodifyRoleRequest(String userRoles, String roomCode, HttpCallback callback) {
        try {
            // Only exceptions thrown out of this getToken call are caught and passed to callback,
            // when callback is not null. RoomRoleCallback takes roomCode before userRoles, the
            // reverse of this method's parameters.
            TokenManager.getInstance().getToken(new RoomRoleCallback(roomCode, userRoles, callback));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("发送网络请求失败，请检查网络是否可用！失败信息:" + e.getMessage());
            if (callback != null)
                callback.onFailure(e);
        }
    }

    //任务列表计数
    public static int syncPostTaskListCount() {
        // Returns -1 for each failure it catches: no stored token, a body that cannot be built, a
        // null or unsuccessful response, a non-zero code, or a read or parse error. On code 0 it
        // returns data, and optInt gives 0 when data is missing or not a number. So
        // {"code":0,"data":5} gives 5 and {"code":2,"data":5} gives -1.
        int result = -1;
        // Uses getLocaToken, not the callback-based getToken, so the count can be returned from
        // this method.
        String token = TokenManager.getInstance().getLocaToken();
        if (!TextUtils.isEmpty(token)) {
            JSONObject param = new JSONObject();
            try {
                param.put("token", token);
                param.put("username", AppConstants.getUserInfo().getUsername());
            } catch (JSONException e) {
                e.printStackTrace();
                return result;
            }
            Logger.v("ly", "param :" + param.optString("username"));
            // postSync returns the Response to this method, so the count is read on the calling
            // thread.
            Response response = ApiClient.postSync(ServerUrls.getTaskListCount(), param.toString(), "application/json");
            if (response != null && response.isSuccessful()) {
                try {
                    // ResponseBody.string() reads the whole body and closes it. That is why only
                    // the unsuccessful branch below closes the response itself.
                    String ret = response.body().string();
                    Logger.v("ly", " 审批结果  :  " + ret);
                    JSONObject obj = new JSONObject(ret);
                    // getInt throws JSONException when code is missing or not numeric; the catch
                    // then leaves -1.
                    int code = obj.getInt("code");
                    if (code == 0) {
                        result = obj.optInt("data");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (response != null) {
                response.close();
            }
        }
        return result;
    }

    //TSS 待办事宜
    public static int syncGetTssCount() {
        String token = TokenManager.getInstance().getLocaToken();

        // Same -1 rule as syncPostTaskListCount, but there is no code check. {"count":7} gives 7,
        // and a missing count gives -1.
        int result = -1;
        if (TextUtils.isEmpty(token)) {
            return result;
        }

        String path = ServerUrls.getTssCountUrl();
        Uri uri = Uri.parse(path);
        // The token is added only when the configured URL lacks a non-empty token. The separator
        // follows the existing query: ".../tss" becomes ".../tss?token=T", while ".../tss?a=1"
        // becomes ".../tss?a=1&token=T".
        if (TextUtils.isEmpty(uri.getQueryParameter("token"))) {
            Set<String> names = uri.getQueryParameterNames();
            if (names == null || names.isEmpty()) {
                path = path + "?token=" + token;
            } else {
                path = path + "&token=" + token;
            }
        }
        // uri was parsed from the base URL, so this log shows the address without any token added
        // to path.
        Logger.v("ly", "tss url : " + uri);
        Response response = ApiClient.getSync(path, null, null);
        if (response != null && response.isSuccessful()) {
            try {
                String res = response.body().string();
                Logger.v("ly", "tss 结果 : " + res);
                JSONObject obj = new JSONObject(res);
                result = obj.optInt("count", -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (response != null) {
            response.close();
        }
        return result;

    }

    //通知公告计数
    public static int syncPostNotifyCount() {
        // Returns the count, or -1. code defaults to 1 when absent, so only a reply with code 0
        // counts. {"code":0,"count":3} gives 3, while {"count":3} gives -1.
        int result = -1;
        String token = TokenManager.getInstance().getLocaToken();
        if (TextUtils.isEmpty(token)) {
            return result;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        Logger.i("syncPostNotifyCount_Request");
        // This is the only call in the class whose content type names UTF-8.
        Response response = ApiClient.postSync(ServerUrls.getNotifyUnReadCountURL(), param.toString(), "application/json;charset=utf-8");
        if (response != null && response.isSuccessful()) {
            try {
                String res = response.body().string();
                Logger.v("ly", "通知公告 结果 : " + res);
                JSONObject obj = new JSONObject(res);
                int code = obj.optInt("code", 1);
                if (code == 0) {
                    result = obj.optInt("count", -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (response != null) {
            response.close();
        }
        return result;
    }

    //获取可见手机号：
    public static List<VisibleMobile> syncPostGetVisibleMobiles() {
        // Returns null, not an empty list, when there is no stored token or anything fails, so
        // callers must check for null. The whole request is in one try, so a missing code or an
        // unreadable body also gives null.
        List<VisibleMobile> result = null;
        String userToken = TokenManager.getInstance().getLocaToken();
        if (TextUtils.isEmpty(userToken)) {
            return result;
        }

        try {
            JSONObject params = new JSONObject();
            params.put("token", userToken);
            Response response = ApiClient.postSync(ServerUrls.getVisibleMobilesUrl(), params.toString(), "application/json");

            if (response != null && response.isSuccessful()) {
                String resultStr = response.body().string();
                Logger.i("getActCount:" + resultStr);

                JSONObject obj = new JSONObject(resultStr);
                int status = obj.getInt("code");
                if (status == 0) {
                    // data is passed to VisibleMobile.getList as a string, not as a parsed array.
                    result = VisibleMobile.getList(obj.optString("data"));
                }

            } else if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            Logger.e("获得可见的手机号失败！");
            e.printStackTrace();
        }

        return result;
    }

    public static void updateManagerMode(final boolean open, final HttpCallback callback) {
        // open is carried into ManagerModeUpdateCallback. The methods below follow the same
        // token-first pattern, each with its own callback class.
        TokenManager.getInstance().getToken(new ManagerModeUpdateCallback(open, callback));
    }

    public static void getManagerMode(final JSONArray ids, final HttpCallback callback) {
        TokenManager.getInstance().getToken(new ManagerModeQueryCallback(ids, callback));
    }

    public static void postCancelmeeting(int bookId, final HttpCallback callback) {
        TokenManager.getInstance().getToken(new MeetingRoomCancelCallback(bookId, callback));
    }

    public static void postRoomoccupy(int roomid, final String bookTime, final HttpCallback callback) {
        // RoomOccupyCallback takes bookTime before roomid, the reverse of this method's
        // parameters.
        TokenManager.getInstance().getToken(new RoomOccupyCallback(bookTime, roomid, callback));
    }

    public static void getCurrenttime(final HttpCallback callback) {
        TokenManager.getInstance().getToken(new CurrentTimeCallback(callback));
    }

    // 查看公告详情
    public static void getNotifyDetailInfoWithPost(final String noticeid, final HttpCallback callback) {
        TokenManager.getInstance().getToken(new NoticeDetailCallback(noticeid, callback));
    }

    public static void getConfiginfo(final int version, final HttpCallback callback) {
        TokenManager.getInstance().getToken(new ConfigInfoRequest(version,callback));
    }
}
