/*
 * Serializable user identity with username, nickname and icon, used by TaskBean for its creator
 * and actors. toString prints all three fields.
 */
package me.ele.qichat.app.bean;

import java.io.Serializable;

/**
 * 类名 : UserBean
 */
public class UserBean implements Serializable {
    private static final long serialVersionUID = -8518236919284976911L;
    public String username;
    public String nickname;
    public String icon;

    @Override
    public String toString() {
        return "UserBean [username=" + username + ", nickname=" + nickname
                + ", icon=" + icon + "]";
    }
}
