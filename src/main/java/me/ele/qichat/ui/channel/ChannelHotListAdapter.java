/*
 * Adapter for the paged hot-channel list; it creates one ChannelHotViewHolder per row and holds
 * values those rows share.
 */
package me.ele.qichat.ui.channel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.facebook.drawee.generic.RoundingParams;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import me.ele.qichat.R;
import me.ele.qichat.app.bean.ChannelBean;

public class ChannelHotListAdapter extends RecyclerArrayAdapter<ChannelBean> {

    protected Context context;
    /**
     * Every row reads this rounding (corner radius 20) and the placeholder drawable through its
     * adapter reference, so both are built once here instead of on each bind.
     */
    RoundingParams roundingParams = new RoundingParams();
    Drawable placeholderIcon;

    public ChannelHotListAdapter(Context context) {
        super(context);
        this.context = context;
        roundingParams.setCornersRadius(20);
        placeholderIcon = context.getResources().getDrawable(R.drawable.channel_icon_default);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelHotViewHolder(this, parent);
    }
}
