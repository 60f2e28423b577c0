/*
 * Holds one detail-form field's label, type, value, hint and bound view, tied to its activity.
 */
package me.ele.qichat.ui.examine;

import android.view.View;

class FieldItem {
    final OrderDetailActivity activity;
    String label;
    FieldType type;
    String value;
    String hint;
    View view;

    FieldItem(OrderDetailActivity activity) {
        this.activity = activity;
    }
}
