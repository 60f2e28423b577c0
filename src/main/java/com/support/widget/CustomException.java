package com.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.DrawableResources;
import com.support.IdResources;
import com.support.LayoutResources;
import com.support.StringResources;

/**
 * Load-state view laid over a page: a progress bar while loading, an image and a hint when loading
 * failed, there is no network or no data, and nothing once loaded. A click on the hint area calls
 * the reload listener (RetryClickListener).
 */
public class CustomException extends FrameLayout {

    OnReloadListener reloadListener;
    private View exceptionLayout;
    private ImageView exceptionImage;
    private TextView exceptionHint;
    private View progressBar;

    public CustomException(Context context) {
        this(context, null);
    }

    public CustomException(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutResources.app_exception, this, true);
        exceptionLayout = findViewById(IdResources.exceptionLayout);
        exceptionImage = (ImageView) findViewById(IdResources.exception_img);
        exceptionHint = (TextView) findViewById(IdResources.excetion_hint);
        progressBar = findViewById(IdResources.app_progressbar);
    }

    public void setClickReLoadListener(OnReloadListener listener) {
        this.reloadListener = listener;
        exceptionLayout.setOnClickListener(new RetryClickListener(this));
    }

    /** Shows the progress bar alone. */
    public void loading() {
        setVisible(true, false);
    }

    /** Shows the progress bar when show is true, else hides the whole view. */
    public void loading(boolean show) {
        if (show) {
            loading();
        } else {
            loaded();
        }
    }

    /** Loading is over: the view goes away. */
    public void loaded() {
        setVisibility(View.GONE);
    }

    /** Shows the load-failure image and hint. */
    public void loadFaile() {
        show(DrawableResources.exception_image, StringResources.hit_load_data_failure);
        setVisible(false, true);
    }

    /** Sets the no-network image and hint (visibility is left to setVisible). */
    public void setNetworkException() {
        show(DrawableResources.app_new_exception_image, StringResources.hit_no_network);
    }

    /** Sets the no-data image and hint (visibility is left to setVisible). */
    public void setNoDataDefaultHit() {
        show(DrawableResources.no_data_image, StringResources.hit_no_data);
    }

    public void showNoDataExceptionView() {
        setNoDataDefaultHit();
        setVisible(false, true);
    }

    /** The no-data view with its own hint. */
    public void showNoDataExceptionView(String hint) {
        showNoDataExceptionView();
        exceptionHint.setText(hint);
    }

    /** Shows this view with the progress bar and the exception area each shown or hidden. */
    public void setVisible(boolean progressVisible, boolean exceptionVisible) {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
        exceptionLayout.setVisibility(exceptionVisible ? View.VISIBLE : View.GONE);
    }

    public ImageView getExceptionIV() {
        return exceptionImage;
    }

    public TextView getExcepitonHitTV() {
        return exceptionHint;
    }

    private void show(int imageRes, int hintRes) {
        exceptionImage.setVisibility(View.VISIBLE);
        exceptionImage.setImageResource(imageRes);
        exceptionHint.setText(hintRes);
    }
}
