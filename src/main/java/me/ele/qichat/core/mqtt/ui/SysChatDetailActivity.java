/*
 * Shows the detail page of a system chat whose id and name arrive as intent extras. onCreate shows
 * a toast and finishes when the id is missing. Otherwise it takes the icon from RoomManager, fills
 * the title and name from the passed name, shows a wait dialog and asks ChatApi2 for the detail
 * through a ChatDetailCallback. The back button and the enter-chat button share one
 * SysChatClickListener.
 */
package me.ele.qichat.core.mqtt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.support.widget.CircularImageView;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;

public class SysChatDetailActivity extends BaseActivity {
    String chatId, chatName, iconUrl;
    TextView headTitleView, nameView, desView;
    CircularImageView iconView;

    /**
     * A field initializer, so the listener already exists when initViews attaches it.
     */
    private View.OnClickListener clickListener = new SysChatClickListener(this);

    public static void startActivity(Activity activity, String chatId) {
        // With no name given, "" is passed, so the title and name views start empty.
        startActivity(activity, chatId, "");
    }

    public static void startActivity(Activity activity, String chatId, String chatName) {
        Intent intent = new Intent(activity, SysChatDetailActivity.class);
        intent.putExtra("id", chatId);
        intent.putExtra("name", chatName);
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, String chatId, String chatName, int requestCode) {
        Intent intent = new Intent(activity, SysChatDetailActivity.class);
        intent.putExtra("id", chatId);
        intent.putExtra("name", chatName);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initViews() {
        iconView = (CircularImageView) findViewById(R.id.iv_icon);
        headTitleView = (TextView) findViewById(R.id.tv_headtitle);
        nameView = (TextView) findViewById(R.id.tv_name);
        desView = (TextView) findViewById(R.id.tv_des);
        findViewById(R.id.tv_enter_chat).setOnClickListener(clickListener);
        findViewById(R.id.iv_headback).setOnClickListener(clickListener);
        headTitleView.setText(chatName);
        nameView.setText(chatName);
        // todo icon这个方法在RoomManager里面
        // todo 设置des
        if (iconUrl != null) {
            String imgUrl = iconUrl;
            // An icon value that doesn't start with "http" is resolved through
            // ChatApi2.getImageUrl before it is loaded.
            if (!imgUrl.startsWith("http")) {
                imgUrl = ChatApi2.getImageUrl(iconUrl);
            }
            ImageLoader.getInstance().displayImage(imgUrl, iconView);
        }

    }

    private void loadDetail() {
        ChatApi2.getSystemChatDetail(chatId, new ChatDetailCallback(this));
    }

    @Override
    public String getPageName() {
        return "系统消息页";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_chat);
        if (getIntent() != null) {
            chatId = getIntent().getStringExtra("id");
            chatName = getIntent().getStringExtra("name");
        }
        // Also covers a null intent, since chatId then stays null.
        if (TextUtils.isEmpty(this.chatId)) {
            Toast.makeText(this, "获取详情失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Must be set before initViews, which reads it to load the icon.
        iconUrl = RoomManager.getSystemDetailIcon(chatId);
        initViews();
        showWaitDialog(false);
        loadDetail();
    }
}
