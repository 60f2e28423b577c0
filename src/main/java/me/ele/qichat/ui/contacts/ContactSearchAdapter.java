/*
 * Adapter for contact search results. Each Contact fills an item_searched_contacts row with its
 * name, post, department and a male or female icon. The list comes from setConts, which also
 * notifies the list view. Limited mode shows at most the first three results. Row views are
 * inflated once and then reused through the ContactItemHolder kept in their tag.
 */
package me.ele.qichat.ui.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.bean.Contact;

public class ContactSearchAdapter extends BaseAdapter {

	private boolean limited;
	List<Contact> conts = null;
	LayoutInflater inflater = null;

	public ContactSearchAdapter(Context context, boolean limited) {
		inflater = LayoutInflater.from(context);
		this.limited = limited;
	}

	@Override
	public int getCount() {
		// With no list set, the adapter reports zero rows instead of failing on null.
		if (conts == null)
			return 0;
		else if (limited) {
			// Limited mode returns the smaller of size and 3: four matches give 3 rows, and one
			// match gives 1.
			return conts.size() < 3 ? conts.size() : 3;
		} else
			return conts.size();
	}
	
	public List<Contact> getConts() {
	    return conts;
	}
	
	@Override
	public Object getItem(int position) {
		return conts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactItemHolder holder = null;
		// Only a fresh row is inflated and looked up. A recycled row gets its holder back from the
		// tag, and every field is then rebound below, so no stale text survives reuse.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_searched_contacts, null);
			holder = new ContactItemHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_searchitem_name);
			holder.positionView = (TextView) convertView
					.findViewById(R.id.tv_searchitem_position);
			holder.deptView = (TextView) convertView
					.findViewById(R.id.tv_searchitem_dept);
			holder.sexIcon = (ImageView) convertView.findViewById(R.id.icon_search_sex);
			convertView.setTag(holder);
		} else
			holder = (ContactItemHolder) convertView.getTag();

		Contact cont = conts.get(position);
		holder.nameView.setText(cont.getPsnname());
		holder.positionView.setText(cont.getPostname());
		holder.deptView.setText(cont.getDeptname());
		// Any value other than the localized male string, including an empty or missing one,
		// shows the woman icon.
		if (inflater.getContext().getResources().getString(R.string.contact_sex_man).equals(cont.getSex()))
			holder.sexIcon.setImageResource(R.drawable.man);
		else
			holder.sexIcon.setImageResource(R.drawable.woman);
		return convertView;
	}

	/**
	 * Passing null, as SearchTextWatcher does on each edit, empties the list, because getCount
	 * then returns 0.
	 */
	public void setConts(List<Contact> conts) {
		this.conts = conts;
		this.notifyDataSetChanged();
	}

}
