/*
 * Fallback tap listener that finishes the fragment's host activity at once, without animation,
 * when the fragment got no tap listener.
 */
package me.ele.qichat.app.pager;

import android.view.View;

import me.ele.qichat.app.frescophotoview.ViewTapListener;

class DefaultTapListener implements ViewTapListener {
    final ImageDetailFragment mFragment;

    DefaultTapListener(ImageDetailFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        mFragment.getActivity().finish();
    }
}
