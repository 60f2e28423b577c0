/*
 * Supplies one list row per FileItem, showing its name, size, last-modified time, a type icon and
 * a selection mark. getView reads two pieces of shared state on every bind: FileManager.isModify()
 * decides whether the mark is shown and FileExplorerActivity.isSelected decides its image, so the
 * owner must call notifyDataSetChanged after either changes. LocalDocFragment swaps in a new list
 * through setFileItems.
 */
package me.ele.qichat.ui.fileexplorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.qichat.R;

public class FileListAdapter extends BaseAdapter {
    /**
     * Renders minutes-precision local time, date first, on a 24-hour clock.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private List<FileItem> files;
    private Context context;

    /**
     * Maps an extension, dot included, to its icon drawable; several extensions share one icon,
     * for example .doc and .docx both give file_doc.
     */
    public final static Map<String, Integer> FILE_SUFFIX_MAP = new HashMap<>();

    static {
        FILE_SUFFIX_MAP.put(".avi", R.drawable.file_avi);
        FILE_SUFFIX_MAP.put(".bmp", R.drawable.file_bmp);
        FILE_SUFFIX_MAP.put(".css", R.drawable.file_css);
        FILE_SUFFIX_MAP.put(".doc", R.drawable.file_doc);
        FILE_SUFFIX_MAP.put(".docx", R.drawable.file_doc);
        FILE_SUFFIX_MAP.put(".gif", R.drawable.file_gif);
        FILE_SUFFIX_MAP.put(".html", R.drawable.file_html);
        FILE_SUFFIX_MAP.put(".jpeg", R.drawable.file_jpeg);
        FILE_SUFFIX_MAP.put(".jpg", R.drawable.file_jpeg);
        FILE_SUFFIX_MAP.put(".mov", R.drawable.file_mov);
        FILE_SUFFIX_MAP.put(".mp3", R.drawable.file_mp3);
        FILE_SUFFIX_MAP.put(".mp4", R.drawable.file_mpeg);
        FILE_SUFFIX_MAP.put(".mpeg", R.drawable.file_mpeg);
        FILE_SUFFIX_MAP.put(".pdf", R.drawable.file_pdf);
        FILE_SUFFIX_MAP.put(".png", R.drawable.file_png);
        FILE_SUFFIX_MAP.put(".ppt", R.drawable.file_ppt);
        FILE_SUFFIX_MAP.put(".pptx", R.drawable.file_ppt);
        FILE_SUFFIX_MAP.put(".psd", R.drawable.file_psd);
        FILE_SUFFIX_MAP.put(".rar", R.drawable.file_rar);
        FILE_SUFFIX_MAP.put(".txt", R.drawable.file_txt);
        FILE_SUFFIX_MAP.put(".vsd", R.drawable.file_vsd);
        FILE_SUFFIX_MAP.put(".wav", R.drawable.file_wav);
        FILE_SUFFIX_MAP.put(".wma", R.drawable.file_wma);
        FILE_SUFFIX_MAP.put(".wmv", R.drawable.file_wmv);
        FILE_SUFFIX_MAP.put(".xlsx", R.drawable.file_xls);
        FILE_SUFFIX_MAP.put(".xls", R.drawable.file_xls);
        FILE_SUFFIX_MAP.put(".zip", R.drawable.file_zip);
    }

    public FileListAdapter(Context context, List<FileItem> files) {
        this.files = files;
        this.context = context;
    }

    /**
     * Tests every key with endsWith, so matching is case-sensitive: report.docx ends with .docx
     * and gets file_doc, while PHOTO.JPG matches no key and falls through to file_other. Each key
     * starts with its only dot, so no key ends another and the map's iteration order cannot change
     * the result.
     */
    private int  iconForFileName(String fileName){
        for (String suffix: FILE_SUFFIX_MAP.keySet()){
            if (fileName.endsWith(suffix)){
                return FILE_SUFFIX_MAP.get(suffix);
            }
        }
        return R.drawable.file_other;
    }

    @Override public int getCount() {
        // A null list counts as empty, so no rows show before data arrives.
        return files != null ? files.size() : 0;
    }

    @Override public Object getItem(int position) {
        return files != null ? files.get(position) : null;
    }

    @Override public long getItemId(int position) {
        return files != null ? position : 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        FileViewHolder fileViewHolder = null;
        // A row is inflated only when the list offers no recycled view; the holder rides in the
        // view's tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_file, null);
            fileViewHolder = new FileViewHolder(this);
            fileViewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.list_file_selecticon);
            fileViewHolder.icon = (ImageView) convertView.findViewById(R.id.list_file_icon);
            fileViewHolder.nameView = (TextView) convertView.findViewById(R.id.list_file_name);
            fileViewHolder.sizeView = (TextView) convertView.findViewById(R.id.list_file_size);
            fileViewHolder.timeView = (TextView) convertView.findViewById(R.id.list_file_time);
            convertView.setTag(fileViewHolder);
        } else {
            fileViewHolder = (FileViewHolder) convertView.getTag();
        }
        FileItem fileItem = files.get(position);
        // Both branches of each check set a value, because a recycled row keeps whatever its
        // previous item left.
        if (FileManager.isModify()) {
            fileViewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            fileViewHolder.selectIcon.setVisibility(View.GONE);
        }
        if (FileExplorerActivity.isSelected(fileItem)) {
            fileViewHolder.selectIcon.setImageResource(R.drawable.mul_msg_select);
        } else {
            fileViewHolder.selectIcon.setImageResource(R.drawable.mul_msg_null);
        }
        fileViewHolder.nameView.setText(fileItem.getFileName());
        // Size and time are read from disk on each bind; for a path that no longer exists, File
        // returns 0 for both length and lastModified.
        File file = new File(fileItem.getFilePath());
        fileViewHolder.sizeView.setText(FileManager.getInstances().parseFileSize(file.length()));
        fileViewHolder.timeView.setText(dateFormat.format(new Date(file.lastModified())));
        fileViewHolder.icon.setImageResource(iconForFileName(fileItem.getFileName()));
        return convertView;
    }

    public void setFileItems(List<FileItem> fileItems) { this.files = fileItems; }
}
