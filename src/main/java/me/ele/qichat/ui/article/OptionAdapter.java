/*
 * Supplies one plain TextView per option string to a list. Rows are recycled, and items and ids
 * are not used.
 */
package me.ele.qichat.ui.article;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.support.util.CommonUtils;

class OptionAdapter extends BaseAdapter {

    private Context context;
    private String[] options;

    public OptionAdapter(Context context, String[] options) {
      this.context = context;
      this.options = options;
    }

    @Override
    public int getCount() {
      // A null array gives an empty list, so getView is not called to index it.
      return options == null ? 0 : options.length;
    }

    @Override
    public Object getItem(int position) {
      // Returns no item. Callers read the option text from the dialog's array instead, as
      // ItemClickListener does.
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      TextView textView;
      // A new row gets 10dp padding on every side and 14sp text once. A recycled row keeps these,
      // and only its text changes.
      if (convertView == null) {
        textView = new TextView(context);
        int padding = CommonUtils.dip2px(context, 10F);
        textView.setTextSize(14F);
        textView.setPadding(padding, padding, padding, padding);
        convertView = textView;
      } else {
        textView = (TextView) convertView;
      }
      textView.setText(options[position]);
      return convertView;
    }
  }
