/*
 * Draws a meeting-room booking grid: a header row of hour labels from 9 to 20 above rows of slots,
 * each shown as busy, selected or free. Slots are addressed by a number that skips the header row,
 * so a slot number is the cell index minus columns. selectedList and disabledList hold those slot
 * numbers. A press and release on the same cell becomes a listener callback, with busy slots
 * reported separately from selectable ones. Callers mark busy slots through addDisbleGrid and
 * selections through addSelGrid, which caps a range at maxHours cells. setRows rebuilds the cell
 * rectangles.
 */
package me.ele.qichat.core.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.support.util.CommonUtils;
import com.support.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.App;

public class OrderGridView extends View {
    Context context; // 上下文
    RectF[] cellRects; // 格子矩形数组
    /**
     * Matches the twelve hour labels; onDraw reads hourLabels by header column, so columns must
     * not exceed that array's length.
     */
    int columns = 12;  //12列
    /**
     * Includes the header row; setRows adds one to the caller's count.
     */
    int rows = 11;   // 11行
    /**
     * Longest range addSelGrid keeps, in cells; -1 turns the cap off.
     */
    int maxHours = 4; //一次会议最长时长
    int cellWidth; // 每个矩形的宽度
    int cellHeight; // 每个矩形的高度
    int gapX; // 每个矩形之间的距离
    /**
     * Header cells are shifted left by this and widened by gapX, so their backgrounds span the
     * gaps.
     */
    int firstRowOffset; // 第一行矩形的水平偏移量
    int textOffsetX; // 第一行文字在矩形中的水平方向偏移量
    int baseColor;
    int selectedColor;
    int freeColor;
    int topPadding;

    // 绘图对象
    Paint basePaint;
    Paint selectedPaint; // 绘制格子位图
    Paint freePaint;
    Paint textPaint; // 绘制文字信息
    Paint linePaint;

    // 已选择的列表
    List<Integer> selectedList = new ArrayList<Integer>();

    //不能选择的列表
    List<Integer> disabledList = new ArrayList<Integer>();

