/*
 * Row holder that ContactSearchAdapter fills with the name, post, department and sex-icon views,
 * then stores in the row's tag for reuse.
 */
package me.ele.qichat.ui.contacts;

import android.widget.ImageView;
import android.widget.TextView;

class ContactItemHolder {

    TextView nameView;
    TextView positionView;
    TextView deptView;
    ImageView sexIcon;
}
