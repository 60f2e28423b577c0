/*
 * Fades an UnderlinePageIndicator's paint. While fades is true, each run lowers alpha by fadeStep,
 * stopping at zero, redraws, and reposts itself after 30 ms until alpha reaches zero.
 */
package com.support.widget;

class FadeOutRunnable implements Runnable {
        final UnderlinePageIndicator indicator;

        FadeOutRunnable(final UnderlinePageIndicator indicator) {
            this.indicator = indicator;
        }

        @Override
        public void run() {
            if (indicator.fades) {
                // For example, alpha 255 with fadeStep 85 goes to 170, then 85, then 0, and the
                // third run does not repost.
                int alpha = Math.max(indicator.paint.getAlpha() - indicator.fadeStep, 0);
                indicator.paint.setAlpha(alpha);
                indicator.invalidate();
                if (alpha > 0) {
                    indicator.postDelayed(this, 30);
                }
            }
        }
    }
