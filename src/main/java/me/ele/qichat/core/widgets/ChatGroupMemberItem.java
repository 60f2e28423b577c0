/*
 * Renders one cell of a group-member grid: a head image, a name and optional delete and select
 * buttons, inflated from a layout into this horizontal container. setGroupMember binds one of two
 * kinds of entry. A regular member gets a resolved avatar URL, and its buttons follow the caller's
 * flags. An action entry is shown as a bare resource image, with its action tag set on the view.
 * Clicks on the two buttons go to one listener, which receives this item so the caller can read
 * the bound member back through getData.
 */
package me.ele.qichat.core.widgets;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import me.ele.qichat.R;
import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.app.bean.ChatGroupMemberAct;
import me.ele.qichat.core.api.ChatApi2;

public class ChatGroupMemberItem extends LinearLayout implements View.OnClickListener {

	private SimpleDraweeView headImage;

	private ImageView deleteButton;

	private ImageView selectButton;

	private TextView nameView;

	private MemberItemListener memberListener;

	private ChatGroupMember groupMember;

	public ChatGroupMemberItem(Context context) {
		this(context, null);
	}

	public ChatGroupMemberItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChatGroupMemberItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Inflates with this view as the parent, so the children are attached directly and the lookups
	 * below search this item. The layout must contain all four ids, or the casts and the listener
	 * setup fail.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.chat_group_member_item,
				this);
		headImage = (SimpleDraweeView) findViewById(R.id.ivHead);
		deleteButton = (ImageView) findViewById(R.id.ivDelete);
		selectButton = (ImageView) findViewById(R.id.ivSelect);
		nameView = (TextView) findViewById(R.id.tvName);
		deleteButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		setGravity(Gravity.CENTER);
	}

	public ChatGroupMember getData() {
		return groupMember;
	}

	@Override
	public void onClick(View view) {
		// Without a listener, clicks do nothing, including the select toggle below, so the
		// button's selected state only changes once a listener is set.
		if (null == memberListener) {
			return;
		}
		switch(view.getId()){
			case R.id.ivDelete:
				memberListener.onDelete(ChatGroupMemberItem.this);
				break;
			case R.id.ivSelect:
				ImageView ivButton = (ImageView) view;
				// Toggles the button's selected state, but only a change to selected is reported;
				// deselecting is silent.
				ivButton.setSelected(!ivButton.isSelected());
				if (ivButton.isSelected()) {
					memberListener.onSelect(this);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setGroupMember(ChatGroupMember groupMember,
							   boolean showDeleteButton, boolean showSelectorButton) {
		// A null member is ignored, and the item keeps its previous data and display.
		if (null != groupMember) {
			this.groupMember = groupMember;
			String imageUrl = null;
			if (groupMember instanceof ChatGroupMemberAct) {
				ChatGroupMemberAct act = (ChatGroupMemberAct) groupMember;
				deleteButton.setVisibility(View.GONE);
				selectButton.setVisibility(View.GONE);
				nameView.setText("");
				// Fresco's res scheme loads the drawable by its resource id; the name is cleared
				// and both buttons are hidden, whatever flags were passed.
				headImage.setImageURI(Uri.parse("res:///" + act.getImgRes()));
				setTag(act.getActionTag());
			} else if (groupMember instanceof ChatGroupMember) {
				nameView.setVisibility(View.VISIBLE);
				nameView.setText(groupMember.nickname);
				// user_icon takes priority over headUrl; a value starting with "http" is used as
				// is, and any other value is turned into a full URL by ChatApi2.getImageUrl.
				if (!TextUtils.isEmpty(groupMember.getUser_icon())) {
					if (groupMember.getUser_icon().startsWith("http")) {
						imageUrl = groupMember.getUser_icon();
					} else {
						imageUrl = ChatApi2
								.getImageUrl(groupMember.getUser_icon());
					}
				} else if (!TextUtils.isEmpty(groupMember.headUrl)) {
					if (groupMember.headUrl.startsWith("http")) {
						imageUrl = groupMember.headUrl;
					} else {
						imageUrl = ChatApi2
								.getImageUrl(groupMember.headUrl);
					}
				}
				// When neither field is set, no image is loaded, so the head view keeps whatever
				// it showed before.
				if (!TextUtils.isEmpty(imageUrl)) {
					headImage.setImageURI(Uri.parse(imageUrl));
				}
				deleteButton.setVisibility(showDeleteButton ? View.VISIBLE
						: View.GONE);
				selectButton.setVisibility(showSelectorButton ? View.VISIBLE
						: View.GONE);
			}
		}
	}

	public void setName(String name) {
		nameView.setText(name);
	}

	/**
	 * 设置删除监听器
	 *
	 * @param listener
	 */
	public void setOnDeleteListener(MemberItemListener listener) {
		// The same listener receives both the delete and the select callbacks.
		memberListener = listener;
	}
}
