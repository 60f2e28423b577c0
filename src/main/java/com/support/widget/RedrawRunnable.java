/*
 * Posts the indicator's fadeRunnable to its message queue when fades is true, which starts the
 * fade-out; otherwise it does nothing.
 */
package com.support.widget;

    class RedrawRunnable implements Runnable {
        final UnderlinePageIndicator indicator;

        RedrawRunnable(final UnderlinePageIndicator indicator) {
            this.indicator = indicator;
        }

        @Override
        public void run() {
            if (indicator.fades) {
                indicator.post(indicator.fadeRunnable);
            }
        }
    }