    String[] hourLabels = new String[]{"9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};
    GridItemClickListener itemClickListener;

    /**
     * -1 means no pending press.
     */
    int pressedIndex = -1; // 记录用户按下时的格子索引，抬起时判断是否需要激活点击响应
    int pressedDisabledIndex = -1; // 记录用户禁用按下时的格子索引，抬起时判断是否需要激活点击响应

    Bitmap occupyBitmap;//会议室忙碌
    Bitmap freeBitmap;//会议室空闲
    Bitmap selectBitmap;//已选择

    public OrderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.cellHeight = CommonUtils.dip2px(this.context, 15); // 15dp
        this.cellWidth = CommonUtils.dip2px(this.context, 22); // 22dp
        this.gapX = CommonUtils.dip2px(this.context, 5); // 5dp
        this.firstRowOffset = CommonUtils.dip2px(this.context, 3); // 3dp
        this.textOffsetX = CommonUtils.dip2px(this.context, 3); // 3dp

        this.baseColor = 0xFFFFFFFF; // 白色
        this.selectedColor = 0xFFFFFF00; // 黄色
        this.freeColor = 0xFF00FF00; // 绿色
        this.topPadding = CommonUtils.dip2px(this.context, 0);

        this.basePaint = new Paint();
        this.basePaint.setAntiAlias(true);
        this.basePaint.setColor(this.baseColor);

        this.selectedPaint = new Paint();
        this.selectedPaint.setAntiAlias(true);
        this.selectedPaint.setColor(this.selectedColor);

        this.freePaint = new Paint();
        this.freePaint.setAntiAlias(true);
        this.freePaint.setColor(this.freeColor);

        this.textPaint = new Paint();
        float textSize = CommonUtils.sp2px(this.context, 11);
        this.textPaint.setTextSize(textSize);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(0xFFFFFFFF); // 白色

        this.linePaint = new Paint();
        this.linePaint.setAntiAlias(true);

        occupyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_meeting_occupy);//会议室忙碌
        freeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_meeting_free);//会议室空闲
        selectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_meeting_select);//已选择

        initCells();
    }

    /*
     * 取文本绘制时的高度
     */
    private float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    // 为每个表格实例化，并指定位置和尺寸
    private void initCells() {
        // One rectangle per cell in row-major order, header row first, so a cell index is row *
        // columns + col.
        cellRects = new RectF[columns * rows];
        // Being clickable makes the base onTouchEvent consume ACTION_DOWN, which keeps the
        // following ACTION_UP coming to this view.
        setClickable(true);
        int row;
        int col;
        int left;
        int top;
        int right;
        int bottom;
        int index = 0;
        for (row = 0; row < rows; ++row) {
            for (col = 0; col < columns; ++col) {
                if (row == 0) { // 第一行, 小时标签
                    left = (gapX * (col + 1)) + (col * cellWidth) - firstRowOffset;
                    right = left + cellWidth + gapX;
                    // Rows are spaced by cellHeight plus gapX, so gapX is also the vertical gap.
                    top = (gapX * (row + 1)) + (row * cellHeight);
                    bottom = top + cellHeight;
                    cellRects[index++] = new RectF(left, top, right, bottom);
                } else { // 其余行, 可选格子
                    left = (gapX * (col + 1)) + (col * cellWidth);
                    right = left + cellWidth;
                    top = (gapX * (row + 1)) + (row * cellHeight);
                    bottom = top + cellHeight;
                    cellRects[index++] = new RectF(left, top, right, bottom);
                }
            }
        }
    }

    int indexAt(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Inverts the layout from initCells, offsetting by half a gap; with cellHeight 15,
        // cellWidth 22 and gapX 5 pixels, a touch at (60, 30) gives row (30-2)/20 = 1 and col
        // (60-2)/27 = 2, so index 14. Columns past the last are clamped; rows are not, so callers
        // check the range.
        int row = (int) ((y - gapX / 2) / (cellHeight + gapX));
        int col = (int) ((x - gapX / 2) / (cellWidth + gapX));
        if (col >= columns) {
            col = columns - 1;
        }
        return row * columns + col;
    }

    // 添加一个不能选择的格子
    public void addDisbleGrid(Integer grid) {
        if (disabledList.contains(grid)) {
            return;
        }
        disabledList.add(grid);
        postInvalidate();
    }

    // 添加一组已选择格子
    public void addSelGrid(int from, int to) {
        // Replaces any previous selection rather than adding to it.
        selectedList.clear();
        int dis = 0;
        // A range spanning maxHours or more steps is cut to exactly maxHours cells counted from
        // from, and a toast is shown; for from 3, to 9 and maxHours 4, the result is 3..6.
        if (maxHours != -1 && Math.abs(to - from) >= maxHours) {
            dis = 1;
            ToastUtils.showToast(App.context, "每次会议时长不得超过" + maxHours + "小时", Toast.LENGTH_SHORT);
        }
        if (from > to) { //反向
            int tmp;
            if (dis != 0) {// 反向,且长度超过最大时长
                // Going backwards, the kept cells end at from: from 9 and to 3 become 6..9 after
                // the swap.
                to = from - maxHours + 1;// to需要修正
            }
            tmp = to;
            to = from;
            from = tmp;
            for (int i = from; i <= to; i++) {
                selectedList.add(i);
            }
        } else {//正向
            // 到此存在to>=from

            if (dis != 0) {// 正向,且长度超过最大时长
                to = from + maxHours - 1;// to需要修正
            }
            for (int i = from; i <= to; i++) {
                selectedList.add(i);
            }
        }
        postInvalidate();
    }

    // 清除相关的数据记录
    public void clear() {
        disabledList.clear();
        selectedList.clear();
        postInvalidate(); // 推一个重绘事件到UI线程
    }

    // 清除已选择的格子
    public void clearSelGrid() {
        selectedList.clear();
        postInvalidate();
    }

    // 删除一个不能选择的格子
    public void delDisbleGrid(Integer grid) {
        if (!disabledList.contains(grid)) {
            return;
        }
        disabledList.remove(grid);
        postInvalidate();
    }

    // 删除一个已选择的格子
    public void delSelGrid(Integer grid) {
        if (!selectedList.contains(grid)) {
            return;
        }
        selectedList.remove(grid);
        postInvalidate();
    }

    //获取行数
    public int getRows() {
        return rows;
    }

    // 返回已选择的格子
    public List<Integer> getSelGeids() {
        // Returns the list itself, so changes made by the caller show on the next redraw.
        return selectedList;
    }

    // 横向移动时,是否到达边界或者有不能选择的元素
    public boolean hasDisbleOrNotOneline(int from, int to) {
        int tmp;
        //判断是否在同一行
        if ((from / columns) != (to / columns)) {
            return true;//不在同一行,移动到边界
        }

        //保证处于一行中,存在to>=from,方便计算
        if (from > to) {
            tmp = to;
            to = from;
            from = tmp;
        }

        // The range is inclusive at both ends; any busy slot in it blocks.
        for (int i = from; i <= to; i++) {
            if (disabledList.contains(new Integer(i))) {
                return true;
            }
        }
        return false;
    }

    /*
     * 绘制所有格子位图, 第一行另绘制背景和小时标签
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int index = 0;
        for (index = 0; index < cellRects.length; index++) {
            // Converts the cell index to a slot number; header cells map to negative numbers, and
            // the label background below covers their bitmap.
            if (disabledList.contains(index - columns)) {
                canvas.drawBitmap(occupyBitmap, null, cellRects[index], selectedPaint);
            } else if (selectedList.contains(index - columns)) {
                canvas.drawBitmap(selectBitmap, null, cellRects[index], selectedPaint);
            } else {
                canvas.drawBitmap(freeBitmap, null, cellRects[index], selectedPaint);
            }

            if (index < columns) {//第一行绘制小时标签
                float textHeight = this.getTextHeight(textPaint);
                // Header backgrounds alternate between two colors by column parity.
                if (index % 2 == 0) {
                    linePaint.setColor(Color.rgb(135, 203, 199));
                    canvas.drawRect(cellRects[index], linePaint);
                } else {
                    linePaint.setColor(Color.rgb(209, 209, 209));
                    canvas.drawRect(cellRects[index], linePaint);
                }
                float textWidth = textPaint.measureText(hourLabels[index]);
                float textX = cellRects[index].left + cellWidth / 2 + textOffsetX - textWidth / 2;
                // Centers the label on the cell shifted by textOffsetX; adding a third of the text
                // height lowers the baseline toward the vertical middle.
                float textY = cellRects[index].top + cellHeight / 2 + textHeight / 3;
                canvas.drawText(hourLabels[index], textX, textY, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedDisabledIndex = -1;
                pressedIndex = indexAt(event);
                // A press on a busy slot is tracked separately, so its release reports
                // onDisItemClick instead of onItemClick.
                if (disabledList.contains(pressedIndex - columns)) {
                    pressedDisabledIndex = pressedIndex;
                    pressedIndex = -1;
                    break;
                }
                // Presses in the header row or below the last row are discarded.
                if (pressedIndex > (rows * columns - 1) || pressedIndex < columns) {
                    pressedIndex = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                int upIndex = indexAt(event);
                // Only a release on the same cell as the press counts as a click; moving onto
                // another cell does nothing.
                if (pressedDisabledIndex == upIndex) {
                    if (itemClickListener != null) {
                        itemClickListener.onDisItemClick(pressedDisabledIndex - columns);
                    }
                    pressedDisabledIndex = -1;
                    break;
                }
                if (pressedIndex == upIndex) { //激活点击响应
                    if (itemClickListener != null) {
                        // Reports the slot number, its row among the slot rows counting from 0,
                        // and its column; cell 14 with 12 columns gives slot 2, row 0, column 2.
                        itemClickListener.onItemClick(pressedIndex - columns, pressedIndex / columns - 1, pressedIndex % columns);
                    }
                    pressedIndex = -1;
                }
                break;
        }
        // Passing every event to the base view keeps its clickable handling, including consuming
        // the gesture.
        return super.onTouchEvent(event);
    }

    //设置点击监听
    public void setOnItemClicklistener(GridItemClickListener listener) {
        this.itemClickListener = listener;

    }

    //设置行数
    public void setRows(int rows) {
        // Adds the header row; the cells are rebuilt, but the selected and busy lists are kept.
        this.rows = rows + 1;
        initCells();
        postInvalidate(); // 推一个重绘事件到UI线程
    }

}
