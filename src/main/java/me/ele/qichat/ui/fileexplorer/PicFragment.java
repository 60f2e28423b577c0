/*
 * Shows .jpg and .png pictures as a grid page inside a pager, with the same life cycle as the
 * document list page. When the page becomes visible, loadFiles runs PicLoadTask once to fill files
 * and later just redraws; refreshList then chooses the grid or the empty message. A tap opens the
 * picture or, in FileManager's modify mode, toggles it in FileExplorerActivity's selection, and a
 * long press outside that mode starts selecting.
 */
package me.ele.qichat.ui.fileexplorer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.ele.qichat.R;

public class PicFragment extends DeleteAwareFragment
    implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Stays null until PicLoadTask sets it; an empty list instead means no pictures were found.
     */
    List<FileItem> files;
    private View rootView;
    private GridView gridView;
    private LinearLayout exceptionView;
    private TextView emptyText;
    private PicAdapter adapter;
    private SelectedNumListener callback;

    /**
     * Fixed set handed to getFiles by PicLoadTask; no argument changes it.
     */
    String[] suffixes = {
        ".jpg",
        ".png",
    };
    public static PicFragment newInstances() {
        PicFragment fragment = new PicFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public String getPageName() {
        return "";
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates once and keeps the root; later calls first remove it from any old parent,
        // because adding a View that already has a parent throws.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pictures, null);
            gridView = (GridView) rootView.findViewById(R.id.grid_pictures);
            exceptionView = (LinearLayout) rootView.findViewById(R.id.local_pic_exception);
            emptyText = (TextView) rootView.findViewById(R.id.local_pic_txt);

            gridView.setOnItemClickListener(this);
            gridView.setOnItemLongClickListener(this);

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Each returned view shows the searching text until a load or refresh swaps it.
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
     * Removes the item from files only; the grid learns of it when onDeleted notifies the adapter,
     * which shares this list.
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
     * Returns true in both modes, so the press is consumed and onItemClick does not also fire.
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
        }
    }

    private void loadFiles() {
        if (files == null) {
            new PicLoadTask(this).execute();
        } else {
            refreshList();
        }
    }

    final void refreshList() {
        // Zero pictures and a null list both fall to showEmpty.
        if (files != null && files.size() > 0) {
            showList();
            // The first non-empty result creates the adapter and binds it to the grid; later
            // results reuse it.
            if (adapter == null) {
                adapter = new PicAdapter(getBaseActivity(), files);
                gridView.setAdapter(adapter);
            } else {
                adapter.setFileItems(files);
                adapter.notifyDataSetChanged();
            }
        } else {
            showEmpty();
        }
    }


    private void toggleSelection(FileItem fileItem) {
        // Setting modify mode first makes the redraw below show selection marks on every cell,
        // including the one just long-pressed.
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

    /**
     * The searching and empty states share exceptionView and differ only in its text.
     */
    private void showSearching() {
        exceptionView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        emptyText.setText(getString(R.string.file_search));
    }

    private void showList() {
        exceptionView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }


    private void showEmpty() {
        exceptionView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        emptyText.setText(getString(R.string.file_empty));
    }

}
