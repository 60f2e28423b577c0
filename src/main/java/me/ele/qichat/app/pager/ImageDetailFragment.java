/*
 * Shows one image, remote or local, in a zoomable photo view, with a spinner until loading ends.
 * newInstance packs the URL and GIF flag into the arguments, onCreate reads them back,
 * onCreateView wires the tap, click and long-press listeners, and onActivityCreated starts the
 * Fresco load. The fields are package-private because helper classes write them: ImageLoadListener
 * sets mImageLoaded, and QrCodeHandler fills mQrCodeUrl and reveals mQrCodeView. A long press
 * after loading opens a popup to save, forward or open a QR link.
 */
package me.ele.qichat.app.pager;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseFragment;
import me.ele.qichat.app.frescophotoview.PhotoDraweeView;
import me.ele.qichat.app.frescophotoview.ViewTapListener;
import me.ele.qichat.app.view.PhotoPopupWindow;
import me.ele.qichat.utils.QrCodeUtils;

public class ImageDetailFragment extends BaseFragment {
    // img url, local file path or url
    String mUrl;
    boolean mIsGif;
    PhotoDraweeView mPhotoView;
    ProgressBar mProgressBar;

    // listener for taps on the image
    ViewTapListener mTapListener;

    String mQrCodeUrl;
    TextView mQrCodeView;

    /**
     * Gates the long-press popup. It is reset each time a load starts and set only by a successful
     * final image.
     */
    boolean mImageLoaded = false;

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Receives the results of the QR scan started in showSavePopup.
     */
    Handler mHandler = new QrCodeHandler(this);

    /**
     * Set each time the popup opens; SaveOptionsClickListener dismisses it.
     */
    PhotoPopupWindow mPopupWindow = null;

    public static ImageDetailFragment newInstance(String url, ViewTapListener tapListener, boolean isGif) {
        final ImageDetailFragment fragment = newInstance(url, isGif);
        // The listener is kept in a field, not in the arguments, so a fragment recreated by the
        // system gets only the URL and GIF flag and uses the default tap listener.
        fragment.mTapListener = tapListener;
        return fragment;
    }

    public static ImageDetailFragment newInstance(String url, boolean isGif) {
        final ImageDetailFragment fragment = new ImageDetailFragment();

        final Bundle args = new Bundle();
        // Stored with putSerializable and read back with getString in onCreate, which returns it
        // because the value is a String.
        args.putSerializable("url", url);
        args.putBoolean("isGif", isGif);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ImageLoadListener hides the spinner on both success and failure. With a null URL no
        // request is made and the spinner stays.
        mProgressBar.setVisibility(View.VISIBLE);
        mImageLoaded = false;

        String targetUrl = null;
        if (mUrl != null && mUrl.startsWith("http")) {
            targetUrl = mUrl;
        } else if (mUrl != null) {
            targetUrl = mUrl;
            if (!targetUrl.startsWith("file://")) {
                targetUrl = "file://" + targetUrl;
            }
        }
        if (targetUrl != null) {
            // Auto-rotation lets the pipeline turn the image by its orientation metadata.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(targetUrl)).setAutoRotateEnabled(true).build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(mPhotoView.getController())
                    .setControllerListener(new ImageLoadListener(this))
                    .setAutoPlayAnimations(true)
                    .setImageRequest(request)
                    .build();
            // The old controller passed to the builder lets Fresco reuse it instead of making a
            // new one, and auto-play starts GIF animation once it loads.
            mPhotoView.setController(controller);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getArguments().getString("url");
        mIsGif = getArguments().getBoolean("isGif", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        // A click on the area around the image goes to the fragment's tap listener, if one was
        // given.
        v.setOnClickListener(new TapClickListener(this));
        mPhotoView = (PhotoDraweeView) v.findViewById(R.id.image);
        // With no tap listener given, a tap on the image finishes the activity at once.
        mPhotoView.setOnViewTapListener(null != mTapListener ? mTapListener : new DefaultTapListener(this));
        mPhotoView.setOnLongClickListener(new ImageLongClickListener(this));
        mProgressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }

    /**
     * The QR option starts hidden. The scan runs again on each opening, and QrCodeHandler shows
     * the option only if the scan finds a web link.
     */
    final void showSavePopup() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.save_img_pop, null);
        mPopupWindow = new PhotoPopupWindow(getActivity(), contentView, R.style.animation_popuwindows);
        mPopupWindow.showPopupWindow(mPhotoView);
        mQrCodeView = (TextView) contentView.findViewById(R.id.save_qrcode);
        mQrCodeView.setVisibility(View.GONE);
        TextView tvTransmit = (TextView) contentView.findViewById(R.id.save_sendother);
        TextView tvSave = (TextView) contentView.findViewById(R.id.save_ok);
        TextView btnCancel = (TextView) contentView.findViewById(R.id.save_cancel);

        Log.i("ImageDetail", "url==" + mUrl);
        QrCodeUtils.scanQRcodeWithURL(mUrl, mHandler);

        // One listener serves all four buttons and tells them apart by view id.
        SaveOptionsClickListener listener = new SaveOptionsClickListener(this);
        btnCancel.setOnClickListener(listener);
        tvSave.setOnClickListener(listener);
        tvTransmit.setOnClickListener(listener);
        mQrCodeView.setOnClickListener(listener);
    }
}
