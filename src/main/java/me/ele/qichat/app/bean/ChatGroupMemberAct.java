/*
 * A member-list entry standing for an action rather than a person: it carries an image resource id
 * and a tag, and other member fields keep their defaults.
 */
package me.ele.qichat.app.bean;

public class ChatGroupMemberAct extends ChatGroupMember {

    public int mImgRes = 0;
    public String mActionTag = "";

    public ChatGroupMemberAct(int imgRes, String actionTag) {
        mImgRes = imgRes;
        mActionTag = actionTag;
    }

    public String getActionTag() {
        return mActionTag;
    }

    public int getImgRes() {
        return mImgRes;
    }

}
