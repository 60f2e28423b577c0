/*
 * Shows and edits the receive and send server settings of one mail account, passed in as the bean
 * extra. onCreate binds the views, loads the account and fills the inputs, in that order because
 * filling needs both. Loading applies default ports when none are set. Tapping the header's done
 * text copies the inputs back into the account and returns it to the caller with result code 1.
 */
package me.ele.qichat.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.MailAccount;

public class ConfigActivity extends BaseActivity {
    Switch recSslSwitch;
    Switch sendSslSwitch;
    EditText recPortInput;
    EditText sendPortInput;
    private MailAccount account;
    private EditText recHostInput;
    private EditText recUserInput;
    private EditText recPasswordInput;
    private EditText sendHostInput;
    private EditText sendUserInput;
    private EditText sendPasswordInput;
    /**
     * Created during field initialisation with this activity, and attached to both SSL switches in
     * bindViews.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new PortToggleListener(this);

    @Override
    public String getPageName() {
        return "邮箱服务器设置页面";
    }

    private void collectInput() {
        account.setReceivehost(recHostInput.getText().toString().trim());
        // The account keeps one username and password, taken from the receive fields; the
        // send-side copies filled in fillInputs are not read back.
        account.setUsername(recUserInput.getText().toString().trim());
        account.setPassword(recPasswordInput.getText().toString().trim());
        // Prefixing 0 turns an empty field into 0 and leaves digits unchanged: 993 becomes 0993,
        // which parses as 993.
        account.setReceivepost(Integer.parseInt("0" + recPortInput.getText().toString()));

        account.setSendhost(sendHostInput.getText().toString().trim());
        account.setSendpost(Integer.parseInt("0" + sendPortInput.getText().toString()));
        account.setReceiveSSL(recSslSwitch.isChecked());
        account.setSendSSL(sendSslSwitch.isChecked());
    }

    private void fillInputs() {
        recHostInput.setHint("imap.example.com");
        recHostInput.setText(account.getReceivehost());
        recUserInput.setText(account.getUsername());
        recPasswordInput.setText(account.getPassword());
        recPortInput.setText(account.getReceivepost() + "");

        sendHostInput.setText(account.getSendhost());
        sendUserInput.setText(account.getUsername());
        sendPasswordInput.setText(account.getPassword());
        sendPortInput.setText(account.getSendpost() + "");
        recSslSwitch.setChecked(account.isReceiveSSL());
        sendSslSwitch.setChecked(account.isSendSSL());
    }

    private void loadAccount() {
        account = (MailAccount) getIntent().getSerializableExtra("bean");
        // Ports of 0 on both sides mean none were set. 143 and 25 are the standard plain IMAP and
        // SMTP ports, so SSL is turned off to match.
        if (account.getReceivepost() == 0 && account.getSendpost() == 0) {
            account.setReceivepost(143);
            account.setReceiveSSL(false);
            account.setSendSSL(false);
            account.setSendpost(25);
        }
    }

    private void bindViews() {
        recHostInput = (EditText) findViewById(R.id.etRecHost);
        recUserInput = (EditText) findViewById(R.id.etRecUsername);

        recPasswordInput = (EditText) findViewById(R.id.etRecPassword);
        recPortInput = (EditText) findViewById(R.id.etRecPost);

        sendHostInput = (EditText) findViewById(R.id.etSendHost);
        sendUserInput = (EditText) findViewById(R.id.etSendUsername);

        sendPasswordInput = (EditText) findViewById(R.id.etSendPassword);
        sendPortInput = (EditText) findViewById(R.id.etSendPost);
        recSslSwitch = (Switch) findViewById(R.id.switchRecSSL);
        sendSslSwitch = (Switch) findViewById(R.id.switchSendSSL);

        // Attached here, before fillInputs runs. fillInputs later calls setChecked, which fires
        // this listener whenever the state changes.
        recSslSwitch.setOnCheckedChangeListener(checkedListener);
        sendSslSwitch.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public void onChildClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_headtext:
                collectInput();
                Intent intent = new Intent(activity, AddAccountActivity.class);
                setResult(1, intent);
                // setResult keeps this intent object, so the extra added afterwards is still
                // delivered, as long as it is added before finish.
                intent.putExtra("bean", account);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_config);
        setHeadWithText("服务器设置", "完成");
        bindViews();
        loadAccount();
        fillInputs();
    }
}
