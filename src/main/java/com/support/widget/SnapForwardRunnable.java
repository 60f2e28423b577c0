/*
 * Scrolls down to the next item boundary and selects the following item. For example, initialY
 * 290, itemHeight 60 and top 50 scroll to 300 and select 4 + offset + 1.
 */
package com.support.widget;

class SnapForwardRunnable implements Runnable {
        final ScrollRunnable outer;
        final int top;
        final int index;

        SnapForwardRunnable(ScrollRunnable outer, int top, int index) {
            this.outer = outer;
            this.top = top;
            this.index = index;
        }

        @Override
        public void run() {
            outer.view.smoothScrollTo(0, outer.view.initialY - top + outer.view.itemHeight);
            outer.view.selectedIndex = index + outer.view.offset + 1;
            outer.view.onSelectedCallback();
        }
    }
