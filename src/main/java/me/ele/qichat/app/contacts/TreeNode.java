/*
 * Base class for tree rows. It holds the flod flag the adapter sets on expand and clears on
 * collapse, the depth level used for indentation, and the parent link getAllSubNodes follows.
 * getColumnValue reads a cursor column by name and returns null when the column is absent.
 */
package me.ele.qichat.app.contacts;

import android.database.Cursor;

public class TreeNode {

    protected boolean flod = false;
    protected int     level = 0;

    protected TreeNode parent;

    protected static String getColumnValue(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index >= 0) {
            return cursor.getString(index);
        }

        return null;
    }

    public int getLevel() {
        return level;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isFlod() {
        return flod;
    }

    public void setFlod(boolean flod) {
        this.flod = flod;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }
}
