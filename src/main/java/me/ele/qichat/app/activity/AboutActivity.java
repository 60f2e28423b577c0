/*
 * Shows the About screen: onCreate sets a header title and fills a text view with the installed
 * app's version name, read through AppInfoUtils and prefixed with "v".
 */
package me.ele.qichat.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.support.util.AppInfoUtils;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;

public class AboutActivity extends BaseActivity
{
  private TextView versionText;

  @Override
  public String getPageName()
  {
    return "关于页面";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);
    setHead("关于");
    this.versionText = ((TextView)findViewById(R.id.tv_version));
    String versionName = AppInfoUtils.getVersionName(this.context);
    // A version name of 2.4.1 is shown as v2.4.1.
    this.versionText.setText("v" + versionName);
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }
}
