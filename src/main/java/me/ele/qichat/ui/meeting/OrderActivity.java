/*
 * Lets the user book a meeting room: it fetches the server's current time, offers three
 * consecutive days and four fixed headcount ranges, loads the rooms for the chosen day, and shows
 * them as a grid with twelve hourly cells per room, from 9 to 20. The grid cell index is the
 * shared key: disableBookedSlots writes roomIndex*12+(hour-9), and showConfirmDialog decodes the
 * room and hours from it. Loading runs as loadCurrentTime, then populateDates, then loadRooms, and
 * each step clears the grid's click listener until disableBookedSlots attaches it again. A pinch
 * zooms the content and a drag moves it. zoomScale holds the committed scale, and autoTran snaps
 * the content back into the container.
 */
package me.ele.qichat.ui.meeting;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.util.CommonUtils;
import com.support.util.ScreenUtils;
import com.support.widget.CustomException;
import com.support.widget.OnReloadListener;
import com.support.widget.WheelView;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.CommonListData;
import me.ele.qichat.app.webbean.MeetingRoom;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.widgets.GridItemClickListener;
import me.ele.qichat.core.widgets.OrderGridView;
import me.ele.qichat.ui.browser.WebBrowserActivity;

/**
 * 会议预定页面
 */
public class OrderActivity extends BaseActivity implements OnReloadListener {

    /**
     * Static, so it is shared by every instance of the page; onCreate sets it to true.
     */
    static boolean                        activityReady;

    private boolean                       isDestroyed            = false;    // 页面是否已关闭

    ViewGroup                             scrollContainer;                   // 最外层容器
    ViewGroup                             contentLayout;                     // 最外层容器内可缩放的内容容器
    /**
     * Live scale during a pinch; it is copied into zoomScale only when the second finger lifts.
     */
    float                                 pinchScale;                        // 双指拉伸时的缩放比例
    float                                 zoomScale              = 1.0f;     // 当前容器的缩放比例
    /**
     * Finger distance when the second pointer went down; each move divides by it to get the zoom
     * ratio.
     */
    double                                pinchDistance;                     // 初始双指距离
    CustomException                       loadingView;                       // 加载状态视图
    WheelView                             dateWheel;                         // 日期列表

    /**
     * The value -1 means no drag is in progress. The first one-finger move records the raw start
     * point here, and pointer-up or finger-up resets it.
     */
    float                                 dragStartX             = -1;       // 拖动开始时X坐标
    float                                 dragStartY             = -1;       // 拖动开始时Y轴坐标
    float                                 translationSX;                     // 拖动开始时的Translation
    float                                 translationSY;

    OrderGridView                         roomGrid;                                      // 可用的会议室表格
    TextView                              dateText, peopleCountText;                     // 日期和人数按扭
    EditText                              titleEdit;                                     // 会议标题输入框
    TextView                              memberNumText, meetingDayText, meetingTimeText; // 会议信息文本
    TextView                              roomNameText;

    int                                   selectedRoomIndex      = -1;
    List<String>                          peopleCountOptions;                            // 人数选项列表
    ArrayList<CommonListData>             peopleCountData, dateOptions;                  // 人数选项列表和日期列表
    /**
     * Grid cell indices from roomGrid.getSelGeids(), refreshed by validateInput; each index
     * encodes room*12 plus the hour offset from 9.
     */
    List<Integer>                         selectedSlots;                                 // 选中的预定时间
    List<MeetingRoom>                     rooms;                                         // 可用会议室列表
    String                                meetingTitle;                                  // 会议主题
    String                                selectedPeopleCount = "";                      // 选中的人数选项
    Date                                  selectedDate, pickedDate;                      // 选中的日期

    private View.OnClickListener          tabClickListener       = new TabClickListener(this); // 人数和日期按钮点击处理
    GridItemClickListener                 gridClickListener      = new RoomGridClickListener(this); // Grid单元格点击事件处理

