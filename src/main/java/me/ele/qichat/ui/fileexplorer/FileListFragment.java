/*
 * Shows one category of local files as a list and lets the user select them for deletion. Files
 * load lazily the first time the page becomes visible: setUserVisibleHint calls loadFiles, which
 * starts DocLoadTask while fileItems is null and otherwise redraws through refreshList. A long
 * click, or any click while FileManager's modify flag is set, toggles the item in the activity's
 * static selection and reports the new count through the callback; a plain click opens the file.
 * After a deletion, DeleteFilesTask calls onDeleting for each item and then onDeleted to refresh
 * the adapter.
 */
package me.ele.qichat.ui.fileexplorer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.support.util.Logger;

import java.util.List;

import me.ele.qichat.R;

/**
 * 本地文件列表碎片
 * 在Activity中使用ViewPage+Fragment实例化不用类型的碎片，用于显示这一类型的本地文件列表
 */
public class FileListFragment extends DeleteAwareFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Holds the suffixes from the "type" argument, set by newInstances (the pager may start the
     * scan before onCreate) and again in onCreate. The fragment must therefore be built with
     * newInstances.
     */
    String[] types = null;
    /**
     * Null means never loaded, and loadFiles uses that to choose between scanning and redrawing;
     * ListView positions index this list directly.
     */
    List<FileItem> fileItems;
    /**
     * Kept across onCreateView calls, so the inflated list is reused when the pager recreates the
     * view.
     */
    private View contentView;
    private ListView listView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private FileListAdapter adapter;
    private SelectedNumListener callback;


    private void loadFiles() {
        if (fileItems == null) {
            new DocLoadTask(this).execute();
        } else {
            refreshList();
        }
    }


    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        types = bundle.getStringArray("type");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_local_doc, null);
            listView = (ListView) contentView.findViewById(R.id.local_doc_list);
            emptyLayout = (LinearLayout) contentView.findViewById(R.id.local_doc_exception);
            emptyText = (TextView) contentView.findViewById(R.id.local_doc_txt);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
        } else {
            // A view can have only one parent; detaching it from the old one avoids an
            // IllegalStateException when the pager adds it again.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        // A new view starts in the searching state until refreshList swaps in the list or the
        // empty message; a page already loaded shows its list at once.
        showSearching();
        if (fileItems != null) {
            refreshList();
        }
        return contentView;
    }


    /**
     * Called by DeleteFilesTask back on the UI thread. Only the list changes here; the adapter is
     * refreshed later in onDeleted.
     */
    @Override
    public void onDeleting(Object data) {
        FileItem fileItem = (FileItem) data;
        // contains and remove compare by identity. That works because DeleteFilesTask passes the
        // same FileItem objects that were selected from the pages' lists.
        if (fileItems != null && fileItems.contains(fileItem)) {
            fileItems.remove(fileItem);
        }
    }

    @Override
    public void onDeleted() {
        // No adapter means the list was never shown; the removed items are already gone from
        // fileItems for when it is.
        if (adapter != null) {
            adapter.setFileItems(fileItems);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both branches index fileItems with the clicked list position.
        FileItem item = fileItems.get(position);
        if (FileManager.isModify()) {
            toggleSelection(item);
        } else {
            openFile(item);
        }
    }

    private void openFile(FileItem item) {
        FileManager.getInstances().openFile(getBaseActivity(), item.getFilePath());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns true even when already in selection mode, so the long press is consumed and not
        // delivered again as a click.
        boolean consumed = true;
        if (!FileManager.isModify()) {
            FileItem item = fileItems.get(position);
            toggleSelection(item);
        }
        return consumed;
    }

    final void refreshList() {
        // A null or empty list shows the empty message. The adapter is built on the first
        // non-empty result and reused after that. This needs the views from onCreateView.
        if (fileItems != null && fileItems.size() > 0) {
            showList();
            if (adapter == null) {
                adapter = new FileListAdapter(getBaseActivity(), fileItems);
                listView.setAdapter(adapter);
            } else {
                adapter.setFileItems(fileItems);
                adapter.notifyDataSetChanged();
            }
        } else {
            showEmpty();
        }
    }

    private void toggleSelection(FileItem item) {
        // Set before toggling, so every page treats the next tap as a selection, even if this tap
        // deselects the last item.
        FileManager.setIsModify(true);
        if (FileExplorerActivity.isSelected(item)) {
            FileExplorerActivity.removeSelected(item);
        } else {
            FileExplorerActivity.addSelected(item);
        }
        if (callback != null) {
            callback.onNotifySelectedNum();
        }
        // adapter is non-null here because list clicks only arrive after refreshList has set it.
        adapter.notifyDataSetChanged();
    }

    private void showSearching() {
        emptyLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyText.setText(getString(R.string.file_search));
    }

    private void showList() {
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyText.setText(getString(R.string.file_empty));
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public static FileListFragment newInstances(String[] type) {
        FileListFragment fragment = new FileListFragment();
        Bundle bundle = new Bundle();
        // Arguments survive recreation of the fragment by the system, when newInstances is not
        // called and onCreate restores types from them.
        bundle.putStringArray("type", type);
        fragment.setArguments(bundle);
        fragment.types = type;
        return fragment;
    }

    public void setCallback(SelectedNumListener callback) {
        this.callback = callback;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading waits until the page is shown, so hidden categories are not scanned; revisiting
        // a loaded page only redraws.
        if (isVisibleToUser) {
            loadFiles();
            Logger.d(FileListFragment.class.getSimpleName() + " onResume");
        }
    }

}
