/*
 * Binds one ChannelBean to a search result row. The name and description go to two text views, and
 * the avatar is loaded through Fresco with rounded corners and a default channel icon. The context
 * and the shared rounding parameters come from the ChannelSearchAdapter that creates the holder.
 */
package me.ele.qichat.ui.channel;

import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import me.ele.qichat.R;
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.core.api.ChatApi2;

class ChannelResultViewHolder extends BaseViewHolder<ChannelBean> {
    SimpleDraweeView avatarView;
    TextView titleView;
    TextView describeView;
    final ChannelSearchAdapter adapter;

    /**
     * The $ lookups must follow super(), which inflates item_channel_search_result; the view ids
     * are resolved against that layout.
     */
    public ChannelResultViewHolder(ChannelSearchAdapter adapter, ViewGroup parent) {
        super(parent, R.layout.item_channel_search_result);
        this.adapter = adapter;
        avatarView = $(R.id.iv_channel);
        titleView = $(R.id.tv_channel_title);
        describeView = $(R.id.tv_channel_describe);
    }

    @Override
    public void setData(ChannelBean data) {
        // A null bean leaves the row untouched, so a recycled row keeps whatever it showed before.
        if (data != null) {
            titleView.setText(data.getName());
            describeView.setText(data.getDescribe());
            if (!TextUtils.isEmpty(data.getAvtUrl())) {
                // A new hierarchy is built on every bind so the rounding, placeholder and failure
                // images always apply. The same hierarchy is set on both the view and the
                // controller.
                GenericDraweeHierarchy genericDraweeHierarchy = new GenericDraweeHierarchyBuilder(adapter.context.getResources()).build();
                genericDraweeHierarchy.setRoundingParams(adapter.roundingParams);
                genericDraweeHierarchy.setPlaceholderImage(R.drawable.channel_icon_default);
                genericDraweeHierarchy.setFailureImage(adapter.context.getResources().getDrawable(R.drawable.channel_icon_default));
                avatarView.setHierarchy(genericDraweeHierarchy);
                Uri uri = Uri.parse(ChatApi2.getImageUrl(data.getAvtUrl()));
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
                DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).build();
                controller.setHierarchy(genericDraweeHierarchy);
                avatarView.setController(controller);
            } else {
                // Clearing the URI stops a recycled row from showing the previous channel's avatar
                // when this channel has none.
                avatarView.setImageURI((Uri) null);
            }
        }
    }
}
