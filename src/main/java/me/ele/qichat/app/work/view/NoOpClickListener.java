/*
 * Click listener whose onClick does nothing; the ImagePageFragment it receives is stored but not
 * read here.
 */
package me.ele.qichat.app.work.view;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final ImagePageFragment fragment;

    NoOpClickListener(ImagePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
