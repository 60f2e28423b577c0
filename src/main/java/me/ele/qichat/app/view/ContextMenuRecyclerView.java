/*
 * RecyclerView that attaches the adapter position and item id of a long-pressed row to the context
 * menu. showContextMenuForChild climbs from the pressed view to this list's direct child and looks
 * up its adapter position. It stores a RecyclerContextMenuInfo, then calls the superclass, which
 * gets it back through getContextMenuInfo.
 */
package me.ele.qichat.app.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

public class ContextMenuRecyclerView extends RecyclerView {
    /**
     * The last stored info; a press that finds no position leaves the previous value in place.
     */
    private RecyclerContextMenuInfo contextMenuInfo;

    public ContextMenuRecyclerView(Context context) {
        super(context);
    }

    public ContextMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContextMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return contextMenuInfo;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {

        final int longPressPosition = findChildPosition(originalView);
        if (longPressPosition >= 0) {
            // The adapter must be set here. The id comes from getItemId, which
            // RecyclerView.Adapter returns as NO_ID unless overridden.
            final long longPressId = getAdapter().getItemId(longPressPosition);
            contextMenuInfo = new RecyclerContextMenuInfo(longPressPosition, longPressId);

            return super.showContextMenuForChild(originalView);
        }

        return false;
    }

    private int findChildPosition(View child) {

        try {
            View parent = (View) child.getParent();
            // Walks up to this list's direct child. Reaching a parent that is not a View throws
            // ClassCastException, which is turned into NO_POSITION.
            while (!parent.equals(this)) {
                child = parent;
                parent = (View) child.getParent();
            }
            // This can also be NO_POSITION (-1), for example for a row being removed, and the
            // caller rejects that.
            return getChildAdapterPosition(child);
        } catch (ClassCastException e) {
            // 碰到了根部
            return NO_POSITION;
        }
    }

}
