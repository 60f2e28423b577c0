/*
 * Dismisses the BladeView's popup when run, and does nothing if the view's popup field is null.
 */
package com.support.widget;

/**
     * 消失事件
     */
    class DismissRunnable implements Runnable {
        final BladeView view;

        DismissRunnable(BladeView view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (view.popup != null) {
                view.popup.dismiss();
            }
        }
    }
