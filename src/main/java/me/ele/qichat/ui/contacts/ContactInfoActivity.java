/*
 * Shows one contact's detail page. onCreate picks a lookup from the launching Intent, by user id
 * or by work code, and the answer arrives in onGetCont. onGetCont passes the contact through the
 * repository's fullMobile, stores it, renders every field in showDetail and then requests a token.
 * The contact field is only set in onGetCont, and showDetail registers the click listeners last,
 * so onClick only runs once a contact is loaded. Tapping the phone row asks for confirmation
 * before dialing, and tapping the superior row opens another instance of this page for the
 * superior's work code.
 */
package me.ele.qichat.ui.contacts;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.core.sync.GetContactCallback;
import me.ele.qichat.core.util.TokenManager;

public class ContactInfoActivity extends BaseActivity implements View.OnClickListener, GetContactCallback {
    /**
     * Intent extra keys. A caller supplies one of them, and the user id wins when both are
     * present.
     */
    public static final String EXTRA_WORKCODE = "workcode";
    public static final String EXTRA_USERID = "userid";


    //电话号码显示控件
    private TextView phoneView;

    //保存联系人信息
    public Contact contact;

    HttpCallback contactListener = new ContactUpdateCallback(this);

    //实现电话的Dialog功能
    private void dialPhone(String phone) {
        // An empty phone text means no mobile is shown, so no dialog appears. The call itself
        // happens only in the positive button's listener, which holds the number captured here.
        if (!TextUtils.isEmpty(phone)) {
            new AlertDialog.Builder(this)
                    .setMessage("是否拨打电话？")
                    .setIcon(android.R.drawable.ic_dialog_dialer)
                    .setNegativeButton(android.R.string.cancel, new DismissClickListener(this))
                    .setPositiveButton(android.R.string.ok, new CallDialogClickListener(this, phone))
                    .setCancelable(true)
                    .show();
        }
    }

    private void fetchToken() {
        // Runs after every successful contact load. The token result goes to a callback that holds
        // this activity.
        TokenManager.getInstance().getToken(new ContactTokenCallback(this));
    }


    //联系人详情页点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_info_fatpsn:
                // Only a contact with a superior work code navigates. Each hop up the chain stacks
                // a new activity, so Back walks down it again.
                if (!TextUtils.isEmpty(contact.getFatpsncode())) {
                    Intent intent = new Intent(this, ContactInfoActivity.class);
                    intent.putExtra(ContactInfoActivity.EXTRA_WORKCODE, contact.getFatpsncode());
                    startActivity(intent);
                }
                break;
            case R.id.ll_info_phone:
                // Reads the number from the view rather than the contact, so it is exactly what
                // showDetail displayed.
                dialPhone(phoneView.getText().toString());
                break;
        }
    }

    @Override
    public String getPageName() {
        return "联系人页面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info);
        Intent intent = getIntent();
        String userId = intent.getStringExtra(EXTRA_USERID);
        String workCode = intent.getStringExtra(EXTRA_WORKCODE);
        // Order of checks: user id first, then work code, and otherwise the page closes through
        // onGetCont(null). When the id is the signed-in user's own, AppConstants is asked for the
        // current user's info, with this page as the callback, instead of the repository.
        if (userId != null) {
            if (TextUtils.isEmpty(userId) || "null".equals(userId)) {
                ContactRepository.getInstance().getContactByUserid(userId, this);
            } else {
                if (userId.equals(AppConstants.getUserId())) {
                    AppConstants.getUserInfo(this);
                } else {
                    ContactRepository.getInstance().getContactByUserid(userId, this);
                }
            }
        } else if (workCode != null) {
            ContactRepository.getInstance().getContByWorkCode(workCode, this);
        } else {
            // Having no identifier at all is handled the same way as a contact that was not found.
            onGetCont(null);
        }
    }

    @Override
    public void onGetCont(Contact cont) {
        if (cont == null) {
            // A null result from any lookup path ends the page.
            tos("该员工不存在");
            finish();
        } else {
            // Runs before the contact is stored, so showDetail reads the mobile value after
            // fullMobile has handled it.
            ContactRepository.getInstance().fullMobile(cont);
            contact = cont;
            showDetail();//个人信息展示
            fetchToken();
        }
    }

    protected void showDetail() {
        setHead(contact.getPsnname());

        //通过uri拿到网络资源显示头像
        SimpleDraweeView userIcon = (SimpleDraweeView) findViewById(R.id.iv_user_icon);
        String icon = contact.getUser_icon();
        // The literal text "null" counts as no icon. A value starting with http is used as is, and
        // any other value goes through ChatApi2.getImageUrl to build the address.
        if (!TextUtils.isEmpty(icon) && !icon.equals("null")) {
            String portaitUrl = icon.startsWith("http") ? icon : ChatApi2.getImageUrl(icon);
            userIcon.setImageURI(Uri.parse(portaitUrl));
        }

        //详情信息展示
        userIcon.setOnClickListener(new AvatarClickListener(this));

        TextView nameView = (TextView) findViewById(R.id.tv_cname);
        nameView.setText(contact.getPsnname());
        nameView.setOnLongClickListener(new AvatarLongClickListener(this));
        ((TextView) findViewById(R.id.tv_postname)).setText(contact.getPostname());
        ((TextView) findViewById(R.id.tv_cworkcode)).setText(contact.getWorkcode());
        ((TextView) findViewById(R.id.tv_dept)).setText(contact.getDeptname());

        phoneView = (TextView) findViewById(R.id.tv_cphone);
        AppConstants.getUserInfo().getDeptcode();//当前用户的部门编号
        // Without a mobile the view keeps whatever text it already had, and dialPhone later
        // receives that text.
        if (!TextUtils.isEmpty(contact.getMobile())) {
            phoneView.setText(contact.getMobile());
        }

        ((TextView) findViewById(R.id.tv_cextension)).setText("");

        TextView mailView = (TextView) findViewById(R.id.tv_email);
        // With no email the view shows a placeholder and gets no click listener.
        if (contact.getEmail() != null) {
            mailView.setText(contact.getEmail());
            mailView.setOnClickListener(new MailClickListener(this));//设置查看邮件的点击监听
        } else {
            mailView.setText("暂无");
        }

        ((TextView) findViewById(R.id.tv_ccity)).setText(contact.getCity_name());
        ((TextView) findViewById(R.id.tv_csuperior)).setText(contact.getFatpsnname());
        ((TextView) findViewById(R.id.tv_coffices)).setText("暂无");


        ((LinearLayout) findViewById(R.id.ll_chat)).setOnClickListener(new ChatClickListener(this));

        // Registered last, after phoneView is assigned, so onClick never sees a null phoneView or
        // contact.
        findViewById(R.id.ll_info_phone).setOnClickListener(this);
        findViewById(R.id.ll_info_fatpsn).setOnClickListener(this);
    }
}
