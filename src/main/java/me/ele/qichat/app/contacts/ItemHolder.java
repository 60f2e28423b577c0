/*
 * Groups an icon view and two text views, with no logic of its own.
 */
package me.ele.qichat.app.contacts;

import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder
{
  ImageView icon;
  TextView title;
  TextView subtitle;
}
