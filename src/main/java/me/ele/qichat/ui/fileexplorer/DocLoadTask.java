/*
 * Builds the owning FileListFragment's fileItems off the main thread and then redraws it:
 * doInBackground delegates to loadDocs, which scans the getYunPanPath folder for owner.types, and
 * onPostExecute delegates to onDocsLoaded, which logs the count and calls refreshList.
 */
package me.ele.qichat.ui.fileexplorer;

import android.os.AsyncTask;

import com.support.util.Logger;

class DocLoadTask extends AsyncTask<Void,Void,Void>{

    private final FileListFragment owner;

    DocLoadTask(FileListFragment fileListFragment) {
    this.owner = fileListFragment;
    }

    protected Void loadDocs(Void... voids) {
        // A list that is already present is kept, so no second scan happens.
        if (owner.fileItems == null) {
            owner.fileItems = FileManager.getInstances()
                    .parseList(FileManager.getInstances()
                            .getFiles(FileManager.getInstances().getYunPanPath(owner.getBaseActivity()), owner.types));
        }
        return null;
    }

    protected void onDocsLoaded(Void aVoid) {
        Logger.d(FileListFragment.class.getSimpleName() + "doc.size = " + owner.fileItems.size());
        owner.refreshList();
    }

    @Override protected Void doInBackground(Void... voids) {
        return loadDocs(voids);
    }

    @Override protected void onPostExecute(Void aVoid) {
        onDocsLoaded(aVoid);
    }
}
