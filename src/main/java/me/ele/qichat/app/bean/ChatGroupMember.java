/*
 * Represents one member of a group chat. It keeps its own memberid, nickname and image fields
 * alongside the inherited Contact fields, which initContact copies over. clone produces copies and
 * re-syncs the Contact fields, and equality uses memberid only. Pinyin values are computed on
 * demand through PinYinUtils and cached in the pinyin fields.
 */
package me.ele.qichat.app.bean;

import android.text.TextUtils;

import com.support.util.Logger;

import java.io.Serializable;

import me.ele.qichat.core.util.PinYinUtils;

public class ChatGroupMember extends Contact implements Serializable, Cloneable {
    public String memberid;
    public String nickname;
    public String ispush = "Y";
    public String role = "30";
    public String imgurl;
    public String room_name;
    public String updated;
    public String created;
    public String headUrl;
    public String pinyin;
    public String shortPinyin;
    // 是否在选中状态
    public boolean isSelected = false;
    public int isMe;

    @Override
    public ChatGroupMember clone() {
        ChatGroupMember copy = null;
        try {
            // super.clone makes a field-by-field shallow copy, so the assignments below carry over
            // the same references. initContact then runs on the copy so its inherited Contact
            // fields reflect this member.
            copy = (ChatGroupMember) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        copy.memberid = this.memberid;
        copy.nickname = this.nickname;
        copy.ispush = this.ispush;
        copy.imgurl = this.imgurl;
        copy.room_name = this.room_name;
        copy.role = this.role;
        copy.initContact();
        // Logs whether the copy is the same object as the original; Object.clone returns a new
        // object, so this logs false.
        Logger.d("kelper", (this == copy) + "");
        return copy;
    }

    /**
     * Identity is memberid alone. A member with a null memberid equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        return o == this || (!(o instanceof ChatGroupMember) ? false : ("" + memberid).equals(((ChatGroupMember) o).memberid));
    }

    public int getIsMe() {
        return isMe;
    }

    /**
     * Computes pinyin from the inherited person name on first use and caches it; it stays null or
     * empty while that name is empty. getSortLetters overwrites this cache with the nickname's
     * pinyin.
     */
    public String getPinyin() {
        if (TextUtils.isEmpty(pinyin)) {
            if (!TextUtils.isEmpty(getPsnname())) {
                pinyin = PinYinUtils.getPinYin(getPsnname());
            }
        }
        return pinyin;
    }

    public String getShortPinyin() {
        if (TextUtils.isEmpty(shortPinyin)) {
            if (!TextUtils.isEmpty(nickname)) {
                shortPinyin = PinYinUtils.getPinYinHeadChar(nickname);
            }
        }

        return shortPinyin;
    }

    public String getSortLetters() {
        String sortString = "";

        // A null or empty nickname sorts under "#". Otherwise the nickname's pinyin is cached in
        // pinyin and returned whole only if it is all letters, so "zhangsan" stays "zhangsan"
        // while "zhang3" becomes "#".
        if (TextUtils.isEmpty(nickname)) {
            return "#";
        } else {
            pinyin = PinYinUtils.getPinYin(nickname);
            if (pinyin.matches("[a-zA-Z]+$")) {// 全为英文字母的就保持原样
                sortString = pinyin;
            } else {
                // 其余统一按井号排列
                sortString = "#";
            }

        }
        return sortString;
    }

    /**
     * Copies memberid, imgurl and nickname into the Contact id, icon and person name. Call it
     * after changing those fields so both sets agree.
     */
    public void initContact() {
        setId(memberid);
        setUser_icon(imgurl);
        setPsnname(nickname);
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }
}
