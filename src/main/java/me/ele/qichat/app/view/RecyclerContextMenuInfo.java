package me.ele.qichat.app.view;

import android.view.ContextMenu;

public class RecyclerContextMenuInfo implements ContextMenu.ContextMenuInfo {

    /**
     * The position of the item whose context menu is being displayed.
     */
    public final int position;

    /**
     * the id of the item for which the context menu is being displayed
     */
    public final long id;

    /**
     * @param position      The position in the adapter of the long-pressed item.
     * @param id            The row id of the long-pressed item.
     */
    public RecyclerContextMenuInfo(int position, long id) {
        this.position = position;
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }
}
