/*
 * Caches the five child views of one file row, letting FileListAdapter rebind a recycled row
 * without findViewById.
 */
package me.ele.qichat.ui.fileexplorer;

import android.widget.ImageView;
import android.widget.TextView;

class FileViewHolder {

    private final FileListAdapter adapter;
    FileViewHolder(FileListAdapter adapter) {
        this.adapter = adapter;
    }
    ImageView selectIcon;
    ImageView icon;
    TextView nameView;
    TextView sizeView;
    TextView timeView;
}
