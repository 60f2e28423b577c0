/*
 * Row holder that DeptSearchAdapter fills with three TextViews and keeps in the row's tag for
 * reuse.
 */
package me.ele.qichat.ui.contacts;

import android.widget.TextView;

class DeptViewHolder {

    TextView nameView;
    TextView positionView;
    TextView deptView;
}
