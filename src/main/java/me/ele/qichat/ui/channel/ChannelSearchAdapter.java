/*
 * RecyclerArrayAdapter of ChannelBean rows for both search screens; every row is a
 * ChannelResultViewHolder that reads this adapter's context and rounding parameters.
 */
package me.ele.qichat.ui.channel;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.drawee.generic.RoundingParams;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import me.ele.qichat.app.bean.ChannelBean;

public class ChannelSearchAdapter extends RecyclerArrayAdapter<ChannelBean> {

    Context context;
    RoundingParams roundingParams;

    public ChannelSearchAdapter(Context context) {
        super(context);
        this.context = context;
        // One RoundingParams with a 20-pixel corner radius is created per adapter and shared by
        // every row's avatar.
        roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(20);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ChannelResultViewHolder(this, viewGroup);
    }

}
