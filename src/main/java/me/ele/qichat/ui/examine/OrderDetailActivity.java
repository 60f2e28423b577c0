/*
 * Shows one approval order as a form built from two JSON sources, a layout template and the
 * order's detail, and lets the user approve or reject it. Startup runs onCreate, initData,
 * bindViews and then loadOrder, which resets the form and asks TokenManager for a token through
 * tokenListener. loadTemplate reads the template from CacheStore or requests it, and
 * requestOrderDetail posts a getAuditBill request. renderBlocks draws only once both templateArray
 * and detailObject are set. It turns each "y" block into typed FieldItem rows and each "x" block
 * into a grid. submitAudit checks and copies the editable rows into originalValues, then confirms
 * the choice in a dialog before the token-backed approval request.
 */
package me.ele.qichat.ui.examine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.support.util.CommonUtils;
import com.support.util.FileUtils;
import com.support.util.Logger;
import com.support.util.ToastUtils;
import com.support.widget.ColorProgressBar;
import com.support.widget.CustomException;

import java.io.File;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.app.webbean.Order;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.sync.DbUpdater;
import me.ele.qichat.core.util.CacheStore;
import me.ele.qichat.core.util.TokenCallback;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;
import me.ele.qichat.utils.SoftInputUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail and approval screen for one entry of OrderHolder.orderList, or for currentOrder as it
 * stands when useCachedOrder is set. The fields below hold the parsed template and detail, the
 * rows built from them, and the state that approval reads back, such as the selected contact and
 * the hidden field name.
 */
@SuppressLint("InflateParams")
public class OrderDetailActivity extends BaseActivity {

    /**
     * Shared by every download bar built in addFileSection, so one listener serves all attachment
     * rows.
     */
    View.OnClickListener fileClickListener = new FileClickListener(this);
    /**
     * Pixel size for attachment bar text, set once in initData from 14sp; it stays 0 until then.
     */
    protected int textSize = 0;
    /**
     * Index into OrderHolder.orderList of the order on screen; the prev and next buttons move it
     * and pass it to loadOrder.
     */
    protected int currentPosition;
    /**
     * Read from the "listype" extra (default 1); a value of 1 makes bindViews hide the footer and
     * the last-apply button.
     */
    protected int listType;
    /**
     * Template name and CacheStore key used by loadTemplate, taken from the current order's mapped
     * document type.
     */
    protected String mappedDocType;
    protected CacheStore cache;
    /**
     * When true, loadOrder skips the bounds check and keeps the existing currentOrder and
     * mappedDocType.
     */
    protected boolean useCachedOrder = false;
    /**
     * Parsed template: an array of blocks, each with blockName, blockContent and display ("x" or
     * "y").
     */
    protected JSONArray templateArray;
    /**
     * Order detail keyed by block name; renderBlocks and loadTemplate treat null as "not yet
     * loaded".
     */
    protected JSONObject detailObject;
    protected LayoutInflater inflater;
    protected Order currentOrder;
    protected TextView docTypeView;
    protected EditText suggestionInput;
    protected LinearLayout blocksContainer;
    protected LinearLayout gridContainer;
    protected CustomException exceptionView;
    /**
     * Rows that setFieldsEditable enables or disables and that submitAudit validates on approve;
     * renderBlocks clears the list once per render.
     */
    protected List<FieldItem> fieldItems = new ArrayList<FieldItem>();
    TokenCallback tokenListener = new TemplateTokenCallback(this);
    HttpCallback templateCallback = new TemplateRequestCallback(this);
    HttpCallback auditCallback = new OrderApproveCallback(this);
    /**
     * The first hidden time row of the current y block; buildBlock resets both slots at the start
     * of each block.
     */
    View hiddenLineFirst;
    /**
     * Holds the second hidden time row; any later hidden row in the same block overwrites it.
     */
    View hiddenLineSecond;
    HttpCallback workflowCallback = new OrderDetailRequestCallback(this);
    /**
     * Points at the staff row built most recently, so a contact picked in onActivityResult always
     * lands in that row.
     */
    private TextView contactView = null;
    /**
     * Contact returned by the picker; when set, submitAudit writes its name and username instead
     * of checking the row's text.
     */
    private Contact selectedContact = null;
    /**
     * Field names that an input row affects; a later text row whose field is in this list becomes
     * an AffectValue item.
     */
    private List<String> affectFields = new ArrayList<String>();
    /**
     * Always two decimals with at least one integer digit, e.g. 0.5 becomes "0.50" and 1234.567
     * becomes "1234.57".
     */
    private DecimalFormat rateFormat = new DecimalFormat("######0.00");
    HashMap<ColorProgressBar, String> fileBarNames = new HashMap<ColorProgressBar, String>(); // 文件进度条与文件名

