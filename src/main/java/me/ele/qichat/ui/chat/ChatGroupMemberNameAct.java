/*
 * Edits either your nickname in a group or the group's name, chosen by the FLAG extra:
 * FLAG_MEMBER_NAME or FLAG_GROUP_NAME. onCreate reads the current text, the flag, room_code and
 * user_code from the intent, and initViews fills the edit box and sets the title. The save button
 * rejects blank input and sends the change through ChatApi2, with a callback that is given this
 * activity.
 */
package me.ele.qichat.ui.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.support.util.ToastHelper;
import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.core.api.ChatApi2;

public class ChatGroupMemberNameAct extends BaseActivity {

    /**
     * Extra keys shared with ChatGroupMemberInfoAct, which sends them and reads the flag and name
     * back in onActivityResult.
     */
    public static final String DATA = "data_name";
    public static final String FLAG = "act_flag";

    public static final int FLAG_MEMBER_NAME = 0;
    public static final int FLAG_GROUP_NAME = 1;

    private EditText nameEdit;
    private TextView infoView;

    String inputName;
    String groupId;
    private String userCode;
    /**
     * Defaults to FLAG_MEMBER_NAME when the intent has no flag extra.
     */
    private int nameFlag;

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.etName);
        infoView = (TextView) findViewById(R.id.tvInfo);

        if (nameFlag == FLAG_MEMBER_NAME) {
            setHeadWithText("我在本群的昵称", "保存");
        } else if (nameFlag == FLAG_GROUP_NAME) {
            setHeadWithText("本群的名称", "保存");
        }

        nameEdit.setText(inputName);
        nameEdit.requestFocus();
        // The info line is shown only when editing the nickname.
        infoView.setVisibility(nameFlag == FLAG_MEMBER_NAME ? View.VISIBLE : View.GONE);
    }

    /**
     * 修改昵称
     */
    private void submitNickname() {
        showWaitDialog(true);
        // inputName keeps the text with every space removed, while the request sends the text
        // exactly as typed.
        inputName = ("" + nameEdit.getText()).replaceAll(" ", "");
        ChatApi2.changeGroupNickname(groupId, "" + nameEdit.getText(), new GroupNameChangeCallback(this));

    }

    /**
     * 修改群名称
     */
    private void submitGroupName() {
        showWaitDialog(true);
        inputName = ("" + nameEdit.getText()).replaceAll(" ", "");
        ChatApi2.changeGroupName(groupId, "" + nameEdit.getText(), new RoomNameChangeCallback(this));
    }

    @Override
    public String getPageName() {
        // Any other flag value gives a null page name.
        return nameFlag == FLAG_MEMBER_NAME ? "修改昵称页" : nameFlag == FLAG_GROUP_NAME ? "修改群名称页" : null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClear:// 清空
                nameEdit.setText("");
                break;
            case R.id.btn_headtext:// 保存
                String name = "" + nameEdit.getText();
                // Spaces are stripped before the emptiness check, so input made only of spaces is
                // rejected.
                if (TextUtils.isEmpty(name.replaceAll(" ", ""))) {
                    ToastHelper.showToast(context, "名称不能为空！", Toast.LENGTH_LONG);
                    break;
                }
                if (nameFlag == FLAG_MEMBER_NAME) {
                    submitNickname();
                } else if (nameFlag == FLAG_GROUP_NAME) {
                    submitGroupName();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_member_name);
        inputName = getIntent().getStringExtra(DATA);
        nameFlag = getIntent().getIntExtra(FLAG, 0);
        groupId = getIntent().getStringExtra("room_code");
        userCode = getIntent().getStringExtra("user_code");
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Closes any wait dialog still open from a pending save before the activity is destroyed.
        closeWaitDialog();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

}
