/*
 * Switches the compose screen's current mail account when an entry of the account popup menu is
 * tapped.
 */
package me.ele.qichat.ui.mail;

import android.view.MenuItem;
import android.widget.PopupMenu;

class AccountMenuListener implements PopupMenu.OnMenuItemClickListener {
	final WriteMailActivity activity;
	
	AccountMenuListener(WriteMailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The menu item id is used directly as an index into activity.accounts, so items must be
		// added with ids equal to their list positions.
		activity.selectAccount(activity.accounts.get(item.getItemId())); //设置为当前邮箱账户
		return false;
	}
}
