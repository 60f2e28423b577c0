/*
 * Full-screen pager for browsing images and toggling their selection, opened by
 * PictureSelectActivity. It reads its items from that activity's static state, either the current
 * bucket's images or a copy of the selected list, and writes selection changes back through
 * addSelected and removeSelected. Button taps go to PicturePagerClickListener, image taps to
 * PagerTapListener and page changes to PagerPageChangeListener. It reports back with
 * RESULT_DATA_CHANGE after a toggle or RESULT_SEND when the user sends.
 */
package me.ele.qichat.photonew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.frescophotoview.ViewTapListener;
import me.ele.qichat.app.pager.HackyViewPager;
import me.ele.qichat.photonew.picker.PreviewPagerAdapter;

public class PicturePagerActivity extends BaseActivity {
    private HackyViewPager viewPager;
    private List<PictureItem> items;
    private int defaultPosition;
    /**
     * Both listeners are built with this activity during construction; they read its views only
     * when events arrive, after onCreate has bound them.
     */
    private ViewTapListener tapListener = new PagerTapListener(this);
    private View.OnClickListener clickListener = new PicturePagerClickListener(this);

    /**
     * Package-private so the tap and animation listeners can show, hide and animate these views.
     */
    View topLayout, bottomLayout;

    View backButton;

    private TextView titleText;
    TextView sendText;
    ImageView selectIcon;
    View selectedText;

    /**
     * Refreshes only the parts whose flag is true. The title shows a one-based page count, so
     * position 2 of 5 items gives 3/5. The send label adds the selected count out of 9, and the
     * icon mirrors the current item's isSelected.
     */
    void updateState(boolean title, boolean sendButton, boolean selectIconState) {
        int position = viewPager.getCurrentItem();
        List<PictureItem> selectedItems = PictureSelectActivity.getSelectedItems();

        if (title) {
            if (items == null || items.size() == 0) {
                titleText.setText("");

            } else {
                titleText.setText((position + 1) + "/" + items.size());
            }
        }

        if (sendButton) {
            if (selectedItems == null || selectedItems.size() == 0) {
                sendText.setText("发送");
            } else {
                String postfix = "(" + selectedItems.size() + "/9)";
                sendText.setText("发送" + postfix);
            }
        }

        if (selectIconState) {
            // Skips the icon when the position lies past the list, for example an empty list at
            // position 0.
            if (items != null && position < items.size() && items.get(position) != null) {
                if (items.get(position).isSelected) {
                    selectIcon.setImageResource(R.drawable.ic_mail_sel_1);
                } else {
                    selectIcon.setImageResource(R.drawable.ic_mail_sel_0);
                }

            }
        }

    }

    private void initData() {
        if (getIntent() != null) {
            // requestType picks the source of the items; any other value leaves items null, and
            // the title then stays empty.
            int requestType = getIntent().getIntExtra("requestType", 0);
            if (requestType == PictureSelectActivity.REQUEST_CURRENT_BUCKET) {
                if (PictureSelectActivity.currentBucket != null) {
                    // Uses the bucket's own list, so isSelected flips made here show in the grid
                    // after return.
                    items = PictureSelectActivity.currentBucket.imageList;
                }

            } else if (requestType == PictureSelectActivity.REQUEST_SELECTED_IMAGE) {
                // Copies the selected list, so removing items from the selection while paging does
                // not shrink or shift the pages.
                this.items = new ArrayList<>();
                this.items.addAll(PictureSelectActivity.getSelectedItems());

            }
            this.defaultPosition = getIntent().getIntExtra("defaultPosition", 0);
        }

    }

    private void initViews() {
        topLayout = findViewById(R.id.pic_pager_top_layout);
        bottomLayout = findViewById(R.id.pic_pager_bottom_layout);
        backButton = findViewById(R.id.iv_headback);
        titleText = (TextView) findViewById(R.id.pic_title);
        sendText = (TextView) findViewById(R.id.btn_send);
        selectIcon = (ImageView) findViewById(R.id.pic_select_icon);
        selectedText = findViewById(R.id.pic_selected_text);

        viewPager = (HackyViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PreviewPagerAdapter(this, items, tapListener));
        // Passing false jumps straight to the tapped image with no scroll animation.
        viewPager.setCurrentItem(defaultPosition, false);
        viewPager.setOffscreenPageLimit(1);
    }

    private void bindListeners() {
        backButton.setOnClickListener(clickListener);
        sendText.setOnClickListener(clickListener);
        selectIcon.setOnClickListener(clickListener);
        selectedText.setOnClickListener(clickListener);

        viewPager.setOnPageChangeListener(new PagerPageChangeListener(this));
    }

    /**
     * With nothing selected, it sends the image on screen by selecting it first; RESULT_SEND then
     * makes PictureSelectActivity finish with the selection.
     */
    final void sendAndFinish() {
        List<PictureItem> selectedItems = PictureSelectActivity.getSelectedItems();
        if (selectedItems.size() == 0) {
            int position = viewPager.getCurrentItem();

            if (items != null && position < items.size()) {
                PictureItem item = items.get(position);
                PictureSelectActivity.addSelected(this, item);
            }
        }

        setResult(PictureSelectActivity.RESULT_SEND);
        onBackPressed();
    }

    /**
     * Flips the current item's selection only if the shared list accepted the change. addSelected
     * refuses a tenth item and shows a toast, which leaves the icon unchanged.
     */
    final void toggleSelected() {
        int position = viewPager.getCurrentItem();
        if (items != null && position < items.size()) {
            PictureItem item = items.get(position);

            boolean changed = false;
            if (!item.isSelected) {
                changed = PictureSelectActivity.addSelected(this, item);

            } else {
                changed = PictureSelectActivity.removeSelected(this, item);
            }

            if (changed) {
                item.isSelected = !item.isSelected;
                updateState(false, true, true);
                // Makes the select screen refresh its grid and send button when the pager closes.
                setResult(PictureSelectActivity.RESULT_DATA_CHANGE);
            }
        }

    }

    /**
     * The request code is fixed at 0; the caller's onActivityResult looks only at the result code.
     */
    public static void startActivityForResult(Activity activity, int requestType, int defaultPosition) {
        Intent intent = new Intent(activity, PicturePagerActivity.class);
        intent.putExtra("requestType", requestType);
        intent.putExtra("defaultPosition", defaultPosition);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public String getPageName() {
        return "选择图片页-列表";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_picture_pager);
        // initData must run before initViews because the adapter is built from items, and
        // updateState needs the pager and views that initViews binds.
        initData();
        initViews();
        updateState(true, true, true);
        bindListeners();
    }
}
