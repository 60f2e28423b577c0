/*
 * Shows the signed-in user's name, position and avatar, and links to the settings, feedback,
 * about, password and update screens. The user is requested through AppConstants.getUserInfo(this)
 * when the view is created and again on start. onGetCont fills the texts and avatar, then asks
 * ChatApi for fresh user info, which UserIconCallback applies. onResume rereads the cached user in
 * updateIvHead. Tapping exit shows a MeetingMessageDialog whose buttons go to LogoutClickListener,
 * and that class and its companions reach into the package-visible fields confirmDialog,
 * userIconView and mainActivity.
 */
package me.ele.qichat.app.contact.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.support.util.Logger;
import com.support.util.MemberLoader;

import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.activity.AboutActivity;
import me.ele.qichat.app.activity.AmendPwdActivity;
import me.ele.qichat.app.activity.MessageNotifySettingActivity;
import me.ele.qichat.app.activity.UserInfoAcitivity;
import me.ele.qichat.app.base.MainActivityFragment;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.sync.GetContactCallback;
import me.ele.qichat.ui.mail.SetActivity;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;
import me.ele.qichat.ui.notice.FeedbackActivity;

public class UserCenterFragment extends MainActivityFragment implements View.OnClickListener, GetContactCallback {
    LinearLayout exitLayout;
    LinearLayout feedbackLayout;
    LinearLayout aboutLayout;
    LinearLayout userInfoLayout;
    LinearLayout changePwdLayout;
    LinearLayout messageLayout;
    LinearLayout checkUpdateLayout;
    LinearLayout emailSettingLayout;
    /**
     * Created anew on each exit tap, read by the logout helpers to dismiss it, and cleared in
     * onDestroy.
     */
    MeetingMessageDialog confirmDialog = null;
    SimpleDraweeView userIconView;
    private Contact contact;
    private TextView nameText;
    private TextView positionText;
    private MeetingMessageDialog loadingDialog = null;
    /**
     * One instance serves both dialog buttons and tells them apart by view id.
     */
    private final View.OnClickListener logoutClickListener = new LogoutClickListener(this);

    private final HttpCallback userIconCallback = new UserIconCallback(this);
    /**
     * Handles any message by clearing login state and opening the login screen.
     */
    private final Handler handler = new UserCenterHandler(this);

    final void setDefaultAvatar() {
        if (this.mainActivity != null) {
            Uri uri = Uri.parse("res://" + this.mainActivity.getPageName() + "/" + 2130837514);
            this.userIconView.setImageURI(uri);
        }
    }

    private void bindViews(View view) {
        this.userIconView = (SimpleDraweeView) view.findViewById(R.id.iv_user_icon);
        this.exitLayout = (LinearLayout) view.findViewById(R.id.ll_exit);
        this.feedbackLayout = (LinearLayout) view.findViewById(R.id.ll_feedback);
        this.aboutLayout = (LinearLayout) view.findViewById(R.id.ll_about);
        this.userInfoLayout = (LinearLayout) view.findViewById(R.id.ll_userInfo);
        this.nameText = (TextView) view.findViewById(R.id.tv_cname);
        this.positionText = (TextView) view.findViewById(R.id.tv_cposition);
        this.changePwdLayout = (LinearLayout) view.findViewById(R.id.ll_changepsd);
        this.checkUpdateLayout = (LinearLayout) view.findViewById(R.id.ll_check_new);
        this.messageLayout = (LinearLayout) view.findViewById(R.id.ll_message);
        this.emailSettingLayout = (LinearLayout) view.findViewById(R.id.ll_emailsetting);
    }

    /**
     * Must run after bindViews, since it dereferences every field bindViews assigns; the view
     * parameter is not read.
     */
    private void bindClickListeners(View view) {
        this.exitLayout.setOnClickListener(this);
        this.feedbackLayout.setOnClickListener(this);
        this.aboutLayout.setOnClickListener(this);
        this.userInfoLayout.setOnClickListener(this);
        this.changePwdLayout.setOnClickListener(this);
        this.checkUpdateLayout.setOnClickListener(this);
        this.messageLayout.setOnClickListener(this);
        this.emailSettingLayout.setOnClickListener(this);
    }

    /**
     * Requests the current user's info by user id; UserIconCallback handles the response, storing
     * the icon in ContactRepository and updating the avatar.
     */
    public void UpdateUserHeadImg() {
        ChatApi.postUserInfoByEmail(AppConstants.getUserId(), this.userIconCallback);
    }

    public void checkUpdate() {
        this.mainActivity.checkUpdate(true);
    }

