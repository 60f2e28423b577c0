/*
 * Binds one hot channel row: a rounded avatar loaded from the channel's icon value, its name, its
 * description and a capped follower count. The holder reaches the shared rounding, placeholder and
 * context through the adapter that created it.
 */
package me.ele.qichat.ui.channel;

import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import me.ele.qichat.R;
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.core.api.ChatApi2;

class ChannelHotViewHolder extends BaseViewHolder<ChannelBean> {

    final ChannelHotListAdapter adapter;
    SimpleDraweeView avatarView;
    TextView titleView;
    TextView describeView;
    TextView focusView;

    public ChannelHotViewHolder(ChannelHotListAdapter adapter, ViewGroup viewGroup) {
        super(viewGroup, R.layout.item_hot_channel_list);
        this.adapter = adapter;
        this.avatarView = $(R.id.iv_channel);
        this.titleView = $(R.id.tv_channel_title);
        this.describeView = $(R.id.tv_describe);
        this.focusView = $(R.id.tv_focus);
    }

    @Override
    public void setData(ChannelBean bean) {
        // A fresh hierarchy on every bind means a recycled view starts from the placeholder rather
        // than the previous row's image, and a failed load shows the same default icon.
        GenericDraweeHierarchy draweeHierarchy = new GenericDraweeHierarchyBuilder(adapter.context.getResources()).build();
        draweeHierarchy.setRoundingParams(adapter.roundingParams);
        draweeHierarchy.setFailureImage(adapter.placeholderIcon);
        draweeHierarchy.setPlaceholderImage(R.drawable.channel_icon_default);
        avatarView.setHierarchy(draweeHierarchy);
        // With no icon value the controller is cleared, so a recycled row does not keep the
        // previous channel's request.
        if (!TextUtils.isEmpty(bean.getAvtUrl())) {
            // The stored value goes through ChatApi2.getImageUrl before Fresco fetches it.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(ChatApi2.getImageUrl(bean.getAvtUrl())))
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().
                    setImageRequest(request).
                    build();
            avatarView.setController(controller);
        } else {
            avatarView.setController(null);
        }
        titleView.setText(bean.getName());
        describeView.setText(bean.getDescribe());
        // Counts of 10000 or more are capped in the label: 12345 shows as 9999+, while 9999 is
        // shown exactly.
        if (bean.getFollowed() >= 10000) {
            focusView.setText("关注：" + "9999+");
        } else {
            focusView.setText("关注：" + bean.getFollowed());
        }
    }
}
