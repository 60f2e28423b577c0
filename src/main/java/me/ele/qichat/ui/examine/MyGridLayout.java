/*
 * Builds a table out of a GridLayout. setData reads column definitions (field, displayName,
 * fieldWith) and row objects from JSON. setColumns fills row 0 with header cells and records the
 * columns, and addCell places each value one row below its data index at the column's width.
 * Column widths are a percentage of the width passed in, every data row gets a cell for each
 * column, and odd data rows are shaded.
 */
package me.ele.qichat.ui.examine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.GridLayout;
import android.widget.TextView;

import me.ele.qichat.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建表格
 */
public class MyGridLayout extends GridLayout {

    private Context context;
    private GridColumn[] columns;

    public MyGridLayout(Context context) {
        super(context);
        this.context = context;
    }

    public MyGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public static double percentToDouble(String percentage) {//转换百分数
        double result;
        try {
            String strNum = percentage.substring(0, percentage.indexOf('%'));
            result = Double.valueOf(strNum) / 100;
        } catch (Exception e) {
            e.printStackTrace();
            // Handles text with the percent sign missing or in front: "25" fails the first
            // substring (indexOf gives -1), "%25" leaves an empty number, and both retry with the
            // text after the sign, yielding 0.25.
            String strNum = percentage.substring(percentage.indexOf('%') + 1);
            result = Double.valueOf(strNum) / 100;
        }
        return result;
    }

    public void addCell(String text, int row, int column, boolean isHightlight) {
        LayoutInflater li = LayoutInflater.from(context);
        TextView tv = (TextView) li.inflate(R.layout.item_order_grid_text, null);

        tv.setText(text);
        // columns must already be set by setColumns, otherwise this index has nothing to read.
        tv.setWidth(columns[column].width);
        if (isHightlight) {
            tv.setBackgroundColor(0xFFF0F0F0);
        }
        GridLayout.LayoutParams param = new GridLayout.LayoutParams();
        // Row 0 holds the headers, so data row 0 goes to grid row 1.
        param.rowSpec = GridLayout.spec(row + 1);
        param.columnSpec = GridLayout.spec(column);
        param.setMargins(1, 1, 1, 1);
        param.setGravity(Gravity.FILL);
        addView(tv, param);
    }

    public void setColumns(GridColumn[] cols) {
        LayoutInflater li = LayoutInflater.from(context);
        for (int i = 0; i < cols.length; i++) {
            TextView tv = (TextView) li.inflate(R.layout.item_order_grid_head_text, null);
            tv.setText(cols[i].name);
            tv.setWidth(cols[i].width);
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            param.rowSpec = GridLayout.spec(0);
            param.columnSpec = GridLayout.spec(i);
            param.setMargins(1, 1, 1, 1);
            param.setGravity(Gravity.FILL);
            addView(tv, param);
        }
        columns = cols;
    }

    public void setData(String type, JSONArray columnArray, JSONArray dataArray, int width) {
        try {
            int columnLength = columnArray.length();
            String[] keys = new String[columnLength];
            // This local array shadows the field; setColumns is what stores it.
            GridColumn[] columns = new GridColumn[columnLength];
            for (int i = 0; i < columnLength; i++) {
                JSONObject column = columnArray.optJSONObject(i);
                keys[i] = column.optString("field");
                columns[i] = new GridColumn(column.optString("displayName"), column.optString("fieldWith"), width);
            }

            setColumns(columns);

            int dataLength = dataArray.length();
            for (int r = 0; r < dataLength; r++) {
                JSONObject item = dataArray.optJSONObject(r);
                for (int c = 0; c < columnLength; c++) {
                    // r % 2 != 0 shades data rows 1, 3, 5 and so on, i.e. every second row
                    // starting with the second.
                    addCell(item.optString(keys[c]), r, c, r % 2 != 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
