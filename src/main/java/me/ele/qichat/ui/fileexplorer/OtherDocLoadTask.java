/*
 * Scans for the owning LocalDocFragment's documents off the main thread: loadDocs, run by
 * doInBackground, asks getOtherFiles for owner.suffixes under the getYunPanPath folder and stores
 * the parsed result in owner.files unless it is already set, and onDocsLoaded, run by
 * onPostExecute on the UI thread, logs the count and calls refreshList.
 */
package me.ele.qichat.ui.fileexplorer;

import android.os.AsyncTask;

import com.support.util.Logger;

class OtherDocLoadTask extends AsyncTask<Void,Void,Void> {

    private final LocalDocFragment owner;

    OtherDocLoadTask(LocalDocFragment localDocFragment) {
        this.owner = localDocFragment;
    }

    protected Void loadDocs(Void... voids) {
        if (owner.files == null) {
            owner.files = FileManager.getInstances()
                    .parseList(FileManager.getInstances()
                            .getOtherFiles(FileManager.getInstances().getYunPanPath(owner.getBaseActivity()), owner.suffixes));
        }
        return null;
    }

    protected void onDocsLoaded(Void aVoid) {
        Logger.d(FileListFragment.class.getSimpleName() + "doc.size = " + owner.files.size());
        owner.refreshList();
    }

    @Override protected Void doInBackground(Void... voids) {
        return loadDocs(voids);
    }

    @Override protected void onPostExecute(Void aVoid) {
        onDocsLoaded(aVoid);
    }
}