    @Override
    public String getPageName() {
        return "个人中心页面";
    }

    @Override
    public void onClick(View v) {
        // Each case returns at once; ids not listed fall to default and do nothing.
        switch (v.getId()) {
            case R.id.ll_message:
                startActivity(new Intent(this.mainActivity, MessageNotifySettingActivity.class));
                return;
            case R.id.ll_exit:
                // Each tap replaces the field with a new dialog, and the logout helpers dismiss
                // whichever dialog the field holds when they run.
                this.confirmDialog = new MeetingMessageDialog(this.mainActivity, "温馨提示", "你确定要退出当前账号吗？", true);
                this.confirmDialog.setOkTextId(R.string.confirm);
                this.confirmDialog.setCancelTextId(R.string.cancel);
                this.confirmDialog.setClickOkListener(this.logoutClickListener);
                this.confirmDialog.setClickCancelListener(this.logoutClickListener);
                this.confirmDialog.show();
                return;
            case R.id.ll_emailsetting:
                startActivity(new Intent(getActivity(), SetActivity.class));
                return;
            case R.id.ll_feedback:
                startActivity(new Intent(this.mainActivity, FeedbackActivity.class));
                return;
            case R.id.ll_about:
                startActivity(new Intent(this.mainActivity, AboutActivity.class));
                return;
            case R.id.ll_userInfo:
                Intent intent = new Intent(this.mainActivity, UserInfoAcitivity.class);
                // Opens your own profile with the same "userid" extra that ContactsFragment uses
                // for contacts.
                intent.putExtra("userid", AppConstants.getUserId());
                startActivity(intent);
                return;
            case R.id.ll_changepsd:
                startActivity(new Intent(this.mainActivity, AmendPwdActivity.class));
                return;
            case R.id.ll_check_new:
                checkUpdate();
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_center, null);
        bindViews(v);
        bindClickListeners(v);
        // The user comes back through onGetCont, and onStart asks again.
        AppConstants.getUserInfo(this);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any dialog still showing is dismissed so it does not outlive the fragment;
        // MemberLoader.dismiss closes the loading dialog that logout opens.
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
        }
        this.confirmDialog = null;
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        MemberLoader.dismiss();
        this.loadingDialog = null;
    }

    @Override
    public void onGetCont(Contact contact) {
        // The field is stored even when null; with a null contact nothing on screen changes and no
        // icon request is made.
        this.contact = contact;
        if (this.contact != null) {
            this.nameText.setText(this.contact.getPsnname());
            this.positionText.setText(this.contact.getPostname());
            String userIcon = contact.getUser_icon();
            // When a name exists, the default avatar is set first and a real icon then replaces
            // it. For example, an icon "a.png" goes through ChatApi2.getImageUrl, a value starting
            // with "http" is used as is, and null or the text "null" falls back to the default.
            if (!TextUtils.isEmpty(this.contact.getPsnname())) {
                setDefaultAvatar();
            }
            if (userIcon != null && !userIcon.equals("null")) {
                if (!userIcon.startsWith("http")) {
                    userIcon = ChatApi2.getImageUrl(userIcon);
                }
                this.userIconView.setImageURI(Uri.parse(userIcon));
            } else {
                setDefaultAvatar();
            }
            // Each non-null contact also triggers a server fetch, so the avatar can change again
            // when UserIconCallback runs.
            UpdateUserHeadImg();
        }
    }

    @Override
    public void onResume() {
        // Rereads the cached user before the superclass resume, which refreshes the avatar on each
        // return to this page.
        updateIvHead();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        AppConstants.getUserInfo(this);
    }

    public void updateIvHead() {
        // Before onCreateView the avatar view is null, so nothing is updated.
        if (this.userIconView != null) {
            this.contact = AppConstants.getUserInfo();
            Logger.i("contact:" + this.contact);
            if (this.contact != null) {
                if (!TextUtils.isEmpty(this.contact.getPsnname())) {
                    setDefaultAvatar();
                }
                String userIcon = this.contact.getUser_icon();
                Logger.i("updateUserIcon:" + userIcon);
                // A null icon or the text "null" means no icon. The default avatar is shown only
                // when a name exists, and the method returns either way.
                if (userIcon == null || userIcon.equals("null")) {
                    if (!TextUtils.isEmpty(this.contact.getPsnname())) {
                        setDefaultAvatar();
                        return;
                    }
                    return;
                }
                if (!userIcon.startsWith("http")) {
                    userIcon = ChatApi2.getImageUrl(userIcon);
                }
                this.userIconView.setImageURI(Uri.parse(userIcon));
            }
        }
    }
}
