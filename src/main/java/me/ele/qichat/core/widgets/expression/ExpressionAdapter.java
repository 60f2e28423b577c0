/*
 * Shows one square image cell per expression name, with each cell loading that expression's webp
 * asset through Fresco and animations paused. The constructor works out the cell side once from
 * the screen width. getView inflates a cell only when no recycled view is given, and it caches the
 * image view in the cell's tag. It then resolves the asset path through
 * ExpressionImages.getImagePath.
 */
package me.ele.qichat.core.widgets.expression;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.support.util.CommonUtils;

import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;

class ExpressionAdapter extends BaseAdapter {
    private Context context;
    private String[] expressionNames;
    private int itemSize;

    public ExpressionAdapter(Context context, String[] expressionNames) {
        this.context = context;
        this.expressionNames = expressionNames;
        // four square cells per row, leaving 20dp of total spacing
        itemSize = (AppConstants.ScreenWidth - CommonUtils.dip2px(context, 1.0F) * 5 * 4) / 4;
    }

    @Override
    public int getCount() {
        // Only the array length drives the count; getItem and getItemId return fixed values, so
        // position is the sole link back to a name.
        return expressionNames.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleDraweeView imageView;
        // A new cell is built only when there is no recycled view, and the tag keeps its image
        // view so findViewById runs once per cell.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.expression_item, parent, false);
            imageView = (SimpleDraweeView) convertView
                    .findViewById(R.id.image);
            // Each cell gets fixed itemSize-by-itemSize list params, keeping cells square whatever
            // the layout file says.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    itemSize, itemSize);
            convertView.setLayoutParams(params);
            convertView.setTag(imageView);
        } else {
            imageView = (SimpleDraweeView) convertView.getTag();
        }
        String path = ExpressionImages.getImagePath(expressionNames[position]);
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse("asset://" + context.getPackageName() + path);

            // Passing the old controller lets Fresco reuse it on recycled cells, and autoplay
            // stays off so animations start paused.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(imageView.getController())
                    .setUri(uri)
                    .setAutoPlayAnimations(false)
                    .build();
            imageView.setController(controller);
        }
        return convertView;
    }

}
