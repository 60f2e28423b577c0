/* Stand-in for the ZBar scanner library's CaptureActivity (com.zbar.lib): the camera scanner is a device and is not here, so this screen holds the caller's title bar over an empty preview area and never reports a scan. */
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    private LinearLayout root;
    private FrameLayout titleContainer;
    private ScanSuccessListener listener;
    private boolean scanning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleContainer = new FrameLayout(this);
        titleContainer.setVisibility(View.GONE);
        root.addView(titleContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View preview = new View(this);
        preview.setBackgroundColor(0xFF000000);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /** Puts the caller's view in the title area. */
    public void setLayoutTitleTopContent(View titleView) {
        titleContainer.removeAllViews();
        titleContainer.addView(titleView);
    }

    public void setTitleLayoutVisible() {
        titleContainer.setVisibility(View.VISIBLE);
    }

    public void setSuccListen(ScanSuccessListener listener) {
        this.listener = listener;
    }

    /** Scanning goes on after a result. */
    public void setContinueScan() {
        scanning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanning = false;
    }
}
