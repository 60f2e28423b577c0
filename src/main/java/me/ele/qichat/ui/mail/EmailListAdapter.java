/*
 * Binds search results held by SearchActivity to swipeable email rows. Each row is a horizontal
 * scroll view with a screen-wide content area and action buttons. The adapter reads rows straight
 * from activity.results, so the activity replaces or grows that list and then calls
 * notifyDataSetChanged. An EmailViewHolder cached as the row tag avoids repeated view lookups. Its
 * tags, together with the shared touch and click listeners, let swipe handling and item taps reach
 * the right email and the activity.
 */
package me.ele.qichat.ui.mail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import me.ele.qichat.R;

public class EmailListAdapter extends BaseAdapter {

  final SearchActivity activity;

  LayoutInflater inflater;
  Context context;
  /**
   * Day precision only, so the time of day is not shown in the list.
   */
  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

  /**
   * One instance of each listener is shared by every row. The tags set in getView tell them which
   * row and email they are acting on.
   */
  View.OnClickListener itemClickListener = new ItemClickForwarder(this);
  View.OnTouchListener itemTouchListener = new SwipeTouchListener(this);

  /**
   * The list argument is not stored. Rows always come from activity.results.
   */
  public EmailListAdapter(SearchActivity activity, Context context, List list) {
    this.activity = activity;
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  @Override public int getCount() {
    // A null results list, which SearchTextWatcher sets for a blank keyword, counts as an empty
    // list.
    return activity.results == null ? 0 : activity.results.size();
  }

  @Override public Object getItem(int position) {
    return activity.results.get(position);
  }

  @Override public long getItemId(int position) {
    // The row position doubles as the id, so ids shift whenever the results change.
    return position;
  }

  @Override public View getView(int index, View convertView, ViewGroup parent) {
    EmailViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_maillist, null);
      holder = new EmailViewHolder(EmailListAdapter.this);
      holder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
      holder.actionContainer = (LinearLayout) convertView.findViewById(R.id.llAction);
      holder.contentContainer = (ViewGroup) convertView.findViewById(R.id.llContent);
      // The content area is widened to the full screen width. This pushes the action buttons to
      // its right out of view inside the horizontal scroll view, so they appear only when the row
      // is swiped.
      holder.contentContainer.getLayoutParams().width = activity.screenWidth;
      holder.email = activity.results.get(index);

      holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
      holder.dateText = (TextView) convertView.findViewById(R.id.tv_datetime);
      holder.senderText = (TextView) convertView.findViewById(R.id.tv_name);
      holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
      holder.avatarText = (TextView) convertView.findViewById(R.id.circle_text);
      holder.flagIcon = (ImageView) convertView.findViewById(R.id.iv_flag);
      holder.readIcon = (ImageView) convertView.findViewById(R.id.iv);
      holder.selectIcon = (ImageView) convertView.findViewById(R.id.ivSel);
      holder.deleteButton = (Button) convertView.findViewById(R.id.btnDel);
      holder.moreButton = (Button) convertView.findViewById(R.id.btnMore);
      holder.attachIcon = (ImageView) convertView.findViewById(R.id.ivAttach);

      // 当convertview这个对象被缓存的时候，设置tag
      convertView.setTag(holder);
    } else {
      holder = (EmailViewHolder) convertView.getTag();
      // A recycled row may still be scrolled open from the email it showed before, so it is
      // snapped back closed.
      holder.scrollView.smoothScrollTo(0, 0);
    }
    // SwipeTouchListener reads the holder from the scroll view's tag. The buttons and the content
    // area carry the email they act on.
    holder.scrollView.setTag(holder);
    holder.deleteButton.setTag(activity.results.get(index));
    holder.moreButton.setTag(activity.results.get(index));
    holder.contentContainer.setTag(activity.results.get(index));

    // Type 0 shows the sender, or "我" when the sender is the account's own username. Other types
    // show the recipient name, with a placeholder when that name is empty.
    if (activity.results.get(index).getType() == 0) {
      String fromName = activity.results.get(index).getFrom();
      holder.senderText.setText(activity.account.getUsername().equals(fromName) ? "我"
          : activity.results.get(index).getFromName());
    } else {
      String toName = activity.results.get(index).getToName();
      if (TextUtils.isEmpty(toName)) {
        toName = "（无收件人）";
      }
      holder.senderText.setText(toName);
    }

    String sender = holder.senderText.getText().toString();
    // The avatar shows the upper-cased first character of the name just set. For example, "alice"
    // gives "A", and a blank name gives "?".
    String letter = TextUtils.isEmpty(sender) ? "?" : sender.substring(0, 1).toUpperCase();
    holder.avatarText.setText(letter);
    if (activity.results.get(index).getSentDate() != null) {
      holder.dateText.setText(dateFormat.format(activity.results.get(index).getSentDate()));
    }

    if (activity.results.get(index).getSentDate() != null) {
      holder.dateText.setText(dateFormat.format(activity.results.get(index).getSentDate()));
    } else {
      holder.dateText.setText("");
    }

    String subject = activity.results.get(index).getSubject();
    holder.titleText.setText(TextUtils.isEmpty(subject) ? "（无主题）" : subject);

    String body = activity.results.get(index).getBodyText();
    // 计算剪裁长度
    int cutLength = 80;
    // The preview is cut to at most 80 characters; for example, a 200-character body shows only
    // its first 80.
    if (body.length() > cutLength) {
      body = body.substring(0, cutLength);
    }
    holder.contentText.setText(body);

    if (activity.results.get(index).isContainAttach()) {
      holder.attachIcon.setVisibility(View.VISIBLE);
    } else {
      holder.attachIcon.setVisibility(View.GONE);
    }

    // When searchType is 2, the read and flag icons are left as they were and the more button is
    // hidden. Any other type shows the email's read and flag state.
    if (activity.searchType != 2) {
      if (activity.results.get(index).isRead()) {
        holder.readIcon.setVisibility(View.GONE);
      } else {
        holder.readIcon.setVisibility(View.VISIBLE);
      }
      if (activity.results.get(index).isFlag()) {
        holder.flagIcon.setVisibility(View.VISIBLE);
      } else {
        holder.flagIcon.setVisibility(View.GONE);
      }
    }

    if (activity.searchType != 2) {
      holder.moreButton.setVisibility(View.VISIBLE);
    } else {
      holder.moreButton.setVisibility(View.GONE);
    }

    holder.scrollView.setOnTouchListener(itemTouchListener);
    // The select icon is hidden on every bind.
    holder.selectIcon.setVisibility(View.GONE);
    holder.contentContainer.setClickable(true);
    holder.contentContainer.setOnClickListener(itemClickListener);
    // The row root carries its position as a string tag; for example, the fourth row gets "3".
    convertView.findViewById(R.id.llItem).setTag(index + "");

    return convertView;
  }
}
