/*
 * Hosts the local file browser: five tabs over a ViewPager of pages for documents, video,
 * pictures, music and other files, plus a bottom bar for multi-select deletion. The selection
 * lives in the static selects list and the static FileManager modify flag. Pages change these
 * through addSelected and removeSelected and report through the SelectedNumListener callback,
 * after which NotifySelectNum shows the bar and count. Delete runs DeleteFilesTask, which calls
 * back into NotifySelectNum, clearSelection and the fragments list. PagerChangeListener reads the
 * tab views, tabStep and currentTab to move the indicator.
 */
package me.ele.qichat.ui.fileexplorer;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;

/**
 * 本地文档页面
 * 用于显示本地不同格式的文档列表
 */
public class FileExplorerActivity extends BaseActivity implements View.OnClickListener, SelectedNumListener {
    /**
     * Static, so it outlives this activity; initSelects clears it in onCreate so an earlier
     * visit's selection is not carried over. Items match by identity, since FileItem does not
     * override equals.
     */
    public static List<FileItem> selects = new ArrayList<>();
    TextView docTab;
    TextView videoTab;
    TextView pictureTab;
    TextView musicTab;
    TextView otherTab;
    /**
     * Pixel distance the indicator moves per tab; set in setupIndicator.
     */
    int tabStep;
    View indicator;
    private int tabWidth;
    private int tabPadding;
    private ViewPager viewPager;
    private RelativeLayout bottomBar;
    private TextView selectNumView;
    private TextView deleteButton;
    private TextView cancelButton;
    private FilePagerAdapter pagerAdapter;
    /**
     * Index of the highlighted tab; PagerChangeListener animates from it and then updates it.
     */
    int currentTab = 0;
    /**
     * Pages in tab order: 0 doc, 1 video, 2 picture, 3 music, 4 other. onChildClick and
     * PagerChangeListener rely on these positions.
     */
    List<DeleteAwareFragment> fragments;
    private String[] docExtensions = {".pptx", ".txt", ".doc", ".xls", ".ppt", ".docx", ".pdf"};
    private String[] musicExtensions = {".mp3", ".wma", ".wav", ".wmv"};
    private String[] videoExtensions = {".mp4", ".3gp", ".rmvb", ".avi", ".flv"};
    /**
     * The union of the lists above plus .jpg and .png, given to the last page.
     */
    private String[] allExtensions = {".wmv", ".wav", ".pptx", ".pdf",".jpg", ".png", ".txt", ".doc", ".docx", ".xls", ".ppt", ".mp3",
            ".wma", ".mp4", ".3gp", ".rmvb", ".avi", ".flv"};

    public static void addSelected(FileItem item) {
        selects.add(item);
    }

    public static int getSelectedSize() {
        return selects.size();
    }

    public static boolean isSelected(FileItem item) {
        return selects.contains(item);
    }

    public static void removeSelected(FileItem item) {
        selects.remove(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fileexplorer);
        setHead(getString(R.string.file_local));
        // bindViews must run first, because setupIndicator and setupPager use the views it finds.
        bindViews();
        setupIndicator();
        setupPager();
        initSelects();
    }

