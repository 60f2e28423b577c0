/*
 * Fills the owning PicFragment's files off the main thread: loadPics, run by doInBackground,
 * passes the getYunPanPath folder and owner.suffixes to getFiles and parses the result unless
 * files is already set; onPicsLoaded, run by onPostExecute on the UI thread, logs the count and
 * calls refreshList.
 */
package me.ele.qichat.ui.fileexplorer;

import android.os.AsyncTask;

import com.support.util.Logger;

class PicLoadTask extends AsyncTask<Void,Void,Void> {
    private final PicFragment owner;

    PicLoadTask(PicFragment picFragment) {
        this.owner = picFragment;
    }

    protected Void loadPics(Void... voids) {
        if (owner.files == null) {
            owner.files = FileManager.getInstances()
                    .parseList(FileManager.getInstances()
                            .getFiles(FileManager.getInstances().getYunPanPath(owner.getBaseActivity()), owner.suffixes));
        }
        return null;
    }

    protected void onPicsLoaded(Void aVoid) {
        Logger.d(PicFragment.class.getSimpleName() + "pic.size = " + owner.files.size());
        owner.refreshList();
    }

    @Override protected Void doInBackground(Void... voids) {
        return loadPics(voids);
    }

    @Override protected void onPostExecute(Void aVoid) {
        onPicsLoaded(aVoid);
    }
}