    int                                   roomCount              = 0;                // 可用会议室个数
    /**
     * Formats the date sent with the room request; populateDates shadows this name with a local
     * MM-dd format for its labels.
     */
    SimpleDateFormat                      dayFormat              = new SimpleDateFormat("yyyy-MM-dd"); // 日期格式
    List<String>                          dateLabels; // 日期备选列表
    /**
     * Screen position of the container; the touch code uses its y to test whether a touch starts
     * inside the container, and autoTran uses it to turn screen coordinates into container
     * coordinates.
     */
    int[]                                 screenOffset           = new int[2]; // 容器偏移像素
    boolean                               isScaling              = false; // 触摸是否起始于容器内

    /**
     * 反射调用对象中变量的get方法
     *
     * @param variable 变量名，从object中取
     * @param object 变量来自的对象
     * @return 变量名对应的变量值，出错时为null
     */
    private Object readProperty(String variable, Object object) {
        // Builds the getter name from the variable name: "date9" becomes getDate9, which is then
        // called with no arguments. Any failure, including an empty name, a null object or a
        // missing method, is caught and yields null.
        Object val = null;
        try {
            // 首字母大写
            String stUp = variable.substring(0, 1).toUpperCase() + variable.substring(1);

            String methodName = "get" + stUp;
            Method method = object.getClass().getMethod(methodName);
            // 执行该方法
            val = (method.invoke(object));
        }
        catch (Exception e) {
        }

        return val;
    }

    /**
     * 缩放内容层到屏幕宽度
     */
    final void fitContentToScreen() {
        // Expects a positive pixel width in the layout params. For example, a 1080 px screen and a
        // 1440 px content width give a zoomScale of 0.75, applied to both axes.
        int contentWidth = contentLayout.getLayoutParams().width;
        zoomScale = (float) ScreenUtils.getScreenWidth(this) / (float) contentWidth;
        contentLayout.setScaleX(zoomScale);
        contentLayout.setScaleY(zoomScale);
    }

    private void initPeopleOptions() {
        // Both the label strings and the CommonListData list are built here. peopleCountOptions
        // feeds the wheel, and each data item uses the same label as its content and its data.
        peopleCountData = new ArrayList<CommonListData>();
        dateOptions = new ArrayList<CommonListData>();
        dateLabels = new ArrayList<String>();
        peopleCountOptions = new ArrayList<String>();

        peopleCountOptions.add("2-5人");
        peopleCountOptions.add("6-10人");
        peopleCountOptions.add("11-15人");
        peopleCountOptions.add("15人以上");

        int count = peopleCountOptions.size();
        for (int i = 0; i < count; i++) {
            CommonListData data = new CommonListData();
            data.setContent(peopleCountOptions.get(i));
            data.setData(peopleCountOptions.get(i));
            peopleCountData.add(data);
        }

        // Runs from onCreate after dateText is found, because loadCurrentTime writes to it
        // straight away.
        loadCurrentTime();
    }

    /**
     * 获取当前时间
     */
    final void loadCurrentTime() {
        dateText.setText("选择日期");
        showWaitDialog();
        ChatApi.getCurrenttime(new ServerDateCallback(this));
    }

    /**
     * 显示会议时间选择框
     */
    final void showDatePicker() {
        // The dialog's wheel is kept in dateWheel, so a later populateDates can keep the same
        // selected day when the dates are rebuilt. Its selection is reset to the first day each
        // time the dialog opens.
        final View timeView = LayoutInflater.from(this).inflate(R.layout.dialog_wheel_layout, null);
        final BookingDialog dialog = new BookingDialog(this, timeView, R.style.shape_dialog);

        TextView title = (TextView) timeView.findViewById(R.id.titleTV);
        TextView okTV = (TextView) timeView.findViewById(R.id.ok_tv);
        title.setText("请选择时间");
        dateWheel = (WheelView) timeView.findViewById(R.id.wheelview);
        dateWheel.setSeletion(0);
        dateWheel.setItems(dateLabels);
        dateWheel.setOnWheelViewListener(new NoopDatePickerListener(this));
        okTV.setOnClickListener(new DatePickConfirmListener(this, dialog));
        dialog.show();
    }