    private void setupIndicator() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int measuredWidth = metrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        lp.width = measuredWidth / 5;
        indicator.setLayoutParams(lp);
        tabWidth = lp.width;
        // tabWidth already equals measuredWidth / 5, so tabPadding is zero and tabStep equals
        // tabWidth; on a 1080-pixel-wide screen both are 216.
        tabPadding = (measuredWidth / 5 - tabWidth) / 2;
        tabStep = tabWidth + tabPadding * 2;
    }

    private void bindViews() {
        docTab = (TextView) findViewById(R.id.fileexplorer_txt_doc);
        videoTab = (TextView) findViewById(R.id.fileexplorer_txt_video);
        pictureTab = (TextView) findViewById(R.id.fileexplorer_txt_picture);
        musicTab = (TextView) findViewById(R.id.fileexplorer_txt_music);
        otherTab = (TextView) findViewById(R.id.fileexplorer_txt_other);
        docTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        pictureTab.setOnClickListener(this);
        musicTab.setOnClickListener(this);
        otherTab.setOnClickListener(this);
        indicator = findViewById(R.id.fileexplorer_ic);
        selectNumView = (TextView) findViewById(R.id.fileexplorer_bottom_selectnum);
        deleteButton = (TextView) findViewById(R.id.fileexplorer_bottom_delete);
        cancelButton = (TextView) findViewById(R.id.fileexplorer_bottom_cancel);
        bottomBar = (RelativeLayout) findViewById(R.id.fileexplorer_bottom);
        // Hidden until a page enters selection mode and NotifySelectNum shows it.
        bottomBar.setVisibility(View.GONE);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.fileexplorer_pager);
        viewPager.addOnPageChangeListener(pageListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the bar and count again on return while the modify flag is still set.
        NotifySelectNum();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager = null;
        if (fragments != null && fragments.size() > 0) {
            fragments.clear();
            fragments = null;
        }
    }


    @Override
    public String getPageName() {
        return getString(R.string.file_explorer);
    }


    private void setupPager() {
        fragments = new ArrayList<>();
        FileListFragment docFragment = FileListFragment.newInstances(docExtensions);
        docFragment.setCallback(this);
        fragments.add(docFragment);
        // The picture page is created here but added after the video page, keeping the list order
        // doc, video, picture, music, other.
        PicFragment picFragment = PicFragment.newInstances();
        FileListFragment videoFragment = FileListFragment.newInstances(videoExtensions);
        videoFragment.setCallback(this);
        fragments.add(videoFragment);
        picFragment.setCallback(this);
        fragments.add(picFragment);
        FileListFragment musicFragment = FileListFragment.newInstances(musicExtensions);
        musicFragment.setCallback(this);
        fragments.add(musicFragment);
        LocalDocFragment localDocFragment = LocalDocFragment.newInstances(allExtensions);
        localDocFragment.setCallback(this);
        fragments.add(localDocFragment);
        pagerAdapter = new FilePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentTab);
        // A limit of 5 with five pages keeps every created page alive, so their cached lists and
        // views are not destroyed while swiping.
        viewPager.setOffscreenPageLimit(5);
    }

    private void selectTab(int position) {
        // viewPager is null after onDestroy.
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    final void resetTabColors() {
        docTab.setTextColor(getResources().getColor(R.color.black));
        otherTab.setTextColor(getResources().getColor(R.color.black));
        musicTab.setTextColor(getResources().getColor(R.color.black));
        pictureTab.setTextColor(getResources().getColor(R.color.black));
        videoTab.setTextColor(getResources().getColor(R.color.black));
    }


    public void NotifySelectNum() {
        // Does nothing unless the selection flag is set, and it never hides the bar;
        // clearSelection does that.
        if (FileManager.isModify()) {
            bottomBar.setVisibility(View.VISIBLE);
            if (selectNumView != null) {
                selectNumView.setText(String.format("选择%d项", FileExplorerActivity.getSelectedSize()));
            }
        }
    }

    @Override
    public void onNotifySelectedNum() {
        NotifySelectNum();
    }


    @Override
    public void onChildClick(View v) {
        if (v.getId() == R.id.fileexplorer_bottom_delete) {
            // With an empty selection nothing happens and no dialog appears; otherwise
            // DeleteFilesTask closes the wait dialog when it finishes.
            if (selects.size() > 0) {
                showWaitDialog(false);
                new DeleteFilesTask(this).execute();
            }
        } else if (v.getId() == R.id.fileexplorer_bottom_cancel) {
            clearSelection();
        } else if (v.getId() == R.id.fileexplorer_txt_doc) {
            // Tab indices match the fragments order built in setupPager.
            selectTab(0);
        } else if (v.getId() == R.id.fileexplorer_txt_music) {
            selectTab(3);
        } else if (v.getId() == R.id.fileexplorer_txt_picture) {
            selectTab(2);
        } else if (v.getId() == R.id.fileexplorer_txt_video) {
            selectTab(1);
        } else if (v.getId() == R.id.fileexplorer_txt_other) {
            selectTab(4);
        }
    }

    /**
     * 清空已选文件列表
     */
    public void initSelects() {
        selects.clear();
    }

    final void clearSelection() {
        // Clearing the global flag makes clicks on any page open files again instead of toggling
        // selection.
        bottomBar.setVisibility(View.GONE);
        selects.clear();
        FileManager.setIsModify(false);
    }

    /**
     * Field initializers run at construction, before onCreate, so this is set by the time
     * bindViews registers it.
     */
    private ViewPager.OnPageChangeListener pageListener = new PagerChangeListener(this);
}
