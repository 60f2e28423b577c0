/*
 * Offers eight mail provider icons as the first step of adding an account. Each icon gets its own
 * EmailTypeClickListener bound to this activity, and addAccountIntent is prepared for
 * AddAccountActivity. Any positive result that comes back is passed on to this screen's caller,
 * and this screen then closes.
 */
package me.ele.qichat.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;

public class EmailsActivity extends BaseActivity {

    /**
     * Package-visible, like addAccountIntent, so other code in this package can read and set them.
     */
    String emailType;
    String emailTitle;
    Intent addAccountIntent;
    private ImageView qqEmailIcon;
    private ImageView tencentEmailIcon;
    private ImageView ylsEmailIcon;
    private ImageView yelEmailIcon;
    private ImageView outlookEmailIcon;
    private ImageView exchangeEmailIcon;
    private ImageView gmailEmailIcon;
    private ImageView otherEmailIcon;

    @Override
    public String getPageName() {
        return "选择邮箱类型页面";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so only AddAccountActivity's codes 1
        // (saved) and 2 (first account edited) are forwarded. Cancelling leaves this screen open.
        if (resultCode > 0) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emails);
        setHead("添加账户");

        qqEmailIcon = (ImageView) findViewById(R.id.qq_email);
        tencentEmailIcon = (ImageView) findViewById(R.id.tesent_email);
        ylsEmailIcon = (ImageView) findViewById(R.id.yls_email);
        yelEmailIcon = (ImageView) findViewById(R.id.yel_email);
        outlookEmailIcon = (ImageView) findViewById(R.id.outlook_email);
        exchangeEmailIcon = (ImageView) findViewById(R.id.exchange_email);
        gmailEmailIcon = (ImageView) findViewById(R.id.gmail_email);
        otherEmailIcon = (ImageView) findViewById(R.id.other_email);

        qqEmailIcon.setOnClickListener(new EmailTypeClickListener(this));
        tencentEmailIcon.setOnClickListener(new EmailTypeClickListener(this));
        ylsEmailIcon.setOnClickListener(new EmailTypeClickListener(this));
        yelEmailIcon.setOnClickListener(new EmailTypeClickListener(this));
        outlookEmailIcon.setOnClickListener(new EmailTypeClickListener(this));
        exchangeEmailIcon.setOnClickListener(new EmailTypeClickListener(this));
        gmailEmailIcon.setOnClickListener(new EmailTypeClickListener(this));
        otherEmailIcon.setOnClickListener(new EmailTypeClickListener(this));
        // Only the target class is set here; this method adds no extras.
        addAccountIntent = new Intent(this, AddAccountActivity.class);
    }


}
