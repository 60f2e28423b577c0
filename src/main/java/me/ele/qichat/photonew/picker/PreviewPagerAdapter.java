/*
 * Pages through the picked pictures full-screen, one page per PictureItem, each a zoomable
 * PhotoDraweeView. instantiateItem inflates a page, adds it to the pager and returns the page view
 * as its key; destroyItem removes that view, and isViewFromObject compares views to keys by
 * identity. Taps and clicks on a page both reach the ViewTapListener given at construction.
 */
package me.ele.qichat.photonew.picker;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.frescophotoview.PhotoDraweeView;
import me.ele.qichat.app.frescophotoview.ViewTapListener;
import me.ele.qichat.photonew.PictureItem;

public class PreviewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<PictureItem> items;
    /**
     * Package-visible so PreviewClickListener can call it.
     */
    ViewTapListener tapListener;

    public PreviewPagerAdapter(Context context, List<PictureItem> items, ViewTapListener listener) {
        this.context = context;
        this.items = items;
        this.tapListener = listener;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is inflated anew, not recycled.
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_picture_detail, null);
        PhotoDraweeView draweeView = (PhotoDraweeView) view.findViewById(R.id.imageview);
        // Zoom is capped at four times the fitted size, and CENTER_INSIDE shows the whole picture
        // without enlarging small images.
        draweeView.setMaximumScale(4.0f);
        draweeView.setOnViewTapListener(this.tapListener);
        draweeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        String path = this.items.get(position).imagePath;
        Uri uri = Uri.fromFile(new File(path));
        // Unlike the grid, no resize is requested, so the preview is not limited to cell size; the
        // image is still turned upright from its orientation data.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setAutoRotateEnabled(true).build();
        PreviewImageListener listener = new PreviewImageListener(this, draweeView);
        // Animation plays automatically only for a lower-case .gif ending; other files show as
        // still images.
        boolean animate = path.endsWith(".gif");
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(draweeView.getController()).setControllerListener(listener).setAutoPlayAnimations(animate).setImageRequest(request).build();
        draweeView.setController(controller);
        // The page must be in the container before returning, since the pager finds it through the
        // returned key.
        container.addView(view);
        draweeView.setOnClickListener(new PreviewClickListener(this));
        return view;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
