/*
 * Scrolls up to the item boundary at or above the stopped offset and selects index plus offset.
 * For example, initialY 250 and top 10 scroll to 240.
 */
package com.support.widget;

class SnapBackRunnable implements Runnable {
        final ScrollRunnable outer;
        final int top;
        final int index;

        SnapBackRunnable(ScrollRunnable outer, int top, int index) {
            this.outer = outer;
            this.top = top;
            this.index = index;
        }

        @Override
        public void run() {
            outer.view.smoothScrollTo(0, outer.view.initialY - top);
            outer.view.selectedIndex = index + outer.view.offset;
            outer.view.onSelectedCallback();
        }
    }
