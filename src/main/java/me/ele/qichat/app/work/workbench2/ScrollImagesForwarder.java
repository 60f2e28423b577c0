/*
 * Forwards scroll image lists from the data source to the presenter's handler as message 1, which
 * WorkHandler hands to updateViewPager.
 */
package me.ele.qichat.app.work.workbench2;

import android.os.Message;

import java.util.List;

class ScrollImagesForwarder implements ScrollImagesListener {
    final WorkPresenter presenter;

    ScrollImagesForwarder(WorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onScrollImages(List<String> images) {
        // A null or empty list posts nothing, so the pager keeps its current images.
        if (images != null && images.size() > 0) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = images;
            presenter.handler.sendMessage(msg);
        }
    }

}
