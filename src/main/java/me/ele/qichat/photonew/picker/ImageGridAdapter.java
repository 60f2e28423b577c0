/*
 * Fills a three-column grid of local pictures, each cell a square thumbnail with a selection mask,
 * a selection icon and a GIF badge. Cells are recycled through an ImageViewHolder kept as the tag
 * of both the cell and its icon. Taps on the icon go to one shared ItemClickListener, which reads
 * that holder to find the picture. Each bind attaches a GridImageListener that shows the icon only
 * after the thumbnail has loaded.
 */
package me.ele.qichat.photonew.picker;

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
import com.support.util.CommonUtils;
import com.support.util.ScreenUtils;

import java.io.File;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.photonew.PictureItem;

public class ImageGridAdapter extends BaseAdapter {
    private Context context;

    /**
     * A single listener serves every cell; it finds the picture through the tapped view's tag, not
     * through a position.
     */
    private View.OnClickListener clickListener = new ItemClickListener(this);

    /**
     * Side of each square cell in pixels, fixed at construction; a 1080-pixel-wide screen where 6
     * dip is 18 pixels gives (1080 - 18) / 3 = 354.
     */
    private int imageSize;

    private List<PictureItem> items;

    /**
     * Package-visible so ItemClickListener can ask whether a selection change is accepted; it may
     * be null.
     */
    OnImageClickListener onImageClickListener;

    public ImageGridAdapter(Context context, List<PictureItem> items) {
        this.context = context;
        this.items = items;
        computeImageSize();
    }

    private void computeImageSize() {
        this.imageSize = (ScreenUtils.getScreenWidth(this.context) - CommonUtils.dip2px(this.context, 6.0f)) / 3;
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        ImageViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.grid_item_pic_select, null);
            holder = new ImageViewHolder(this);
            holder.image = (SimpleDraweeView) view.findViewById(R.id.pic_image);
            holder.mask = view.findViewById(R.id.pic_conver);
            holder.selectIcon = (ImageView) view.findViewById(R.id.pic_select_icon);
            holder.gifIcon = view.findViewById(R.id.pic_gif_icon);
            // The image and the mask get the same computed square size so the mask covers the
            // thumbnail exactly.
            holder.image.setLayoutParams(new RelativeLayout.LayoutParams(this.imageSize, this.imageSize));
            holder.mask.setLayoutParams(new RelativeLayout.LayoutParams(this.imageSize, this.imageSize));
            holder.selectIcon.setOnClickListener(this.clickListener);
            view.setTag(holder);
            // The holder is also the icon's tag because the click listener receives only the icon
            // view.
            holder.selectIcon.setTag(holder);
            // The icon starts hidden and is shown by GridImageListener only after the thumbnail
            // loads.
            holder.selectIcon.setVisibility(View.GONE);
        } else {
            holder = (ImageViewHolder) view.getTag();
        }
        PictureItem item = this.items.get(position);
        Uri uri = Uri.fromFile(new File(item.imagePath));
        // Decoding is scaled down to the cell size and turned upright from the file's orientation
        // data, so full-size photos are not decoded for small cells.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setAutoRotateEnabled(true).setResizeOptions(new ResizeOptions(this.imageSize, this.imageSize)).build();
        // A new listener is made for each bind so the load result updates the holder of the cell
        // being bound.
        GridImageListener listener = new GridImageListener(this, holder);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setControllerListener(listener).build();
        holder.image.setController(controller);
        // Both branches set the mask and icon because cells are recycled; without them a mask or
        // icon from an earlier picture would remain.
        if (item.isSelected) {
            holder.mask.setVisibility(View.VISIBLE);
            holder.selectIcon.setImageResource(R.drawable.ic_mail_sel_1);
        } else {
            holder.mask.setVisibility(View.GONE);
            holder.selectIcon.setImageResource(R.drawable.ic_mail_sel_0);
        }
        // The badge depends only on a lower-case .gif ending, so a file named photo.GIF shows no
        // badge.
        if (item.imagePath.endsWith(".gif")) {
            holder.gifIcon.setVisibility(View.VISIBLE);
        } else {
            holder.gifIcon.setVisibility(View.GONE);
        }
        // Stored last so a tap on the icon acts on the picture this cell now shows.
        holder.item = item;
        return view;
    }

    public void setData(List<PictureItem> data) {
        // Replaces the list without notifying; the caller must call notifyDataSetChanged for the
        // grid to redraw.
        this.items = data;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.onImageClickListener = listener;
    }
}
