/*
 * Handler that keeps auto-scroll running: a message with code 0 advances the pager once and then
 * calls sendScrollMessage with the pager's interval, so each handled message schedules the next;
 * other codes are ignored.
 */
package me.ele.qichat.app.work.view;

import android.os.Handler;
import android.os.Message;

class AutoScrollHandler extends Handler {

    final AutoScrollViewPager pager;

    AutoScrollHandler(AutoScrollViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                pager.scrollOnce();
                pager.sendScrollMessage(pager.interval);
                break;
            default:
                break;
        }
    }

}
