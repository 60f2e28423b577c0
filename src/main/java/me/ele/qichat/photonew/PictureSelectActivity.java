/*
 * Grid screen for picking up to nine images from device folders, called buckets, with a slide-up
 * list for switching buckets and a pager for previews. The current bucket and the selected list
 * are static so PicturePagerActivity can read and change them, and onDestroy clears both. Listener
 * classes call back into its package-private methods. Results from the pager lead either to a grid
 * refresh or to finishWithResult, which returns the chosen image and thumbnail paths.
 */
package me.ele.qichat.photonew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.photonew.picker.BucketAdapter;
import me.ele.qichat.photonew.picker.ImageGridAdapter;

public class PictureSelectActivity extends BaseActivity {
    /**
     * The send and preview labels also hard-code this limit as /9.
     */
    public static final int MAX_SELECTED_COUNT = 9;
    public static final int REQUEST_CURRENT_BUCKET = 1;
    public static final int REQUEST_SELECTED_IMAGE = 2;
    public static final int RESULT_SEND = 3;
    public static final int RESULT_DATA_CHANGE = 4;

    List<PictureBucket> buckets;
    /**
     * Static and shared with the pager; it stays null when no buckets are found.
     */
    static PictureBucket currentBucket;

    /**
     * Selection shared by both activities, kept in the order items were added; replaced on each
     * creation and set to null on destroy.
     */
    private static List<PictureItem> selectedItems;

    View bucketLayout, bucketBackView;
    ListView bucketList;
    BucketAdapter bucketAdapter;
    GridView imageGrid;
    ImageGridAdapter imageAdapter;
    TextView bucketNameText;
    private TextView sendText, previewText;
    private boolean bucketListShown;
    /**
     * True while a bucket list animation runs; the animation listeners set it, and
     * toggleBucketList checks it to drop overlapping toggles.
     */
    boolean animating;

    private View.OnClickListener clickListener = new PictureSelectClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new PictureSelectItemClickListener(this);

    void launchPicturePager(int requestType, int position) {
        PicturePagerActivity.startActivityForResult(this, requestType, position);
    }

    /**
     * Appends the item unless nine are already chosen; with 9 items a tenth add shows a toast and
     * returns false. It creates the list if it is null and does not check for duplicates.
     */
    static boolean addSelected(Context context, PictureItem item) {
        boolean result = true;

        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }

        if (selectedItems.size() >= MAX_SELECTED_COUNT) {
            result = false;
            Toast.makeText(context, "最多只能选择" + MAX_SELECTED_COUNT + "张", Toast.LENGTH_SHORT).show();

        } else {
            selectedItems.add(item);
        }

