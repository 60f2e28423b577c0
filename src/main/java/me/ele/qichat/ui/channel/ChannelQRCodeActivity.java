/*
 * Shows a channel's name, rounded avatar and a QR code generated on the device. The channel comes
 * from the "channel" parcelable extra. onCreate reads it, sets the corner radius and default
 * drawable, and then builds the screen. The QR content is the text "helper:" followed by a JSON
 * object holding the channel id as a number. At its centre is the avatar from the image cache cut
 * to a square, or the app logo when no cached bitmap exists.
 */
package me.ele.qichat.ui.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.support.util.BitmapUtils;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.utils.ImageCacheHelper;
import me.ele.qichat.utils.QrCodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelQRCodeActivity extends BaseActivity {

    private ChannelBean channel;
    private TextView titleView;
    private SimpleDraweeView avatarView;
    private ImageView qrcodeView;
    private Drawable defaultDrawable;
    private RoundingParams roundingParams = new RoundingParams();

    /**
     * With no intent, channel stays null and showQRCode sets only the heading.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        channel = intent.getParcelableExtra("channel");
    }

    private void showQRCode() {
        titleView = (TextView) findViewById(R.id.tv_channel_title);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_channel);
        qrcodeView = (ImageView) findViewById(R.id.iv_qrcode);
        setHead("公众号二维码");
        // Everything below needs the channel, so a missing extra leaves an empty screen apart from
        // the heading.
        if (channel != null) {
            titleView.setText(channel.getName());

            if (!TextUtils.isEmpty(channel.getAvtUrl())) {
                // The hierarchy uses the shared rounding params, with the default drawable on
                // failure and the default channel icon as placeholder.
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();
                hierarchy.setRoundingParams(roundingParams);
                hierarchy.setFailureImage(defaultDrawable);
                hierarchy.setPlaceholderImage(R.drawable.channel_icon_default);
                avatarView.setHierarchy(hierarchy);
                Uri avatarUri = Uri.parse(ChatApi2.getImageUrl(channel.getAvtUrl()));
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(avatarUri).build();
                AbstractDraweeController draweeController =
                        Fresco.newDraweeControllerBuilder()
                                .setImageRequest(imageRequest)
                                .build();
                avatarView.setController(draweeController);
            }

            // Only the in-memory cache is checked, under the same full URL given to Fresco, so the
            // avatar appears in the code only if it is already cached.
            Bitmap cachedAvatar = ImageCacheHelper.getBitmapFromCache(ChatApi2.getImageUrl(channel.getAvtUrl()));
            JSONObject payload = new JSONObject();
            try {
                // Integer.valueOf turns the id string into a number, so id "12" gives the content
                // helper:{"id":12} rather than a quoted string. On a JSONException the payload
                // stays {}.
                payload.put("id", Integer.valueOf(channel.getId()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The crop side is the shorter edge: a 200x300 cached avatar becomes a 200x200 square.
            Bitmap centerImage = cachedAvatar == null ? BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo) :
                    BitmapUtils.centerSquareScaleBitmap(cachedAvatar, Math.min(cachedAvatar.getWidth(), cachedAvatar.getHeight()));
            String content = "helper:" + payload.toString();
            // The bitmap size is taken straight from the view's layout params, so the layout must
            // give this view exact pixel dimensions.
            Bitmap qrcodeBitmap = QrCodeUtils.createQRImage(content, qrcodeView.getLayoutParams().width, qrcodeView.getLayoutParams().height, centerImage);
            qrcodeView.setImageBitmap(qrcodeBitmap);
        }
    }

    /**
     * Only the channel bean is passed; this screen does no lookup by id.
     */
    public static void startChannelQRCodeActivity(Context context, ChannelBean channel) {
        Intent intent = new Intent(context, ChannelQRCodeActivity.class);
        intent.putExtra("channel", channel);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "频道二维码页面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_qrcode);
        readIntent();
        // The radius and default drawable must be set before showQRCode, which uses both when it
        // builds the hierarchy.
        roundingParams.setCornersRadius(20.0f);
        defaultDrawable = getResources().getDrawable(R.drawable.channel_icon_default);
        showQRCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
