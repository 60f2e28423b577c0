/*
 * Serializable chat room record whose equality and hash code depend on name alone.
 */
package me.ele.qichat.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类名 : Room
 */
public class Room implements Serializable {
    public String master;
    public String roomid;
    public String name;
    public String slaves;
    public int _id;
    public String count;
    /**
     * Starts empty, so friendList is non-null on every new Room.
     */
    public List<String> friendList = new ArrayList<String>();
    public boolean isJoined = false;

    public Room() {
    }

    public Room(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        boolean res;

        if (o instanceof Room) {
            Room other = (Room) o;
            // Two rooms with the same name are equal even if roomid or members differ, and two
            // rooms with null names are also equal.
            res = this.name == null ? other.name == null : this.name.equals(other.name);
        } else {
            // Any object that is not a Room falls back to Object's identity comparison.
            res = super.equals(o);
        }

        return res;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal names give equal hashes, and a null name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }

}
