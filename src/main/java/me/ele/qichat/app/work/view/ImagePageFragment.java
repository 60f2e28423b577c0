/*
 * One page of an image pager: shows the image at the URL passed to newInstance in a
 * SimpleDraweeView. The view is inflated once per fragment and returned again on later
 * onCreateView calls.
 */
package me.ele.qichat.app.work.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseFragment;

public class ImagePageFragment extends BaseFragment {
    private String url;
    private View rootView;
    private SimpleDraweeView imageView;

    /**
     * The URL is kept in the arguments Bundle, which the framework keeps when it recreates the
     * fragment, and onCreate reads it back.
     */
    public static ImagePageFragment newInstance(String url) {
        final ImagePageFragment fragment = new ImagePageFragment();
        final Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the URL is an empty string, so parsing in onCreateView still gets a
        // non-null value.
        url = getArguments() != null ? getArguments().getString("url") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and loads the image only the first time. Later calls reuse the cached view, so
        // the image is not requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.work_viewpager_item, container, false);
            imageView = (SimpleDraweeView) rootView.findViewById(R.id.image);
            imageView.setImageURI(Uri.parse(url));
            rootView.setOnClickListener(new NoOpClickListener(this));
        }
        // A view that still has a parent cannot be added to another, so it is detached from its
        // parent before the cached view is returned.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

}
