/*
 * Polls a WheelView's scroll offset to detect when scrolling has stopped, then lines the wheel up
 * on an item. While scrollY differs from the last sample, it stores the new sample and reposts
 * scrollerTask after checkDelay. Once two samples match, it either selects the item directly or
 * posts a snap runnable.
 */
package com.support.widget;

class ScrollRunnable implements Runnable {
        final WheelView view;

        ScrollRunnable(WheelView view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (view.initialY == view.getScrollY()) {
                // 滚动已停止，对齐到最近的item
                int top = view.initialY % view.itemHeight;
                final int index = view.initialY / view.itemHeight;
                if (top == 0) {
                    view.selectedIndex = index + view.offset;
                    view.onSelectedCallback();
                } else {
                    // For example, itemHeight 60 and initialY 250 give index 4 and top 10; 10 is
                    // not above 30, so the wheel snaps back.
                    if (top > view.itemHeight / 2) {
                        // 往下滚动
                        view.post(new SnapForwardRunnable(this, top, index));
                        
                    } else {
                        // 往上滚动
                        view.post(new SnapBackRunnable(this, top, index));
                    }
                }
            } else {
                view.initialY = view.getScrollY();
                view.postDelayed(view.scrollerTask, view.checkDelay);
            }
        }
    }
