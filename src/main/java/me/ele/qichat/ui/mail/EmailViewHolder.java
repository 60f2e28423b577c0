/*
 * Caches the views of one email row so EmailListAdapter can rebind a recycled row without
 * searching the layout again. It also holds that row's swipe state. The adapter stores it as the
 * tag of both the row and its scroll view.
 */
package me.ele.qichat.ui.mail;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import me.ele.qichat.app.bean.Email;

class EmailViewHolder {

  final EmailListAdapter adapter;

  HorizontalScrollView scrollView;

  TextView contentText;
  TextView dateText;
  TextView senderText;
  TextView titleText;
  TextView avatarText;
  ImageView flagIcon;
  ImageView attachIcon;
  ImageView readIcon;
  ImageView selectIcon;
  Button deleteButton;
  Button moreButton;
  ViewGroup actionContainer;
  ViewGroup contentContainer;

  /**
   * True while the row's action buttons are scrolled open. It starts false and is then changed by
   * SwipeTouchListener.
   */
  boolean swiped;
  Email email;

  EmailViewHolder(EmailListAdapter adapter) {
    this.adapter = adapter;
    swiped = false;
  }
}
