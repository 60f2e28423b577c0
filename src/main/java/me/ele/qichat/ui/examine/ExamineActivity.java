/*
 * Approval entry screen: its layout buttons call onExamineClick, which opens the order list with
 * "listype" 0 for pending items or 1 for already approved ones.
 */
package me.ele.qichat.ui.examine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;

public class ExamineActivity extends BaseActivity {

    @Override
    public String getPageName() {
        return "移动审批页面";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine);
        setHead("移动审批");
    }

    public void onExamineClick(View view) {

        Intent intent = new Intent(this, OrderListActivity.class);
        // Any other clicked id starts the list with no extra, and the list then falls back to its
        // default type 0.
        switch (view.getId()) {
            case R.id.ll_wait_examine:// 待审批
                intent.putExtra("listype", 0);
                break;
            case R.id.ll_has_examined:// 已审批
                intent.putExtra("listype", 1);
                break;
        }
        if (intent != null) {
            startActivity(intent);


        }


    }

}
