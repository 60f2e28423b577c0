/*
 * Lets the user add a mail account or edit an existing one, then stores the whole account list
 * through ConfigStore. onCreate reads the edited account, the email and the display name from the
 * intent, and loads the stored list. The login button validates with checkInput and then calls
 * saveAccount. When no email extra was passed, saveAccount sends the account to ConfigActivity for
 * server settings and the save finishes in onActivityResult; otherwise it saves at once. Result
 * code 1 means saved, and 2 means the first account in the list was edited.
 */
package me.ele.qichat.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.support.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.MailAccount;
import me.ele.qichat.core.mail.MailAccountConfigurer;
import me.ele.qichat.core.util.ConfigStore;

public class AddAccountActivity extends BaseActivity {
    EditText usernameInput;
    EditText passwordInput;
    List<MailAccount> accounts;
    /**
     * Comes from the intent, not from accounts, so edits reach the stored list only by replacing
     * the entry at accountIndex.
     */
    MailAccount editingAccount;
    /**
     * Index of the edited account in accounts; it stays 0 when no username matches.
     */
    int accountIndex;
    private String email;
    private String emailName;

    private void saveAccount() {
        MailAccount bean = editingAccount == null ? new MailAccount() : editingAccount;
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        bean.setUsername(username);
        bean.setPassword(password);
        // Server hosts are filled only when both are empty, so settings already on an edited
        // account are kept.
        if (TextUtils.isEmpty(bean.getReceivehost()) && TextUtils.isEmpty(bean.getSendhost())) {
            MailAccountConfigurer.fillAccount(activity, bean);
        }
        if (TextUtils.isEmpty(email)) {
            Intent configIntent = new Intent(activity, ConfigActivity.class);
            configIntent.putExtra("bean", bean);
            // Request code 1 is matched in onActivityResult, which repeats this save with the
            // account ConfigActivity returns.
            startActivityForResult(configIntent, 1);
        } else {
            setResult(1);
            if (editingAccount == null) {
                if (accounts == null) accounts = new ArrayList<>();
                accounts.add(bean);
            } else {
                accounts.set(accountIndex, bean);
                if (accountIndex == 0) {
                    setResult(2);
                }
            }
            // The whole list is rewritten, not just the changed entry.
            ConfigStore.setMailAccounts(activity, accounts);
            finish();
        }
    }

    public String checkInput() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (!CheckUtils.checkEmail(username)) {
            return "请填写正确的邮箱地址！";
        }
        if (TextUtils.isEmpty(password)) {
            return "请输入密码！";
        }
        // The duplicate check runs only when adding, so an edited account may keep its own
        // username.
        if (editingAccount == null) {
            for (int i = 0; i < accounts.size(); i++) {
                if (accounts.get(i).getUsername().equals(username)) {
                    return "该邮箱账户已经添加过了";
                }
            }
        }
        // onClick treats null as valid input and any other return as the message to show.
        return null;
    }

    @Override
    public String getPageName() {
        return "添加邮箱账户页面";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    // Ignored unless ConfigActivity finished with result 1 and put the account
                    // under the same bean key.
                    MailAccount bean = (MailAccount) data.getSerializableExtra("bean");
                    if (bean != null) {
                        setResult(1);
                        if (editingAccount == null) {
                            if (accounts == null) accounts = new ArrayList<>();
                            accounts.add(bean);
                        } else {
                            accounts.set(accountIndex, bean);
                            if (accountIndex == 0) {
                                setResult(2);
                            }
                        }
                        ConfigStore.setMailAccounts(activity, accounts);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                String checked = checkInput();
                if (TextUtils.isEmpty(checked)) {
                    saveAccount();
                } else {
                    toast(checked);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_addaccount);
        editingAccount = (MailAccount) getIntent().getSerializableExtra("bean");
        email = getIntent().getStringExtra("email");
        emailName = getIntent().getStringExtra("email_name");
        usernameInput = (EditText) findViewById(R.id.etUsername);
        passwordInput = (EditText) findViewById(R.id.etPassword);
        accounts = ConfigStore.getMailAccounts(activity);
        if (editingAccount != null) {
            setHead("编辑帐号");
            usernameInput.setText(editingAccount.getUsername());
            passwordInput.setText(editingAccount.getPassword());
            // Matches on username, the same key checkInput uses to detect duplicates.
            for (int i = 0; i < accounts.size(); i++) {
                if (accounts.get(i).getUsername().equals(editingAccount.getUsername())) {
                    accountIndex = i;
                    break;
                }
            }
        } else {
            setHead(emailName);
            usernameInput.setHint(emailName);
            passwordInput.setHint("密码");
        }
    }
}
