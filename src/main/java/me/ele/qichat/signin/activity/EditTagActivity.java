/*
 * Lets the user edit a reminder tag. The incoming "tag" extra fills the text field, and finish
 * returns the current text under the same key with result code 0. Any exit that goes through
 * finish, including back, reports the edited value.
 */
package me.ele.qichat.signin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;

/**
 * 标签编辑页面
 *
 */
public class EditTagActivity extends BaseActivity {

  EditText tagInput;

  @Override
  public String getPageName() {
    return "编辑标签页面";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_signin_edit_tag);
    setHead("标签");
    tagInput = (EditText) findViewById(R.id.etTag);
    String tag = getIntent().getStringExtra("tag");
    tagInput.setText(tag);
  }

  @Override
  public void finish() {
    Intent intent = new Intent(activity, SetActivity.class);
    intent.putExtra("tag", tagInput.getText().toString());
    setResult(0, intent);
    super.finish();
  }
}