        return result;
    }

    /**
     * Removes the item if present and always returns true, even when the item was not in the list.
     */
    static boolean removeSelected(Context context, PictureItem item) {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }

        selectedItems.remove(item);

        return true;
    }

    static List<PictureItem> getSelectedItems() {
        return selectedItems;
    }

    private void initData() {
        ImageHelper helper = ImageHelper.getHelper();
        helper.init(this);
        buckets = helper.getImagesBucketList(true);

        // Each visit starts with an empty selection, dropping anything left in the static list.
        selectedItems = new ArrayList<PictureItem>();

        if (buckets != null && !buckets.isEmpty()) {
            // The first bucket is the one shown at start.
            currentBucket = buckets.get(0);
        }
    }

    private void initViews() {
        imageGrid = (GridView) findViewById(R.id.pic_gridview);

        // With no buckets the grid gets no adapter; bindListeners then skips the listeners that
        // need one.
        if (currentBucket != null) {
            imageAdapter = new ImageGridAdapter(this, currentBucket.imageList);
            imageGrid.setAdapter(imageAdapter);

        }

        bucketLayout = findViewById(R.id.pic_bucket_listlayout);
        bucketBackView = findViewById(R.id.pic_bucket_list_back);
        bucketList = (ListView) findViewById(R.id.pic_bucket_listview);
        // Starts hidden; toggleBucketList makes these views visible before it slides the list in.
        bucketBackView.setVisibility(View.GONE);
        bucketList.setVisibility(View.INVISIBLE);


        bucketAdapter = new BucketAdapter(this, buckets);
        bucketList.setAdapter(bucketAdapter);

        sendText = (TextView) findViewById(R.id.btn_send);
        bucketNameText = (TextView) findViewById(R.id.pic_bucket_name);
        previewText = (TextView) findViewById(R.id.pic_preview);

        updateSendButton();
    }

    /**
     * Disables send and preview when nothing is selected; otherwise both show a count such as
     * (3/9).
     */
    final void updateSendButton() {
        if (selectedItems == null || selectedItems.isEmpty()) {
            sendText.setText("发送");
            sendText.setEnabled(false);
            previewText.setText("预览");
            previewText.setEnabled(false);

        } else {
            String postfix = "(" + selectedItems.size() + "/9)";
            sendText.setText("发送" + postfix);
            sendText.setEnabled(true);
            previewText.setText("预览" + postfix);
            previewText.setEnabled(true);
        }
    }

    private void bindListeners() {
        findViewById(R.id.iv_headback).setOnClickListener(clickListener);

        // Bound only when a bucket exists, because imageAdapter is null otherwise.
        if (currentBucket != null) {
            // Setting a listener, even a null one, makes the bottom bar clickable, so the bar
            // takes the taps that land on it.
            findViewById(R.id.pic_bottom_layout).setOnClickListener(null);
            bucketBackView.setOnClickListener(clickListener);
            sendText.setOnClickListener(clickListener);
            bucketNameText.setOnClickListener(clickListener);
            previewText.setOnClickListener(clickListener);
            imageGrid.setOnItemClickListener(itemClickListener);
            bucketList.setOnItemClickListener(itemClickListener);
            imageAdapter.setOnImageClickListener(new PictureSelectImageClickListener(this));
        }
    }

    /**
     * Slides the bucket list up from below, or back down, by its own height while fading the
     * backdrop, and ignores calls while a toggle is running. On hide the views stay visible until
     * BucketListHideAnimationListener makes them invisible at the end.
     */
    final void toggleBucketList() {
        if (animating) {
            return;
        }

        Animation alpha, translate;
        if (bucketListShown) {
            alpha = new AlphaAnimation(1f, 0f);
            translate = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, 1f);

            translate.setAnimationListener(new BucketListHideAnimationListener(this));

        } else {
            bucketBackView.setVisibility(View.VISIBLE);
            bucketList.setVisibility(View.VISIBLE);
            bucketLayout.setVisibility(View.VISIBLE);

            alpha = new AlphaAnimation(0f, 1f);
            translate = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, 1f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f);

            translate.setAnimationListener(new BucketListShowAnimationListener(this));
        }

        // Holds the backdrop at its final opacity after the run.
        alpha.setFillAfter(true);

        alpha.setDuration(300);
        translate.setDuration(300);

        // Flipped before the animations start, so onBackPressed already sees the target state.
        bucketListShown = !bucketListShown;
        bucketBackView.startAnimation(alpha);
        bucketList.startAnimation(translate);
    }

    /**
     * Builds two index-aligned path lists with one entry per selected item; an empty thumbnail
     * falls back to the image path. With a null selection it finishes without setting a result.
     */
    final void finishWithResult() {
        if (selectedItems != null) {
            ArrayList<String> imagePaths = new ArrayList<>();
            ArrayList<String> thumbnailPaths = new ArrayList<>();

            for (int i = 0; i < selectedItems.size(); i++) {
                PictureItem item = selectedItems.get(i);
                imagePaths.add(item.imagePath);

                if (TextUtils.isEmpty(item.thumbnailPath)) {
                    thumbnailPaths.add(item.imagePath);
                } else {
                    thumbnailPaths.add(item.thumbnailPath);
                }
            }

            Intent data = new Intent();
            data.putStringArrayListExtra("imagePaths", imagePaths);
            data.putStringArrayListExtra("thumbnailPaths", thumbnailPaths);

            setResult(RESULT_OK, data);
        }

        finish();
    }

    final void openPreview() {
        // Opens the pager over a copy of the selection, starting at the first image.
        launchPicturePager(REQUEST_SELECTED_IMAGE, 0);
    }

    @Override
    public String getPageName() {
        return "选择图片页-浏览";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code matters: the pager sets RESULT_SEND when the user sends from it and
        // RESULT_DATA_CHANGE after a selection toggle.
        switch (resultCode) {
            case RESULT_SEND:
                finishWithResult();
                break;
            case RESULT_DATA_CHANGE:
                // The pager flipped isSelected on shared items, so the grid must redraw.
                imageAdapter.notifyDataSetChanged();
                updateSendButton();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open bucket list first, before it leaves the screen.
        if (bucketListShown) {
            toggleBucketList();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pic_select);

        initData();
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static state so a later picker or pager does not see this visit's bucket or
        // selection.
        currentBucket = null;

        if (selectedItems != null) {
            selectedItems.clear();
            selectedItems = null;
        }
    }
}
