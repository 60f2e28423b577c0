/*
 * Smoothly scrolls the WheelView to vertical offset position × itemHeight; for example, position 3
 * with itemHeight 60 scrolls to 180.
 */
package com.support.widget;

class ScrollToPositionRunnable implements Runnable {
        final WheelView view;
        final int position;

        ScrollToPositionRunnable(WheelView view, int position) {
            this.view = view;
            this.position = position;
        }

        @Override
        public void run() {
            view.smoothScrollTo(0, position * view.itemHeight);
        }
    }
