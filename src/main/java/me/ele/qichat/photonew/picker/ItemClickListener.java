/*
 * Handles a tap on a grid cell's selection icon by flipping the picture's selected flag, asking
 * the adapter's OnImageClickListener whether the change stands, and redrawing the mask and icon
 * only if it does.
 */
package me.ele.qichat.photonew.picker;

import android.view.View;

import com.support.util.Logger;

import me.ele.qichat.R;

class ItemClickListener implements View.OnClickListener {
    final ImageGridAdapter adapter;

    ItemClickListener(ImageGridAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        if (view.getTag() != null && (view.getTag() instanceof ImageViewHolder)) {
            ImageViewHolder holder = (ImageViewHolder) view.getTag();
            // The flag is flipped before the callback so the listener sees the new state.
            holder.item.isSelected = !holder.item.isSelected;
            boolean result = false;
            if (this.adapter.onImageClickListener != null) {
                result = this.adapter.onImageClickListener.onImageClicked(holder.item);
            }
            // With no listener or a false result, the flag stays flipped while the mask and icon
            // keep their old look until the next redraw.
            if (result) {
                if (holder.item.isSelected) {
                    Logger.v("msg", "imagepath=" + holder.item.imagePath);
                    Logger.v("msg", "thumbnailPath=" + holder.item.thumbnailPath);
                    holder.mask.setVisibility(View.VISIBLE);
                    holder.selectIcon.setImageResource(R.drawable.ic_mail_sel_1);
                    return;
                }
                holder.mask.setVisibility(View.GONE);
                holder.selectIcon.setImageResource(R.drawable.ic_mail_sel_0);
            }
        }
    }
}