    /**
     * The "ori" object of the detail; on approve, submitAudit puts each collected row value into
     * it under the row's field label.
     */
    JSONObject originalValues;
    private ImageView rejectIcon;
    private ImageView approveIcon;
    /**
     * The "hiddenfield" of the last edit row built; submitAudit stores the chosen contact's
     * username under this key.
     */
    private String hiddenFieldName;
    /**
     * Index of the template block being drawn; addGridBlock drops the top padding of a grid only
     * when it comes from template entry 1.
     */
    private int blockIndex = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is used only when the picker returns an intent carrying
        // "extra_selected_cont"; the row text is replaced with the contact's person name.
        if (data != null) {
            selectedContact = (Contact) data.getSerializableExtra("extra_selected_cont");
            if (selectedContact != null) {
                contactView.setText(selectedContact.getPsnname());
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_headback:
                finish();
                break;
            case R.id.btn_lastApply:
                openLastApply();
                break;
            case R.id.iv_prev:
                // Position 0 is the first order, so moving back from it only shows a toast.
                if (currentPosition <= 0) {
                    tos("已经是第一个", Toast.LENGTH_SHORT);
                    return;
                }
                loadOrder(--currentPosition);
                break;
            case R.id.iv_next:
                // Focus is switched off by setFieldsEditable(false) during loading. In that state
                // the index is stepped back first, so the increment below reloads the same order,
                // e.g. 3 becomes 2 and then loadOrder(3).
                if (!suggestionInput.isFocusable()) {
                    currentPosition--;
                }
                // The last valid index is size - 1; with 5 orders, position 4 stops here.
                if (currentPosition >= OrderHolder.orderList.size() - 1) {
                    tos("已经是最后一个", Toast.LENGTH_SHORT);
                    return;
                }
                loadOrder(++currentPosition);
                break;
            case R.id.iv_approve:
                // An empty opinion on approve is filled with the default "同意" so submitAudit's
                // empty check passes; reject gets no default and needs typed text.
                int length = suggestionInput.getText().toString().trim().length();
                if (length <= 0) {
                    suggestionInput.setText("同意");
                }
                submitAudit("approve");
                break;
            case R.id.iv_reject:
                submitAudit("reject");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // ADJUST_RESIZE lets the form shrink above the keyboard, and STATE_HIDDEN keeps the
        // keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initData();
    }

    @Override
    protected void onDestroy() {
        closeWaitDialog();
        // Removes downloaded attachments from the temp cache dir when the screen goes away.
        clearTempFiles();
        affectFields.clear();
        super.onDestroy();
    }

    /**
     * Annualised rate from the order's "ori" numbers. The daily rent is rent * 12 / 365 and the
     * daily cost is (interfee + tansfercost) / htqx / 365; their sum is divided by one tenth of
     * rate. For example, rent 365, zero costs, htqx 12 and rate 10 give 12 / 1 = 12.
     */
    private double computeRate(double rate, JSONObject tempOrigin) {
        double rentPart = tempOrigin.optDouble("rent") * 12 / 365;
        // A missing htqx makes optInt return 0, and a missing fee makes optDouble return NaN;
        // double division then yields Infinity or NaN rather than throwing.
        double costPart = (tempOrigin.optDouble("interfee") + tempOrigin.optDouble("tansfercost")) / tempOrigin.optInt("htqx") / 365;
        return (rentPart + costPart) / (0.1d * rate);
    }

    /**
     * Writes "hint:0", the same "label:value" shape that submitAudit later splits on the first
     * colon.
     */
    void resetHintValue(View view) {
        if (view != null) {
            TextView textView = (TextView) view;
            CharSequence hint = textView.getHint();
            textView.setText(hint + ":0");
        }
    }

    /**
     * Shows the computed rate as a percent on a row whose hint holds its label. For example, hint
     * "利率" with a result of 0.125 shows "利率:12.50".
     */
    void updateRateText(View view, String inputText, JSONObject tempOrigin) {
        double input = 0;
        // Input that does not parse leaves input at 0, which falls through to resetHintValue
        // below.
        try {
            input = Double.parseDouble(inputText);
        } catch (Exception e) {

        }
        double rate = computeRate(input, tempOrigin) * 100;
        // A zero or negative input never shows a rate; it resets the row to ":0" instead.
        if (view != null && input > 0) {
            TextView textView = (TextView) view;
            CharSequence hint = textView.getHint();
            textView.setText(hint + ":" + rateFormat.format(rate));
        } else {
            resetHintValue(view);
        }
    }

    /**
     * 添加文件布局
     */
    private void addFileSection(LinearLayout ll, String label, String value) {
        // The value holds entries of the form "fileName:displayName" joined by "@". Empty entries
        // and entries without a colon are skipped, but the heading row is still added.
        String[] entries = value.split("@");
        LinearLayout headline = (LinearLayout) inflater.inflate(R.layout.item_order_headline, null);
        TextView line = (TextView) headline.findViewById(R.id.tv_line);
        line.setText(label + ":");
        ll.addView(headline);
        for (String entry : entries) {
            if (entry.length() != 0 && entry.indexOf(":") >= 0) {
                // Only the first colon splits the entry, so "ab12.pdf:合同:v2" gives the file
                // "ab12.pdf" and the display name "合同:v2".
                String fileName = entry.substring(0, entry.indexOf(":"));
                String displayName = entry.substring(entry.indexOf(":") + 1, entry.length());
                View fileView = getLayoutInflater().inflate(R.layout.item_email_file, null);
                ColorProgressBar bar = (ColorProgressBar) fileView.findViewById(R.id.cpb);
                bar.setProgressShowAnim(0);
                bar.setText(displayName + "    点击下载", Color.GRAY, textSize);
                // The download URL nests the file under a folder named by its first two
                // characters, e.g. "ab12.pdf" becomes base + "ab/ab12.pdf". A name shorter than
                // two characters throws, and buildBlock's catch then shows the load error.
                bar.setTag(ServerUrls.getActFileUrl() + fileName.substring(0, 2) + "/" + fileName);
                fileBarNames.put(bar, displayName);
                bar.setOnClickListener(fileClickListener);
                ll.addView(fileView);
            }
        }
    }

    /**
     * 添加单行文本视图
     */
    private void addHeadLine(LinearLayout ll, String label, FieldItem item) {
        LinearLayout headline = (LinearLayout) inflater.inflate(R.layout.item_order_headline, null);
        TextView line = (TextView) headline.findViewById(R.id.tv_line);
        line.setText(label);
        // Keeping the TextView lets buildBlock turn this row into an AffectValue and lets
        // submitAudit read its text.
        item.view = line;
        ll.addView(headline);
    }

    /**
     * 增加编辑框视图
     */
    private void addInputLine(LinearLayout ll, String label, FieldItem item, JSONObject object) {
        LinearLayout inputline = (LinearLayout) inflater.inflate(R.layout.item_order_inputline, null);
        TextView displayNameView = (TextView) inputline.findViewById(R.id.tvDisplayName);
        displayNameView.setText(label + ":");
        EditText input = (EditText) inputline.findViewById(R.id.et_input);
        input.setHint("请填写" + label);
        item.view = input;
        // Only inputs with an "affect" target get a watcher; it receives that target field name
        // and the block's detail object.
        if (!TextUtils.isEmpty(item.hint)) {
            input.addTextChangedListener(new OrderDetailTextWatcher(this, item.hint, object));
        }
        ll.addView(inputline);
    }

    /**
     * 增加指定同事的视图
     */
    private void addStaffLine(LinearLayout ll, FieldItem item, String value) {
        LinearLayout inputline = (LinearLayout) inflater.inflate(R.layout.item_order_staffline, null);
        TextView displayNameView = (TextView) inputline.findViewById(R.id.tvDisplayName);
        // For a staff row, item.value holds the template displayName, so it is used as the label.
        displayNameView.setText(item.value + ":");
        contactView = (TextView) inputline.findViewById(R.id.tvValue);
        item.view = contactView;
        contactView.setHint("点击指定" + item.value);
        // A value already present in the detail is shown, and submitAudit accepts it as the choice
        // when no contact is picked.
        if (!TextUtils.isEmpty(value)) {
            contactView.setText(value);
        }
        contactView.setOnClickListener(new SelectContactClickListener(this));
        ll.addView(inputline);
    }

    /**
     * 添加时间选择视图
     */
    private void addTimeLine(LinearLayout ll, FieldItem item, boolean hidden, boolean future, String value) {
        LinearLayout inputline = (LinearLayout) inflater.inflate(R.layout.item_order_staffline, null);
        // Hidden rows are tagged with their item and kept out of fieldItems, so they are neither
        // toggled nor validated. Visible rows are added here, which is why buildBlock does not add
        // time items itself.
        if (hidden) {
            inputline.setTag(item);
            inputline.setVisibility(View.GONE);
            if (hiddenLineFirst == null) {
                hiddenLineFirst = inputline;
            } else {
                hiddenLineSecond = inputline;
            }
        } else {
            fieldItems.add(item);
        }
        TextView displayNameView = (TextView) inputline.findViewById(R.id.tvDisplayName);
        displayNameView.setText(item.value + ":");
        TextView tvValue = (TextView) inputline.findViewById(R.id.tvValue);
        if (!TextUtils.isEmpty(value)) {
            tvValue.setText(value);
        }
        item.view = tvValue;
        tvValue.setHint("点击选择" + item.value);
        // The future flag comes from the template's "rule" key and is passed to the date picker
        // listener with the row's TextView.
        tvValue.setOnClickListener(new DatePickerClickListener(this, future, tvValue));
        ll.addView(inputline);
    }

    /**
     * 处理超级链接
     */
    private void addHyperlinkLine(LinearLayout ll, JSONObject item, String value, String params) {
        LinearLayout inputline = (LinearLayout) inflater.inflate(R.layout.item_order_staffline, null);
        TextView displayNameView = (TextView) inputline.findViewById(R.id.tvDisplayName);
        // Here item is the template line itself, so its displayName labels the row; the value
        // shown comes from the detail.
        displayNameView.setText(item.optString("displayName") + ":");
        TextView tvValue = (TextView) inputline.findViewById(R.id.tvValue);
        tvValue.setBackgroundResource(R.drawable.shape_select_cont_back);
        tvValue.setText(value);
        tvValue.setOnClickListener(new LinkOrderClickListener(this, item, params));
        ll.addView(inputline);
    }

    /**
     * 下载文件
     */
    void downloadFile(ColorProgressBar bar, String url, String name) {
        // Runs the download off the UI thread; the bar shows progress, and url and name are passed
        // in that order.
        new DownloadTask2(this, bar).execute(new String[]{url, name});
    }

    /**
     * 绘制y轴模块
     */
    private void buildBlock(String blockName, JSONArray templateBlockContent) {
        // Each y block clears both hidden lines. fieldItems is cleared once in renderBlocks, so the
        // items of every y block are toggled by setFieldsEditable and validated by submitAudit.
        try {

            // A detail without this block gives null here. The NullPointerException lands in the
            // catch below, which logs the detail and shows the load error.
            JSONObject detail = detailObject.optJSONObject(blockName);
            if (detail.has("document_type_desc")) {
                docTypeView.setText(detail.optString("document_type_desc"));
            } else {
                docTypeView.setText("单据详情");
            }
            // Hidden time rows are tracked per block; rows from earlier blocks are forgotten here.
            hiddenLineFirst = null;
            hiddenLineSecond = null;
            int lineCount = templateBlockContent.length();
            for (int i = 0; i < lineCount; i++) {
                JSONObject line = templateBlockContent.optJSONObject(i);
                String lineTypeStr = line.optString("type", "text").trim();
                String displayName = line.optString("displayName");
                String field = line.optString("field");
                String hint = line.optString("affect", "");
                // The "value" key names the detail field that prefills edit and time rows. Other
                // row types read the "field" key directly.
                String fieldName = line.optString("value", "");
                String valueStr = "";
                if (!TextUtils.isEmpty(fieldName)) {
                    valueStr = "" + detail.optString(fieldName);
                }
                FieldItem item = new FieldItem(this);
                item.value = displayName;
                item.label = field;

                // The type test ignores case for file, edit, time, list and input, but hyperlink,
                // logiclist and selectlist must match exactly. Any unknown type falls back to a
                // read-only text row.
                if (lineTypeStr.equalsIgnoreCase("file")) {
                    addFileSection(blocksContainer, displayName, detail.optString(field));
                } else if (lineTypeStr.equalsIgnoreCase("edit")) {
                    item.type = FieldType.edit;
                    addStaffLine(blocksContainer, item, valueStr);
                    // Only one hidden field name is kept, so with several edit rows the last one's
                    // "hiddenfield" is used on approve.
                    hiddenFieldName = line.optString("hiddenfield");
                    fieldItems.add(item);
                } else if (lineTypeStr.equalsIgnoreCase("time")) {
                    item.type = FieldType.time;
                    boolean hidden = line.has("hidden");
                    boolean future = line.has("rule");
                    addTimeLine(blocksContainer, item, hidden, future, valueStr);
                } else if (lineTypeStr.equalsIgnoreCase("list")) {
                    item.type = FieldType.list;
                    addUploadStateLine(blocksContainer, item, false, false, "");
                    fieldItems.add(item);
                } else if (lineTypeStr.equalsIgnoreCase("input")) {
                    if (!TextUtils.isEmpty(hint)) {
                        item.hint = hint;
                        // affectFields is cleared once per order in renderBlocks, not between
                        // blocks. An input line must be built before the text line it affects
                        // for that line to become an AffectValue.
                        affectFields.add(hint);
                    }
                    item.type = FieldType.input;
                    addInputLine(blocksContainer, displayName, item, detail);
                    fieldItems.add(item);
                } else if (lineTypeStr.equals("hyperlink")) {
                    // The row text is the detail value under "field". The link parameters are the
                    // detail value under the field named by the line's "params".
                    addHyperlinkLine(blocksContainer, line, detail.optString(field), detail.optString(line.optString("params")));
                } else if (lineTypeStr.equals("logiclist")) {
                    item.type = FieldType.list;
                    addUploadStateLine(blocksContainer, item, true, false, "");
                    fieldItems.add(item);
                } else if (lineTypeStr.equals("selectlist")) {
                    item.type = FieldType.selectlist;
                    String selectList = line.optString("listvalues");
                    addUploadStateLine(blocksContainer, item, true, true, selectList);
                    fieldItems.add(item);
                } else {
                    // A missing field prints as an empty string after the colon, since optString
                    // returns "" when the key is absent.
                    String displayValue = displayName + ": " + (detail.optString(field));
                    addHeadLine(blocksContainer, displayValue, item);
                    // A text row becomes an AffectValue only if an earlier input row named its
                    // field in "affect". Its hint becomes the display name so resetHintValue and
                    // updateRateText can rewrite it as "name:value".
                    if (affectFields.contains(field)) {
                        TextView lineView = (TextView) item.view;
                        lineView.setHint(displayName);
                        item.type = FieldType.AffectValue;
                        fieldItems.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The whole detail is written with the stack trace so the failing template and detail
            // pair can be inspected from the log file.
            writeErrorLog(e, detailObject.toString());
            showLoadError();
        }
    }

    /**
     * 增加附件上传栏目
     */
    private void addUploadStateLine(LinearLayout ll, FieldItem item, boolean isChoice, boolean isEditor, String list) {
        LinearLayout inputline = (LinearLayout) inflater.inflate(R.layout.item_order_uploadstate, null);
        TextView displayNameView = (TextView) inputline.findViewById(R.id.tvDisplayName);
        displayNameView.setText(item.value + ":");
        // Each of the three adapters puts an empty first entry, so a new spinner starts with
        // nothing chosen. submitAudit treats that as missing.
        Spinner spinner = (Spinner) inputline.findViewById(R.id.spUpdateState);
        item.view = spinner;
        ArrayAdapter adapter = null;
        if (!isChoice) {
            // Used by plain "list" rows: an upload state of blank, uploaded or not uploaded.
            adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, new String[]{"", "已上传", "未上传"});
        } else {
            if (isEditor) {
                if (TextUtils.isEmpty(list)) {
                    adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, new String[]{"", "  是  ", "  否  "});
                } else {
                    // Used by "selectlist": the ";"-joined template values with a blank entry in
                    // front, e.g. "A;B" gives ["", "A", "B"].
                    adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, (";" + list).split(";"));
                }
            } else {
                adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, new String[]{"", "  是  ", "  否  "});
                // Used by "logiclist": a yes/no choice whose selection changes are also sent to
                // OptionSelectListener.
                spinner.setOnItemSelectedListener(new OptionSelectListener(this));
            }
        }
        spinner.setAdapter(adapter);
        ll.addView(inputline);
    }

