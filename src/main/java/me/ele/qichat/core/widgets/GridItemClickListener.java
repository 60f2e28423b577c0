package me.ele.qichat.core.widgets;

/**
 * Taps on OrderGridView cells: position counts cells from the first row below the header.
 */
public interface GridItemClickListener {
    /** A free cell was tapped; aixsX is its row (room) and aixsY its column. */
    void onItemClick(int position, int aixsX, int aixsY);

    /** A disabled (occupied) cell was tapped. */
    void onDisItemClick(int position);
}
