/*
 * Supplies one grid cell per picture FileItem, loading a thumbnail through Fresco and showing a
 * selection mark. The mark's visibility follows FileManager.isModify() and its image follows
 * FileExplorerActivity.isSelected, both read on each bind, so the owner must notify after changing
 * either.
 */
package me.ele.qichat.ui.fileexplorer;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.List;

import me.ele.qichat.R;

public class PicAdapter extends BaseAdapter {
    private List<FileItem> files;
    private Context context;

    public PicAdapter(Context context, List<FileItem> files) {
        this.files = files;
        this.context = context;
    }

    @Override public int getCount() {
        // A null list counts as empty.
        return files != null ? files.size() : 0;
    }

    @Override public Object getItem(int position) {
        return files != null ? files.get(position) : null;
    }

    @Override public long getItemId(int position) {
        return files != null ? position : 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        PicViewHolder viewHolder;
        // New cells are inflated only when no recycled view is offered; the holder travels in the
        // view's tag.
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.item_local_picture, null);
            viewHolder = new PicViewHolder(this);
            viewHolder.selectIcon =
                    (ImageView) convertView.findViewById(R.id.local_picture_selecticon);
            viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.local_picture_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PicViewHolder) convertView.getTag();
        }
        FileItem fileItem = files.get(position);
        if (FileManager.isModify()) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }
        if (FileExplorerActivity.isSelected(fileItem)) {
            viewHolder.selectIcon.setImageResource(R.drawable.mul_msg_select);
        } else {
            viewHolder.selectIcon.setImageResource(R.drawable.mul_msg_null);
        }
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();

        Uri uri = Uri.fromFile(new File(fileItem.getFilePath()));
        // Builds a fresh request per bind from a file URI, asking Fresco to rotate the image by
        // its orientation metadata and to decode it at about a square as wide as the cell's layout
        // width, so a 240-pixel-wide cell requests roughly 240 by 240.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setAutoRotateEnabled(true)
                .setResizeOptions(new ResizeOptions(params.width, params.width)).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).build();
        // Replaces whatever controller the recycled cell kept from its previous item.
        viewHolder.image.setController(controller);
        return convertView;
    }

    /**
     * Only swaps the reference; call notifyDataSetChanged afterwards for the grid to redraw.
     */
    public void setFileItems(List<FileItem> files) { this.files = files; }

}