    /**
     * 绘制x轴组建
     */
    private void addGridBlock(String blockId, JSONArray titleJsonArray) {
        try {
            LinearLayout master = (LinearLayout) inflater.inflate(R.layout.item_order_detail_block_x, null);
            MyGridLayout grid = (MyGridLayout) master.findViewById(R.id.mygrid);
            // The container width read at this moment is passed to the grid to lay out its
            // columns.
            int gridWidth = gridContainer.getWidth();
            JSONArray datas = detailObject.optJSONArray(blockId);
            // Grids with no data rows in the detail are skipped entirely, so no empty table is
            // added.
            if (datas != null && datas.length() > 0) {
                grid.setData(blockId, titleJsonArray, datas, gridWidth);
                gridContainer.addView(master);
                if (blockIndex == 1) {
                    master.setPadding(0, 0, 0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            writeErrorLog(e, e.getMessage());
            showLoadError();
        }
    }

    /**
     * 设置审批字段是否编辑
     */
    void setFieldsEditable(boolean editable) {
        try {
            // The keyboard is closed only when locking; unlocking leaves it alone.
            if (!editable) hideKeyboard();
            suggestionInput.clearFocus();
            // Clearing focusability also marks a load in progress for the next button's position
            // check in onClick.
            suggestionInput.setFocusable(editable);
            suggestionInput.setFocusableInTouchMode(editable);
            approveIcon.setClickable(editable);
            rejectIcon.setClickable(editable);
            FieldItem item;
            for (int i = 0, len = fieldItems.size(); i < len; i++) {
                item = fieldItems.get(i);
                // Rows without a view, such as file and hyperlink lines, are never added, so this
                // check only guards odd template data.
                if (item.view != null) {
                    item.view.setEnabled(editable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交审批意见
     */
    private void submitAudit(String auditType) {
        // Any audit type other than "approve" is treated as a rejection and skips the field
        // checks.
        boolean agree = auditType.equals("approve");
        String input = suggestionInput.getText().toString().trim();
        int inputLen = input.length();
        if (inputLen == 0) {
            ToastUtils.show(this, "请输入审批意见！", Toast.LENGTH_SHORT);
            return;
        }
        try {
            // Only approval checks the rows and copies their values into originalValues. The first
            // missing value shows a toast and stops before the dialog. If the detail had no "ori"
            // object, put throws and the catch reports failure.
            if (agree) {
                FieldItem item;
                for (int i = 0, len = fieldItems.size(); i < len; i++) {
                    item = fieldItems.get(i);
                    switch (item.type) {
                        case edit:
                            // With no picked contact, the row's prefilled text is enough. A picked
                            // contact writes its name under the row's label and its username under
                            // hiddenFieldName.
                            if (selectedContact == null) {
                                String text = ((TextView) item.view).getText().toString().trim();
                                if (TextUtils.isEmpty(text)) {
                                    ToastUtils.show(activity, "需要指定" + item.value);
                                    return;
                                }
                            } else {
                                originalValues.put(item.label, selectedContact.getPsnname());
                                originalValues.put(hiddenFieldName, selectedContact.getUsername());
                            }
                            break;
                        case time:
                            TextView timeText = (TextView) item.view;
                            if (TextUtils.isEmpty(timeText.getText().toString().trim())) {
                                ToastUtils.show(activity, "请选择" + item.value);
                                return;
                            }
                            originalValues.put(item.label, timeText.getText().toString().trim());
                            break;
                        case list:
                            Spinner spinner = (Spinner) item.view;
                            // Spinner text is trimmed, so "  是  " is stored as "是" and the blank
                            // first entry fails the check.
                            String result = spinner.getSelectedItem().toString().trim();
                            if (result.length() == 0) {
                                ToastUtils.show(activity, "需要指定" + item.value);
                                return;
                            }
                            originalValues.put(item.label, result);
                            break;
                        case input:
                            EditText editText = (EditText) item.view;
                            String value = editText.getText().toString().trim();
                            if (TextUtils.isEmpty(value)) {
                                ToastUtils.show(activity, "需要填写" + item.value);
                                return;
                            }
                            originalValues.put(item.label, value);
                            break;
                        case selectlist:
                            Spinner selectSpinner = (Spinner) item.view;
                            // Concatenating with "" turns a null selection into "null", so only
                            // the blank first entry fails this check.
                            String selectedValue = "" + selectSpinner.getSelectedItem();
                            if (TextUtils.isEmpty(selectedValue)) {
                                ToastUtils.show(activity, "需要选择" + item.value);
                                return;
                            }
                            originalValues.put(item.label, selectedValue);
                            break;
                        case AffectValue:
                            TextView textView = (TextView) item.view;
                            String affectValue = textView.getText().toString().trim();
                            // Keeps what follows the first colon, e.g. "利率:12.50" becomes "12.50".
                            // With no colon, indexOf gives -1 and the whole text is kept.
                            affectValue = affectValue.substring(affectValue.indexOf(":") + 1).trim();
                            originalValues.put(item.label, affectValue);
                            break;
                    }
                }
            }
            // Nothing is sent here. The OK listener receives the audit type and carries on from
            // the confirmation dialog.
            MeetingMessageDialog dialog = new MeetingMessageDialog(this, "温馨提示", "您确定" + (agree ? "同意" : "拒绝") + "这个单子吗？", true);
            dialog.setOkText("确定");
            dialog.setCancelText("取消");
            dialog.setClickOkListener(new ApproveDialogClickListener(this, auditType, dialog));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(activity, "审批失败！");
            // On failure the form is unlocked and any wait dialog is closed so the user can retry.
            setFieldsEditable(true);
            closeWaitDialog();
        }
    }

    /**
     * 获取审批所需的令牌
     */
    final void requestToken(String auditType) {
        // Each approval gets its own callback carrying the audit type, unlike the shared
        // tokenListener used for loading.
        TokenManager.getInstance().getToken(new AuditTokenCallback(this, auditType));
    }

    final FieldItem findStaffItem(String fieldName) {
        // Prefixing "" turns a null name into "null", so equals never throws. The first row whose
        // label matches is returned, or null if none does.
        String name = "" + fieldName;
        FieldItem candidate;
        FieldItem item = null;
        for (int i = 0, len = fieldItems.size(); i < len; i++) {
            candidate = fieldItems.get(i);
            if (name.equals(candidate.label)) {
                item = candidate;
                break;
            }
        }
        return item;
    }

    /**
     * 查看上次申请
     */
    private void openLastApply() {
        try {
            JSONObject data = new JSONObject();
            // Same keys as the getAuditBill request but without a token; the order itself goes
            // along as Gson JSON for LastApplyActivity.
            data.put("p_document_type", currentOrder.getWorkflow_category());
            data.put("p_document_number", currentOrder.getDocument_number());
            data.put("p_user_code", getLoginUserId());
            data.put("flowType", currentOrder.getFlowtype());
            data.put("id", currentOrder.getId());
            data.put("workflow_code", currentOrder.getWorkflow_code());
            JSONObject request = new JSONObject();
            request.put("serviceName", "getAuditedBill");
            request.put("data", data);
            Intent intent = new Intent(this, LastApplyActivity.class);
            intent.putExtra("params", request.toString());
            intent.putExtra("order", new com.google.gson.Gson().toJson(currentOrder));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            writeErrorLog(e, e.getMessage());
            showLoadError();
        }
    }

    private void hideKeyboard() {
        SoftInputUtils.closedSoftInput(this);
    }

    protected void loadOrder(int position) {
        try {
            // The screen is reset and locked before any request so a slow response cannot mix two
            // orders. Template and detail are cleared so renderBlocks waits for fresh data.
            showWaitDialog(true);
            exceptionView.loaded();
            setFieldsEditable(false);
            suggestionInput.setText(null);
            selectedContact = null;
            templateArray = null;
            detailObject = null;
            // With 5 orders, positions 0 to 4 are valid; -1 (the initData default) or 5 ends in
            // the load-error state.
            if (!useCachedOrder && (position < 0 || position >= OrderHolder.orderList.size())) {
                Logger.i("数组越界！");
                writeLog("数组越界！");
                showLoadError();
                return;
            }
            if (!useCachedOrder) {
                currentOrder = OrderHolder.orderList.get(position);
                mappedDocType = currentOrder.getMapped_document_type();
            }
            // The rest of loading continues in tokenListener once a token is available.
            TokenManager.getInstance().getToken(tokenListener);
        } catch (Exception e) {
            e.printStackTrace();
            writeErrorLog(e, e.getMessage());
            showLoadError();
        }
    }

    protected void requestOrderDetail(String token) {
        try {
            JSONObject data = new JSONObject();
            data.put("p_document_type", currentOrder.getWorkflow_category());
            data.put("p_document_number", currentOrder.getDocument_number());
            // The user code comes from AppConstants here, while openLastApply uses getLoginUserId.
            data.put("p_user_code", AppConstants.getUserCode());
            data.put("flowType", currentOrder.getFlowtype());
            data.put("id", currentOrder.getId());
            data.put("workflow_code", currentOrder.getWorkflow_code());
            JSONObject request = new JSONObject();
            request.put("serviceName", "getAuditBill");
            request.put("token", token);
            request.put("data", data);
            // The response goes to workflowCallback. The request is logged only after it is
            // posted, and that log line contains no token.
            ChatApi.postWorkflowRequest(request, workflowCallback);
            Logger.i("详情请求：" + data.toString());
        } catch (Exception e) {
            e.printStackTrace();
            writeErrorLog(e, e.getMessage());
            showLoadError();
        }
    }

    protected void writeErrorLog(Throwable e, String extraMsg) {
        PrintWriter pw = null;
        try {
            File sdcard = Environment.getExternalStorageDirectory();
            File file = new File(sdcard, "eleLog");
            if (!file.exists()) {
                file.mkdirs();
            }
            // The file name depends only on DbUpdater.getDate(). A PrintWriter on a File truncates
            // it, so each call replaces that file's content.
            File log = new File(file, "orderdetail_log_" + DbUpdater.getDate() + ".txt");
            pw = new PrintWriter(log);
            e.printStackTrace(pw);
            // Blank lines separate the stack trace from the extra message, such as the detail JSON
            // passed by buildBlock.
            pw.append("\r\n").append("\r\n").append("\r\n");
            pw.append(extraMsg);
        } catch (Exception writeError) {
            writeError.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    protected void initData() {
        cache = CacheStore.get(this, "oda_cache");
        inflater = LayoutInflater.from(this);
        textSize = CommonUtils.sp2px(activity, 14.0F);
        // The starting intent must carry extras; a missing bundle throws here, before any view is
        // bound.
        Bundle data = getIntent().getExtras();
        currentPosition = data.getInt("currpos", -1);
        listType = data.getInt("listype", 1);
        // Both approval icons are looked up before bindViews so setFieldsEditable can lock them
        // during the first load.
        rejectIcon = (ImageView) findViewById(R.id.iv_reject);
        approveIcon = (ImageView) findViewById(R.id.iv_approve);
        bindViews();
        // The first load uses the position passed in "currpos".
        loadOrder(currentPosition);
    }

    protected void loadTemplate(String token) {
        try {
            // Templates are cached under their mapped document type, so a cached one skips the
            // network request.
            String cacheStr = cache.getAsString(mappedDocType);
            if (TextUtils.isEmpty(cacheStr)) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("templateName", mappedDocType);
                    data.put("token", token);
                    ChatApi.postTemplateRequest(data, templateCallback);
                    Logger.i("模板请求：" + mappedDocType);
                } catch (Exception e) {
                    e.printStackTrace();
                    writeErrorLog(e, e.getMessage());
                    showLoadError();
                }
            } else {
                // A malformed cached string throws here and the outer catch shows the load error.
                // An empty array is requested again.
                templateArray = new JSONArray(cacheStr);
                if (templateArray == null || templateArray.length() <= 0) {
                    JSONObject data = new JSONObject();
                    data.put("templateName", mappedDocType);
                    data.put("token", token);
                    ChatApi.postTemplateRequest(data, templateCallback);
                    Logger.i("模板请求：" + mappedDocType);
                } else {
                    Logger.i("有本地缓存模板无须请求！");
                    // Renders only if the detail has already arrived. Otherwise drawing waits
                    // until both parts are present.
                    if (detailObject != null)
                        renderBlocks();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            writeErrorLog(e, e.getMessage());
            showLoadError();
        }
    }

    protected void bindViews() {
        // With list type 1 the footer is gone, and the last-apply button is invisible but still
        // takes its space.
        if (listType == 1) {
            ((RelativeLayout) findViewById(R.id.rl_foot)).setVisibility(View.GONE);
            ((Button) findViewById(R.id.btn_lastApply)).setVisibility(View.INVISIBLE);
        }
        exceptionView = (CustomException) findViewById(R.id.exception_view);
        exceptionView.setClickReLoadListener(new OrderDetailReloadListener(this));
        docTypeView = (TextView) findViewById(R.id.tv_order_type);
        suggestionInput = (EditText) findViewById(R.id.et_suggestion);
        blocksContainer = (LinearLayout) findViewById(R.id.ll_blockys);
        gridContainer = (LinearLayout) findViewById(R.id.ll_blockxs);
    }

    protected void writeLog(String msg) {
        PrintWriter pw = null;
        try {
            File sdcard = Environment.getExternalStorageDirectory();
            File file = new File(sdcard, "eleLog");
            if (!file.exists()) {
                file.mkdirs();
            }
            // Same daily file as writeErrorLog, and opening it truncates it again, so the latest
            // message replaces the earlier one.
            File log = new File(file, "orderdetail_log_" + DbUpdater.getDate() + ".txt");
            pw = new PrintWriter(log);
            pw.append(msg);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    protected void renderBlocks() {
        // The old rows are removed first, so a failure below leaves an empty form with the error
        // view.
        gridContainer.removeAllViews();
        blocksContainer.removeAllViews();
        try {
            if (templateArray == null || detailObject == null) {
                writeLog("模板或者单据详情为空！");
                showLoadError();
                return;
            }
            Logger.i("模板：");
            Logger.i(templateArray.toString());
            Logger.i("单据详情：");
            Logger.i(detailObject.toString());
            originalValues = detailObject.optJSONObject("ori");
            // Both lists are cleared once per render, not per block, so rows and affect targets
            // carry across all y blocks of one order.
            fieldItems.clear();
            affectFields.clear();
            int len = templateArray.length();
            for (int i = 0; i < len; i++) {
                blockIndex = i;
                JSONObject block = templateArray.getJSONObject(i);
                // getString and getJSONArray throw on a missing key, which aborts the whole
                // render. A display other than "x" or "y" is skipped.
                String blockName = block.getString("blockName");
                JSONArray config = block.getJSONArray("blockContent");
                String display = block.getString("display");
                if (display.equalsIgnoreCase("y")) {
                    buildBlock(blockName, config);
                } else if (display.equalsIgnoreCase("x")) {
                    addGridBlock(blockName, config);
                }
            }
            // The form is unlocked only after every block is built; any exception above leaves it
            // locked in the error state.
            setFieldsEditable(true);
            closeWaitDialog();
            exceptionView.loaded();
        } catch (Exception e) {
            e.printStackTrace();
            writeErrorLog(e, e.getMessage());
            showLoadError();
        }
    }

    protected void showLoadError() {
        // The wait dialog is closed first so the retry view shown by loadFaile is not covered.
        closeWaitDialog();
        exceptionView.loadFaile();
    }

    @Override
    public String getPageName() {
        return "审批内容页面";
    }

    protected File getTempDir() {
        // Attachments downloaded for this screen live under this cache subfolder, which
        // clearTempFiles empties.
        return FileUtils.getDiskCacheDir(activity, "OrderDetailTemp");
    }

    protected void clearTempFiles() {
        try {
            File dir = getTempDir();
            // listFiles returns null if the folder does not exist; the loop then throws and the
            // catch leaves things as they are.
            File[] files = dir.listFiles();
            for (File file : files) {
                file.delete();
            }
            // The folder itself is removed only after its files, since File.delete fails on a
            // non-empty directory.
            dir.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
