/*
 * Shows the documents matching the given suffixes as a list page inside a pager. The scan starts
 * only when the page becomes visible: setUserVisibleHint calls loadFiles, which runs
 * OtherDocLoadTask the first time and afterwards just redraws the cached files. The task writes
 * files and calls refreshList, which picks the list or the empty message. Taps either open a file
 * or, in the shared modify mode held by FileManager, toggle it in FileExplorerActivity's
 * selection; deletions arrive through onDeleting and onDeleted.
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

import java.util.List;

import com.support.util.Logger;

import me.ele.qichat.R;

public class LocalDocFragment extends DeleteAwareFragment
    implements AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener {

    /**
     * Null until OtherDocLoadTask fills it; null means not yet scanned, while an empty list means
     * the scan found nothing.
     */
    List<FileItem> files;
    private View rootView;
    private ListView listView;
    private LinearLayout exceptionView;
    private TextView emptyText;
    private FileListAdapter adapter;
    private SelectedNumListener callback;
    String[] suffixes = null;

    public static LocalDocFragment newInstances(String[] suffixes) {
        LocalDocFragment fragment = new LocalDocFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("type", suffixes);
        fragment.setArguments(bundle);
        // set now too: the pager shows the page, and so starts its scan, before onCreate
        fragment.suffixes = suffixes;
        return fragment;
    }

    @Override public String getPageName() {
        return null;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments survive recreation, so this restores the suffixes after the system rebuilds
        // the fragment.
        this.suffixes = this.getArguments().getStringArray("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and kept; when asked again it is detached from its old
        // parent first, since a View that already has a parent cannot be added to another.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_local_doc, null);
            listView = (ListView)rootView.findViewById(R.id.local_doc_list);
            exceptionView = (LinearLayout) rootView.findViewById(R.id.local_doc_exception);
            emptyText = (TextView) rootView.findViewById(R.id.local_doc_txt);

            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Every returned view starts in the searching state until refreshList replaces it.
        showSearching();
        return rootView;
    }


    @Override public void onDeleted() {
        if (adapter != null) {
            adapter.setFileItems(files);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only edits files; the adapter holds this same list, but the list view is not told until
     * onDeleted notifies it.
     */
    @Override public void onDeleting(Object data) {
        FileItem fileItem = (FileItem) data;
        if (files!= null && files.contains(fileItem)) {
            files.remove(fileItem);
        }
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileItem fileItem = files.get(position);
        if (FileManager.isModify()) {
            toggleSelection(fileItem);
        } else {
            openFile(fileItem);
        }
    }

    /**
     * Outside modify mode a long press selects the item and turns modify mode on; returning true
     * in either mode consumes the press, so no click follows.
     */
    @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!FileManager.isModify()) {
            toggleSelection(files.get(position));
        }
        return true;
    }

    private void openFile(FileItem fileItem){
        FileManager.getInstances().openFile(getBaseActivity(),fileItem.getFilePath());

    }


    @Override public void onResume() {
        super.onResume();
    }

    public void setCallback(SelectedNumListener callback) {
        this.callback = callback;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadFiles();
            Logger.d(LocalDocFragment.class.getSimpleName() + " onResume");
        }
    }

    private void loadFiles() {
        if (files == null) {
            new OtherDocLoadTask(this).execute();
        } else {
            refreshList();
        }
    }

    final void refreshList() {
        // A null list and a scan with zero matches both end in the empty message.
        if (files != null && files.size() > 0) {
            showList();
            // The adapter is made once, on the first non-empty result; later calls reuse it with
            // the current list.
            if (adapter == null) {
                adapter = new FileListAdapter(getBaseActivity(), files);
                listView.setAdapter(adapter);
            } else {
                adapter.setFileItems(files);
                adapter.notifyDataSetChanged();
            }
        } else {
            showEmpty();
        }
    }


    private void toggleSelection(FileItem fileItem) {
        // Modify mode is switched on before the flip, so the redraw below shows selection marks on
        // every row.
        FileManager.setIsModify(true);
        if (FileExplorerActivity.isSelected(fileItem)) {
            FileExplorerActivity.removeSelected(fileItem);
        } else {
            FileExplorerActivity.addSelected(fileItem);
        }
        if (callback != null) {
            callback.onNotifySelectedNum();
        }
        adapter.notifyDataSetChanged();
    }

    private void showSearching() {
        exceptionView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyText.setText(getString(R.string.file_search));
    }

    private void showList() {
        exceptionView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }


    private void showEmpty() {
        exceptionView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyText.setText(getString(R.string.file_empty));
    }
}