    /**
     * 显示参会人数选择框
     */
    final void showPeopleCountPicker() {
        // 如果人数选项为空，直接返回
        if (peopleCountOptions == null || peopleCountOptions.size() == 0) {
            // Guards against being called before initPeopleOptions has filled the options, which
            // would leave the wheel empty.
            return;
        }

        View wheelView = LayoutInflater.from(this).inflate(R.layout.dialog_wheel_layout, null);
        final BookingDialog dialog = new BookingDialog(this, wheelView, R.style.shape_dialog);

        TextView title = (TextView) wheelView.findViewById(R.id.titleTV);
        TextView okTV = (TextView) wheelView.findViewById(R.id.ok_tv);
        title.setText("请选择人数");
        WheelView wheel = (WheelView) wheelView.findViewById(R.id.wheelview);
        wheel.setSeletion(0);
        wheel.setItems(peopleCountOptions);
        wheel.setOnWheelViewListener(new NoopWheelPickerListener(this));
        // The confirm listener gets this dialog's own wheel, so it reads the choice from the wheel
        // just shown.
        okTV.setOnClickListener(new WheelConfirmListener(this, wheel, dialog));
        dialog.show();
    }

    // 所有点击方法统一处理
    @Override
    public void onChildClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order:
                // On success, validateInput also stores meetingTitle and selectedSlots, which
                // showConfirmDialog reads; on failure, its first error text is shown as a toast.
                String error = this.validateInput();
                if (TextUtils.isEmpty(error)) {
                    showConfirmDialog();
                }
                else {
                    tos(error);
                }
                break;
            case R.id.btn_headtext:// 预定信息
                openBookingInfo();
                break;
            case R.id.tvTips:// 预定规则
                startActivity(new Intent(activity, TipsActivity.class));
        }
    }

    String nullToEmpty(String str) {
        if (str == null) {
            return "";
        }
        else {
            return str;
        }
    }

    /**
     * 根据起始日期，设置要在日期列表中显示的日期
     * 
     * @param time 预约起始时间的毫秒数
     */
    void populateDates(long time) {
        // Rebuilds three entries from the start time, each 86400000 ms (one day) apart. For
        // example, a start of 05-30 gives 05-30, 05-31 and 06-01. The largest offset, 2*86400000,
        // still fits in an int.
        dateOptions.clear();
        dateLabels.clear();
        SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd");
        for (int i = 0; i < 3; i++) {
            CommonListData data = new CommonListData();
            Date tempDate = new Date(86400000 * i + time);
            data.setContent(dayFormat.format(tempDate));
            data.setDate(tempDate);
            dateOptions.add(data);
            dateLabels.add(dayFormat.format(tempDate));
        }
        int selectIndex = 0;
        // Keeps the wheel's current day when a dialog has been opened before; an index beyond the
        // three entries falls back to 0.
        if (dateWheel != null) {
            selectIndex = dateWheel.getSeletedIndex();
            if (dateOptions.size() <= selectIndex) {
                selectIndex = 0;
            }
        }

        // 显示日期列表中当前选中的日期，默认为最前面的日期
        dateText.setText(dateOptions.get(selectIndex).getContent());
        selectedDate = dateOptions.get(selectIndex).getDate();
        SimpleDateFormat nowDate = new SimpleDateFormat("yyyy年MM月dd日");
        this.meetingDayText.setText(nowDate.format(this.selectedDate));

        // Taps are turned off and the grid is emptied while the new day's rooms load, so no stale
        // cell can be selected.
        roomGrid.setOnItemClicklistener(null);
        roomGrid.clear();
        loadRooms();
    }

    /**
     * 尝试自动调整内容容器位置，使之显示在窗口内
     * 
     * @param duration 动画持续时间
     */
    public void autoTran(long duration) {
        int[] activityLoc = new int[2];
        contentLayout.getLocationOnScreen(activityLoc);
        // Visible area of the outer container in pixels; the content size below is scaled by
        // zoomScale so the two can be compared.
        int coverWidth = scrollContainer.getWidth();// 可显示宽度
        int coverHeight = scrollContainer.getHeight();// 可显示高度

        int[] contentSize = new int[] {
                (int) (contentLayout.getWidth() * zoomScale), (int) (contentLayout.getHeight() * zoomScale)
        };

        int[] coverSize = new int[] {
                coverWidth, coverHeight
        };

        // Subtracting the container's screen y makes the content's top relative to the container,
        // so 0 means the content is flush with the container's top.
        activityLoc[1] -= screenOffset[1];
        // 高度超出哪边自动回弹
        if (contentSize[1] > coverSize[1]) {
            // 上边留有空白
            if (activityLoc[1] > 0) {
                // The content's top edge is below the container's top, so translationY is reset.
                // For example, a zoomScale of 1.5 and a scaled height of 900 give (0.5*900)/2 =
                // 225.
                translationSY = (zoomScale - 1) * contentSize[1] / 2;
                if (duration > 0) {
                    ObjectAnimator anim = null;
                    anim = new ObjectAnimator();
                    anim = ObjectAnimator.ofFloat(contentLayout, "translationY",
                            new float[] {
                                    contentLayout.getTranslationY(), translationSY
                            }).setDuration(duration);
                    anim.start();
                }
                else {
                    contentLayout.setTranslationY(translationSY);
                }
            }
            // 下边留有空白
            else {
                // screenOffset[1] appears on both sides, so this tests whether the relative top
                // plus the scaled height ends above the container's bottom, leaving a gap below.
                if (activityLoc[1] + screenOffset[1] + contentSize[1] < screenOffset[1] + coverSize[1]) {
                    // The container height minus the scaled height moves the bottom up to the
                    // container's edge, plus the same scale term used for the top case.
                    translationSY = coverSize[1] - contentSize[1] + (zoomScale - 1) * contentSize[1] / 2;
                    if (duration > 0) {
                        ObjectAnimator anim = null;
                        anim = new ObjectAnimator();
                        anim = ObjectAnimator.ofFloat(contentLayout, "translationY",
                                new float[] {
                                        contentLayout.getTranslationY(), translationSY
                                }).setDuration(duration);
                        anim.start();
                    }
                    else {
                        contentLayout.setTranslationY(translationSY);
                    }
                }
            }
        }
        else {
            // Content no shorter than the container never leaves gaps to fix, so only the scale
            // term is applied; at a zoomScale of 1 this is 0.
            translationSY = (zoomScale - 1) * contentSize[1] / 2;
            if (duration > 0) {
                ObjectAnimator anim = null;
                anim = new ObjectAnimator();
                anim = ObjectAnimator.ofFloat(contentLayout, "translationY",
                        new float[] {
                                contentLayout.getTranslationY(), translationSY
                        }).setDuration(duration);
                anim.start();
            }
            else {
                contentLayout.setTranslationY(translationSY);
            }
        }
        // 宽度超出哪边自动回弹
        if (contentSize[0] > coverSize[0]) {
            // 左边留有空白
            if (activityLoc[0] > 0) {
                // Same rule as vertically. Here activityLoc[0] stays a screen x, and the right-gap
                // test adds screenOffset[0] to both sides so it cancels out.
                translationSX = (zoomScale - 1) * contentSize[0] / 2;
                if (duration > 0) {
                    ObjectAnimator anim = null;
                    anim = new ObjectAnimator();
                    anim = ObjectAnimator.ofFloat(contentLayout, "translationX",
                            new float[] {
                                    contentLayout.getTranslationX(), translationSX
                            }).setDuration(duration);
                    anim.start();
                }
                else {
                    contentLayout.setTranslationX(translationSX);
                }
            }
            else {
                // 右边留有空白
                if (activityLoc[0] + screenOffset[0] + contentSize[0] < screenOffset[0] + coverSize[0]) {
                    translationSX = coverSize[0] - contentSize[0] + (zoomScale - 1) * contentSize[0] / 2;
                    if (duration > 0) {
                        ObjectAnimator anim = null;
                        anim = new ObjectAnimator();
                        anim = ObjectAnimator.ofFloat(contentLayout, "translationX",
                                new float[] {
                                        contentLayout.getTranslationX(), translationSX
                                }).setDuration(duration);
                        anim.start();
                    }
                    else {
                        contentLayout.setTranslationX(translationSX);
                    }
                }
            }
        }
        else {
            // Content narrower than the container gets only the scale term; at a zoomScale of 0.75
            // and a scaled width of 600 this is -75.
            translationSX = (zoomScale - 1) * contentSize[0] / 2;
            if (duration > 0) {
                ObjectAnimator anim = null;
                anim = new ObjectAnimator();
                anim = ObjectAnimator.ofFloat(contentLayout, "translationX",
                        new float[] {
                                contentLayout.getTranslationX(), translationSX
                        }).setDuration(duration);
                anim.start();
            }
            else {
                contentLayout.setTranslationX(translationSX);
            }
        }
    }

    /**
     * 取可预约会议室列表
     */
    void loadRooms() {
        showWaitDialog();
        // The room, headcount and time summary is blanked until a new room request answers.
        roomNameText.setText("");
        memberNumText.setText("");
        meetingTimeText.setText("");
        // Requires selectedDate, which populateDates sets. The day goes to the server as
        // yyyy-MM-dd.
        ChatApi.postMeetingRoom(dayFormat.format(selectedDate), new RoomListCallback(this));
    }

    public void closeWaitDialog(boolean isLoad) {
        if (isLoad) {
            loadingView.loaded();
            // A 10 ms delay lets the freshly loaded views get their sizes before they are
            // positioned.
            Handler handler = new Handler();
            // 延迟排版定位，等待各控件尺寸初始化完成。
            handler.postDelayed(new LocateViewRunnable(this), 10);
        }
        else {
            // The failed state goes with the page's reload listener; its reLoad starts again from
            // loadCurrentTime.
            loadingView.loadFaile();
        }
    }

    /**
     * 重绘可选会议室视图
     */
    void refreshRoomGrid() {
        LayoutInflater inflater = LayoutInflater.from(this);
        int cellPadding = CommonUtils.dip2px(this, 5);
        // Splits the 5dp cell padding between top and bottom, with any odd pixel going to the top.
        // For example, 15 px gives 8 on top and 7 below.
        int cellPadTop = (cellPadding % 2 == 0) ? cellPadding / 2 : cellPadding / 2 + 1;
        int cellPadBottom = cellPadding / 2;

        ViewGroup leftView = (ViewGroup) findViewById(R.id.llRooms);
        // 最前面加一个时间轴
        if (leftView.getChildAt(0) == null) {
            TextView header = (TextView) inflater.inflate(R.layout.item_meeting_leftview, leftView, false);
            header.setText("时间(小时)");
            header.setTextColor(this.getResources().getColor(R.color.background_green2));
            LinearLayout.LayoutParams headerLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    CommonUtils.dip2px(this, 15));
            headerLayout.topMargin = cellPadTop + CommonUtils.dip2px(this, 1);
            headerLayout.bottomMargin = cellPadBottom;
            header.setLayoutParams(headerLayout);
            leftView.addView(header);
        }

        // 隐藏所有子元素
        for (int i = 1, n = leftView.getChildCount(); i < n; i++) {
            // Room label rows are reused across loads: all are hidden first, then only as many as
            // there are rooms are shown again below. This avoids inflating new rows every time.
            leftView.getChildAt(i).setVisibility(View.GONE);
        }

        roomCount = rooms.size();
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(roomGrid.getWidth(),
                CommonUtils.dip2px(this, 21) * (roomCount + 1));
        roomGrid.setLayoutParams(layout);
        roomGrid.setRows(roomCount);

        // 添加/显示需要显示的会议室
        for (int i = 0; i < roomCount; i++) {
            TextView txt = (TextView) leftView.getChildAt(i + 1);
            if (txt == null) {
                txt = (TextView) inflater.inflate(R.layout.item_meeting_leftview, leftView, false);
                LinearLayout.LayoutParams cellLayout = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        CommonUtils.dip2px(this, 15));
                cellLayout.topMargin = cellPadTop;
                cellLayout.bottomMargin = cellPadBottom;
                txt.setLayoutParams(cellLayout);
                leftView.addView(txt);
            }

            MeetingRoom room = rooms.get(i);
            txt.setText(room.room_name);
            // 保存房间内容
            txt.setTag(room);
            txt.setVisibility(View.VISIBLE);

            // 显示投影图标
            if (!TextUtils.isEmpty(room.is_projector) && room.is_projector.equals("Y")) {
                txt.setPadding(0, 0, 0, 0);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_meeting_projector);
                txt.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            else {
                txt.setCompoundDrawables(null, null, null, null);
                // Rooms without a projector get a 22dp left padding in place of the icon.
                txt.setPadding(CommonUtils.dip2px(this, 22), 0, 0, 0);
            }
        }
    }

    /**
     * 双指缩放和拖动处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 菜单模式下事件分发到SlidingPaneLayout中
        if (slidingPaneLayout != null && slidingPaneLayout.isEdge(ev.getX()) && ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Touches that begin at the sliding pane's edge, or any touch while the pane can
            // scroll, go only to the pane, and zoom and drag are skipped.
            return slidingPaneLayout.dispatchTouchEvent(ev);
        }
        else {
            if (slidingPaneLayout != null && slidingPaneLayout.canScroll) {
                return slidingPaneLayout.dispatchTouchEvent(ev);
            }
        }

        // 判断事件是否起始于容器上
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the y range is tested: a touch counts as inside the container when it falls
            // between the container's screen top and its bottom.
            boolean inContainer = !(ev.getY() < screenOffset[1] || ev.getY() > scrollContainer.getHeight() + screenOffset[1]);
            if (!inContainer) {
                isScaling = false;
                return super.dispatchTouchEvent(ev);// 事件不是起始于容器时，按普通方式分发
            }
            else {
                isScaling = true;
            }
        }

        // 不是起始于容器时，不做缩放和拖动处理
        if (!isScaling) {
            return super.dispatchTouchEvent(ev);
        }

        final int count = ev.getPointerCount();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            // 取消事件直接向下分发
            case MotionEvent.ACTION_CANCEL:
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_POINTER_DOWN:
                if (2 == count) {
                    double deltaX01 = ev.getX(0) - ev.getX(1);
                    double deltaY01 = ev.getY(0) - ev.getY(1);
                    // Euclidean distance between the two fingers, saved as the base for the zoom
                    // ratio.
                    pinchDistance = Math.sqrt(deltaX01 * deltaX01 + deltaY01 * deltaY01);
                    pinchScale = zoomScale;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (2 == count) {
                    double deltaX01 = ev.getX(0) - ev.getX(1);
                    double deltaY01 = ev.getY(0) - ev.getY(1);
                    double moveDistance = Math.sqrt(deltaX01 * deltaX01 + deltaY01 * deltaY01);

                    DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                    // The distance ratio is rounded to two decimals with US symbols, so parseFloat
                    // always sees a dot. It is then multiplied by the scale at the start of the
                    // gesture; for example, 200 px growing to 300 px at zoomScale 1.0 gives 1.5.
                    float deltaScale = Float.parseFloat(format.format(moveDistance / pinchDistance));
                    deltaScale = deltaScale * zoomScale;
                    contentLayout.setScaleX(deltaScale);
                    contentLayout.setScaleY(deltaScale);

                    pinchScale = deltaScale;
                }
                else {
                    // 滑动事件
                    if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                        // The first one-finger move only records the start point and the current
                        // translation. Later moves offset that translation by how far the raw
                        // touch has travelled.
                        if (dragStartX == -1 && dragStartY == -1) {
                            dragStartX = ev.getRawX();
                            dragStartY = ev.getRawY();

                            translationSX = contentLayout.getTranslationX();
                            translationSY = contentLayout.getTranslationY();
                        }
                        else {
                            contentLayout.setTranslationX(ev.getRawX() - dragStartX + translationSX);
                            contentLayout.setTranslationY(ev.getRawY() - dragStartY + translationSY);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (2 == count) {
                    // Commits the pinch result, and clears the drag origin so a finger left on
                    // screen starts a fresh drag instead of jumping.
                    zoomScale = pinchScale;
                    dragStartX = -1;
                    dragStartY = -1;
                    // The scale is clamped to the range 0.75 to 1.5 with a 200 ms animation, and
                    // zoomScale is set to the limit straight away.
                    if (contentLayout.getScaleX() > 1.5) {
                        // 放大倍数
                        ObjectAnimator anim = null;
                        anim = new ObjectAnimator();
                        anim = ObjectAnimator.ofFloat(contentLayout, "scaleX", new float[] {
                                contentLayout.getScaleX(), 1.5f
                        }).setDuration(200);
                        anim.start();

                        anim = new ObjectAnimator();
                        anim = ObjectAnimator.ofFloat(contentLayout, "scaleY", new float[] {
                                contentLayout.getScaleX(), 1.5f
                        }).setDuration(200);
                        anim.start();

                        zoomScale = 1.5f;
                    }
                    else {
                        if (contentLayout.getScaleX() < 0.75) {
                            // 缩小倍数
                            ObjectAnimator anim = null;
                            anim = new ObjectAnimator();
                            anim = ObjectAnimator.ofFloat(contentLayout, "scaleX", new float[] {
                                    contentLayout.getScaleX(), 0.75f
                            }).setDuration(200);
                            anim.start();

                            anim = new ObjectAnimator();
                            anim = ObjectAnimator.ofFloat(contentLayout, "scaleY", new float[] {
                                    contentLayout.getScaleX(), 0.75f
                            }).setDuration(200);
                            anim.start();

                            zoomScale = 0.75f;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Every release snaps the content back into view over 200 ms, whether or not it
                // was dragged.
                autoTran(200);
                // 是否需要弹出预定单击事件的阀值
                int dragThreshold = CommonUtils.dip2px(activity, 2);
                // 拖动超过阀值时不再向子view分发事件
                if (dragStartX != -1 && dragStartY != -1
                        && (Math.abs(ev.getRawX() - dragStartX) > dragThreshold || Math.abs(ev.getRawY() - dragStartY) > dragThreshold)) {
                    dragStartX = -1;
                    dragStartY = -1;
                    return true;
                }
                dragStartX = -1;
                dragStartY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 屏蔽已预定的时间段，并恢复单元格点击事件
     */
    void disableBookedSlots() {
        // Hours 9 through 20 are checked through getters date9…date20. A null result becomes
        // "null", so failed lookups count as free.
        for (int roomIdx = 0; roomIdx < rooms.size(); roomIdx++) {
            for (int h = 9; h < 21; h++) {
                if ("Y".equals(readProperty("date" + h, rooms.get(roomIdx)) + "")) {
                    // Twelve cells per room, from hour 9 to hour 20. For example, room 1 at hour
                    // 14 is cell 1*12+5 = 17.
                    roomGrid.addDisbleGrid(roomIdx * 12 + h - 9);
                }
            }
        }
        // Taps are only attached again here, after booked cells are marked.
        roomGrid.setOnItemClicklistener(gridClickListener);
    }

    /**
     * 显示预约确认弹窗
     */
    void showConfirmDialog() {
        // Relies on validateInput having found at least one selected slot. The room comes from the
        // first slot, and the hours from the first and last slots.
        int selectFirst = selectedSlots.get(0);
        int selectLast = selectedSlots.get(selectedSlots.size() - 1);
        int hourBegin = selectFirst % 12 + 9;
        // For example, slots 17 to 19 give room 1 and hours 14 to 16, shown as 14:00~16:59.
        int hourEnd = selectLast % 12 + 9;

        int roomIndex = selectedSlots.get(0) / 12;
        final MeetingRoom room = rooms.get(roomIndex);

        LayoutInflater factory = LayoutInflater.from(this);
        View view = factory.inflate(R.layout.dialog_meeting_confirm, null);

        final BookingDialog dialog = new BookingDialog(this, view, R.style.shape_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        TextView location = (TextView) view.findViewById(R.id.tv_address);
        TextView number = (TextView) view.findViewById(R.id.tv_number);
        TextView date = (TextView) view.findViewById(R.id.tv_date);
        TextView sure = (TextView) view.findViewById(R.id.ok_btn);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_btn);
        TextView notify = (TextView) view.findViewById(R.id.tv_notify);
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy年MM月dd日");

        title.setText("您将要预定：" + room.room_name);
        content.setText(meetingTitle);
        location.setText("地点：" + room.room_name);
        number.setText("人数：" + this.selectedPeopleCount);
        notify.setText("您将要预定此会议室，请提前通知参会人员准时参会，谢谢");
        date.setText("时间：" + formatDate.format(selectedDate) + " " + hourBegin + ":00~" + hourEnd + ":59");

        // The confirm listener receives the decoded room and hour range; the dialog is passed
        // along so it can be dismissed.
        sure.setOnClickListener(new BookClickListener(this, room, hourBegin, hourEnd, dialog));
        cancel.setOnClickListener(new CloseDialogListener(this, dialog));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public String getPageName() {
        return "会议预定页面";
    }

    /**
     * 打开预订信息页
     */
    void openBookingInfo() {
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        // The entry flag and title extras are read by WebBrowserActivity to decide what it shows.
        intent.putExtra("enter_from", 1);
        intent.putExtra("extra_title", "预订信息");
        startActivity(intent);
    }

    /**
     * 检查用户输入是否合法
     *
     * @return 错误提示，输入合法时为空串
     */
    String validateInput() {
        // Checks run in a fixed order and return the first failure: title, title length,
        // headcount, time. The title length counts characters, so 20 Chinese characters still
        // pass.
        meetingTitle = titleEdit.getText().toString();
        if (TextUtils.isEmpty(meetingTitle)) {
            return "会议主题未填";
        }

        if (meetingTitle.length() > 20) {
            return "会议主题必须在20字内";
        }

        if (TextUtils.isEmpty(selectedPeopleCount)) {
            return "请选择人数";
        }

        // Kept in a field, because showConfirmDialog reads the same list later.
        selectedSlots = roomGrid.getSelGeids();
        if (selectedSlots.size() == 0) {
            return "请选择会议时间";
        }

        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be found before initPeopleOptions runs, because it starts loading and
        // writes to dateText straight away.
        setContentView(R.layout.activity_meeting_order);
        setHeadWithText("会议预定", "预定信息");

        loadingView = (CustomException) findViewById(R.id.ce);
        loadingView.setClickReLoadListener(this);

        scrollContainer = (ViewGroup) findViewById(R.id.fl);
        contentLayout = (ViewGroup) findViewById(R.id.ll);
        // The layout listener is created with this page; it reacts to size changes of the zoomable
        // content.
        contentLayout.addOnLayoutChangeListener(new LayoutChangeListener(this));

        roomGrid = (OrderGridView) findViewById(R.id.ogv);
        titleEdit = (EditText) findViewById(R.id.et_title);

        peopleCountText = (TextView) findViewById(R.id.choose_num_tv);
        dateText = (TextView) findViewById(R.id.choose_date_tv);
        roomNameText = (TextView) findViewById(R.id.room_name_tv);

        memberNumText = (TextView) findViewById(R.id.member_num_tv);
        meetingDayText = (TextView) findViewById(R.id.meeting_day_tv);
        meetingTimeText = (TextView) findViewById(R.id.meeting_time_tv);

        activityReady = true;
        initPeopleOptions();
        peopleCountText.setOnClickListener(tabClickListener);
        dateText.setOnClickListener(tabClickListener);

        Handler handler = new Handler();
        // The 50 ms delay lets the first layout pass finish before the runnable touches views.
        handler.postDelayed(new HideViewRunnable(this), 50);
        // 标题输入过滤
        titleEdit.setFilters(new InputFilter[] {
            new MaxLengthInputFilter(this)
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the closed flag set in onDestroy, so a page that comes back counts as open again.
        isDestroyed = false;
        // On the first resume, selectedDate is still null, because onCreate has already started
        // the load. Later resumes reload from the server time, so the day list and bookings are up
        // to date.
        if (selectedDate != null) {
            roomGrid.setOnItemClicklistener(null);
            roomGrid.clear();
            loadCurrentTime();
        }
    }

    @Override
    public void reLoad() {
        loadCurrentTime();
    }

    /**
     * 等待框
     */
    public void showWaitDialog() {
        loadingView.loading();
    }

}
