/*
 * Shows or hides two extra form rows on the detail screen from the spinner selection. It keeps the
 * activity's fieldItems in step by adding or removing the FieldItem stored as each row's tag.
 */
package me.ele.qichat.ui.examine;

import android.view.View;
import android.widget.AdapterView;

class OptionSelectListener implements AdapterView.OnItemSelectedListener {

    final OrderDetailActivity activity;

    OptionSelectListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only index 1 shows the rows; every other index, including 0, hides them and removes
        // their items.
        if (1 == position) { // 选中第二项时显示附加字段
            activity.hiddenLineFirst.setVisibility(View.VISIBLE);
            activity.hiddenLineSecond.setVisibility(View.VISIBLE);

            activity.fieldItems.add((FieldItem) activity.hiddenLineFirst.getTag());
            activity.fieldItems.add((FieldItem) activity.hiddenLineSecond.getTag());
        } else {
            activity.hiddenLineFirst.setVisibility(View.GONE);
            activity.hiddenLineSecond.setVisibility(View.GONE);

            activity.fieldItems.remove(activity.hiddenLineFirst.getTag());
            activity.fieldItems.remove(activity.hiddenLineSecond.getTag());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
