/*
 * Static entry points for the chat server's group, channel, login and file calls. Most methods
 * wrap their arguments in a request object and pass it to the shared TokenManager's getToken, so
 * the post happens once a token is available and results arrive on the HttpCallback or
 * JsonResultHandler passed in. The two login calls, getLoginVerifyCode and getToken, post JSON
 * directly without a token. The image-upload and file-check calls return a Response synchronously,
 * and getImageUrl only builds a string.
 */
package me.ele.qichat.core.api;

import android.text.TextUtils;

import com.support.util.Logger;

import java.util.List;

import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.app.bean.RoomMember;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenManager;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatApi2 {

    public static final String URL_HEAD = "http://203.0.113.10:18080/appservice";

    /**
     * Wraps the members, group code and room type in a CreateRoomRequest. An exception thrown
     * while asking for the token is logged and, if a callback was given, reported through
     * onFailure.
     */
    public static void addChatGroupMemberRequest(
            List<ChatGroupMember> members, String groupCode,
            String roomType, HttpCallback callback) {
        try {
            TokenManager.getInstance().getToken(new CreateRoomRequest(roomType, groupCode, members, callback));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("发送网络请求失败，请检查网络是否可用！"
                    + "失败信息:" + e.getMessage());

            if (callback != null)
                callback.onFailure(e);
        }
    }

    /**
     * Unlike the guarded methods above and below, this one and the other one-line token calls let
     * an exception from getToken propagate to the caller.
     */
    public static void changeGroupName(String groupCode, String name, HttpCallback callback) {
        TokenManager.getInstance().getToken(new ModifyGroupNameRequest(groupCode, name, callback));
    }

    public static void changeGroupNickname(String groupCode, String groupNickname, HttpCallback handler) {
        TokenManager.getInstance().getToken(new ModifyGroupNicknameRequest(groupCode, groupNickname, handler));
    }

    /**
     * Posts the JSON content to the file-exists URL and returns the okhttp Response itself, so the
     * caller owns it and must read or close its body.
     */
    public static Response checkExist(String content) {
        return ApiClient.postSync(ServerUrls.getCheckFileExistUrl(), content, "application/json");
    }

    /**
     * Guarded like addChatGroupMemberRequest: an exception while requesting the token is logged
     * and passed to the handler's onFailure when a handler is given.
     */
    public static void createRoom(String groupName, String description, List<RoomMember> members, HttpCallback handler) {
        try {
            TokenManager.getInstance().getToken(new CreateRoomTask(groupName, description, members, handler));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("发送网络请求失败，请检查网络是否可用！"
                    + "失败信息:" + e.getMessage());

            if (handler != null)
                handler.onFailure(e);
        }
    }

    public static void destroyRoom(String groupCode, HttpCallback callback) {
        TokenManager.getInstance().getToken(new DestroyRoomRequest(groupCode, callback));
    }

    public static void focusChannel(String channelId, HttpCallback callback) {
        TokenManager.getInstance().getToken(new FocusChannelTask(channelId, callback));
    }

    public static void getChannelById(String id, HttpCallback callback) {
        TokenManager.getInstance().getToken(new ChannelByIdRequest(id, callback));
    }

    public static void getFocusChannelList(HttpCallback callback) {
        TokenManager.getInstance().getToken(new FocusChannelListRequest(callback));
    }

    public static void getHotChannelList(int pageno, int pagesize, HttpCallback callback) {
        TokenManager.getInstance().getToken(new HotChannelRequest(pageno, pagesize, callback));
    }

    /**
     * Shorthand for the sized form with both sizes 0, so neither a width nor a height parameter is
     * added.
     */
    public static String getImageUrl(String hash) {
        return getImageUrl(hash, 0, 0);
    }

    /**
     * Appends each size only when it is positive. For example, hash "abc" with width 200 and
     * height 0 gives the image URL head followed by ?hash=abc&width=200.
     */
    public static String getImageUrl(String hash, int width, int height) {
        String url = ServerUrls.getImageUrlHead() + "?hash=" + hash;
        if (width > 0) {
            url += "&width=" + width;
        }
        if (height > 0) {
            url += "&height=" + height;
        }
        return url;
    }

    /**
     * Asks for a login verification code without fetching a token first. A JSONException from put
     * is only printed, and the body is posted anyway.
     */
    public static void getLoginVerifyCode(String username, HttpCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postWhitFullUrl(ServerUrls.getLoginVerifyCodeUrl(), params.toString(), "application/json", callback);
    }

    public static void getSystemChatDetail(String groupCode, HttpCallback callback) {
        TokenManager.getInstance().getToken(new SystemDetailTask(groupCode, callback));
    }

    /**
     * Exchanges the credentials for a token, so it needs no token itself. The verification code is
     * added only when it is non-empty, and an exception while building or logging the body is only
     * printed, so the post still goes out.
     */
    public static void getToken(String username, String password, String verifycode, HttpCallback callback) {
        JSONObject params = new JSONObject();

        try {
            params.put("username", username);
            params.put("password", password);
            if (TextUtils.isEmpty(verifycode) == false) {
                params.put("verifycode", verifycode);
            }
            // log a copy without the credentials
            JSONObject logParams = new JSONObject(params.toString());
            // Removing fields from the re-parsed copy leaves params unchanged, and params is what
            // gets posted below.
            logParams.remove("password");
            logParams.remove("verifycode");
            Logger.i("登录信息：+", logParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.postWhitFullUrl(ServerUrls.getTokenUrl(), params.toString(), "application/json", callback);
    }

    public static void modifyForbidenStatus(String code, boolean isCheck, HttpCallback callback) {
        TokenManager.getInstance().getToken(new ModifyForbiddenTask(code, isCheck, callback));
    }

    public static void modifyIspush(String code, boolean isCheck, HttpCallback handler) {
        TokenManager.getInstance().getToken(new ModifyPushRequest(code, isCheck, handler));
    }

    public static void modifyRole(String groupCode, List<ChatGroupMember> numbers, HttpCallback handler) {
        TokenManager.getInstance().getToken(new ModifyRoleTask(groupCode, numbers, handler));
    }

    /**
     * Uses the same guard as createRoom: an exception while requesting the token is logged and
     * passed to the callback when one is given.
     */
    public static void postDeleteChatGroupMemberRequestNew(String removeGroupID, List<ChatGroupMember> selectMembers, HttpCallback callback) {
        try {
            TokenManager.getInstance().getToken(new DeleteGroupMembersRequest(removeGroupID, selectMembers, callback));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("发送网络请求失败，请检查网络是否可用！"
                    + "失败信息:" + e.getMessage());

            if (callback != null)
                callback.onFailure(e);

        }
    }

    /**
     * Takes a JsonResultHandler rather than an HttpCallback, unlike the methods around it.
     */
    public static void queryGroupMembers(String groupCode, JsonResultHandler callback) {
        TokenManager.getInstance().getToken(new QueryGroupMembersRequest(groupCode, callback));
    }

    public static void queryGroupName(String groupCode, HttpCallback callback) {
        TokenManager.getInstance().getToken(new QueryGroupNameRequest(groupCode, callback));
    }

    public static void queryGroupsOfMember(HttpCallback callback) {
        TokenManager.getInstance().getToken(new QueryGroupsOfMemberTask(callback));
    }

    public static void unFocusChannel(String channelId, HttpCallback callback) {
        TokenManager.getInstance().getToken(new UnfocusChannelTask(channelId, callback));
    }

    /**
     * Posts the JSON content to the upload-image URL and hands the okhttp Response back to the
     * caller, who must read or close its body.
     */
    public static Response uploadImage(String content) {
        return ApiClient.postSync(ServerUrls.getUploadImageUrl(), content, "application/json");
    }
}
