package me.ele.qichat.ui.fileexplorer;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

class DeleteFilesTask extends AsyncTask<Void, Void, Void> {
    final FileExplorerActivity activity;

    DeleteFilesTask(FileExplorerActivity fileExplorerActivity) {
        activity = fileExplorerActivity;
    }

    /**
     * Runs off the UI thread, so onDeleting is called from the background thread for each file
     * actually deleted.
     */
    protected Void deleteSelectedFiles(Void... voids) {
        List<FileItem> removeItems = new ArrayList<>();
        for (FileItem selectedFile : activity.selects) {
            if (FileManager.getInstances().deleteFile(selectedFile.getFilePath())) {
                removeItems.add(selectedFile);
                for (DeleteAwareFragment fragment : activity.fragments) {
                    fragment.onDeleting(selectedFile);
                }
            }
        }
        // Removal waits until the loop ends, because changing selects while iterating it would
        // throw ConcurrentModificationException.
        for (FileItem removeItem : removeItems) {
            activity.selects.remove(removeItem);
        }
        return null;
    }

    /**
     * Runs back on the UI thread. clearSelection also empties files that failed to delete.
     */
    protected void onDeleteFinished(Void result) {
        activity.NotifySelectNum();
        activity.clearSelection();
        for (DeleteAwareFragment fragment : activity.fragments) {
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
