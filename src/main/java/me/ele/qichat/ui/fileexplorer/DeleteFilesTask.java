/*
 * Deletes every file in the activity's shared selection on a background thread and remembers the
 * ones actually removed. Back on the UI thread it refreshes the count and leaves selection mode.
 * It then gives each page every removed item, followed by one onDeleted, and closes the wait
 * dialog the activity opened before execute.
 */
package me.ele.qichat.ui.fileexplorer;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

class DeleteFilesTask extends AsyncTask<Void, Void, Void> {
    /**
     * Shared with the activity, whose static selects list and fragments list this task reads and
     * changes.
     */
    final FileExplorerActivity activity;
    final List<FileItem> deleted = new ArrayList<>();

    DeleteFilesTask(FileExplorerActivity fileExplorerActivity) {
        activity = fileExplorerActivity;
    }

    /**
     * Runs off the UI thread; the files actually deleted are handed to the pages (onDeleting) back
     * on the UI thread, since the pages' lists back their adapters.
     */
    protected Void deleteSelectedFiles(Void... voids) {
        // Removed items are collected first and taken out of selects afterwards, because removing
        // from selects inside its own for-each would throw ConcurrentModificationException.
        List<FileItem> removeItems = new ArrayList<>();
        for (FileItem selectedFile : activity.selects) {
            if (FileManager.getInstances().deleteFile(selectedFile.getFilePath())) {
                removeItems.add(selectedFile);
            }
        }
        for (FileItem removeItem : removeItems) {
            activity.selects.remove(removeItem);
        }
        deleted.addAll(removeItems);
        return null;
    }

    protected void onDeleteFinished(Void result) {
        // Runs before clearSelection, so the count it shows covers only the files whose deletion
        // failed and stayed in selects.
        activity.NotifySelectNum();
        activity.clearSelection();
        // Every page receives every deleted item, whether or not it lists it; FileListFragment
        // ignores items it does not hold.
        for (DeleteAwareFragment fragment : activity.fragments) {
            for (FileItem item : deleted) {
                fragment.onDeleting(item);
            }
            fragment.onDeleted();
        }
        activity.closeWaitDialog();
    }


    @Override
    protected Void doInBackground(Void... voids) {
        return deleteSelectedFiles(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onDeleteFinished(aVoid);
    }
}
