/*
 * Feedback form with an edit box capped at 200 characters, a live counter, a star rating and a
 * submit button in the header. The activity is its own TextWatcher, so every edit runs
 * onTextChanged, which truncates, and then afterTextChanged, which updates the counter.
 * RatingChangeListener writes rating. A submit tap checks the text, shows the wait dialog and
 * posts the text and rating with FeedbackCallback, which closes the dialog and finishes on
 * success.
 */
package me.ele.qichat.ui.notice;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.util.CommonUtil;

public class FeedbackActivity extends BaseActivity implements TextWatcher {

    private EditText editText;
    private TextView countView;
    private final int maxLength = 200;
    RatingBar ratingBar;

    /**
     * Sent when the user never moves the rating bar; RatingChangeListener overwrites it with the
     * rounded-up star count.
     */
    int rating = 5;


    /**
     * 显示已输入的字数
     */
    private void updateCount() {
        countView.setText(getTextLength() + "/" + 200);
    }

    private long getTextLength() {
        Editable content = editText.getText();
        String con = content.toString();
        return con.length();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires at exactly 200 as well, including right after onTextChanged has cut longer text
        // down to 200.
        if (s.length() >= 200) {
            CommonUtil.showToast("你输入的字数已经超过了限制！");
        }
        updateCount();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public String getPageName() {
        return "意见反馈页面";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_headtext:
                String forscore = String.valueOf(rating);

                String content = editText.getText().toString();
                if (content == null) {
                    CommonUtil.showToast("反馈内容不能为空");
                    return;
                }

                // Whitespace-only text is rejected, but accepted text is sent untrimmed.
                if (content != null && content.trim().equals("")) {
                    CommonUtil.showToast("反馈内容不能为空");
                    return;
                }
                showWaitDialog(true);
                ChatApi.PostFeedbackApi(getLoginUserId(), content, forscore, submitCallback);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setHeadWithText("意见反馈", "提交");
        editText = (EditText) findViewById(R.id.ed_feedback);
        editText.addTextChangedListener(this);
        countView = (TextView) findViewById(R.id.tv_200);
        ratingBar = ((RatingBar) findViewById(R.id.ratingBar));
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
    }

    private final HttpCallback submitCallback = new FeedbackCallback(this);
    private final HttpCallback statusCallback = new FeedbackStatusCallback(this);

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        Editable editable = editText.getText();
        int len = editable.length();

        // Example: 195 characters plus a 10-character paste gives 205. The text is cut to its
        // first 200 and a cursor at 205 is moved to 200. setText calls the watcher again, but the
        // length is then 200, so this branch does not repeat.
        if (len > 200) {
            CommonUtil.showToast("你输入的字数已经超过了限制！");
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            //截取新字符串
            String newStr = str.substring(0, 200);
            editText.setText(newStr);
            // setText replaced the Editable, so it is fetched again before the cursor is placed.
            editable = editText.getText();

            //新字符串的长度
            int newLen = editable.length();
            //旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            //设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);

        }
    }


}
