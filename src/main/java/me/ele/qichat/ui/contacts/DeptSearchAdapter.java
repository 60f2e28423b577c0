/*
 * Adapter for department search results using item_searched_depts rows. The department name fills
 * the first text, the position text is blanked, and the department principal fills the third.
 * setDepts swaps the list and refreshes the view. Limited mode shows at most three rows, and rows
 * are recycled through a DeptViewHolder kept in the tag.
 */
package me.ele.qichat.ui.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.bean.Department;

public class DeptSearchAdapter extends BaseAdapter {

	private boolean limited;
	List<Department> depts = null;
	LayoutInflater inflater = null;

	public DeptSearchAdapter(Context context, boolean limited) {
		inflater = LayoutInflater.from(context);
		this.limited = limited;
	}

	@Override
	public int getCount() {
		if (depts == null)
			return 0;
		else if (limited) {
			// Seven results give 3 rows in limited mode and 7 otherwise.
			return depts.size() < 3 ? depts.size() : 3;
		} else
			return depts.size();
	}
	
	public List<Department> getDepts() {
	    return depts;
	}
	
	@Override
	public Object getItem(int position) {
		return depts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeptViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_searched_depts, null);
			holder = new DeptViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_searchitem_name);
			holder.positionView = (TextView) convertView
					.findViewById(R.id.tv_searchitem_position);
			holder.deptView = (TextView) convertView
					.findViewById(R.id.tv_searchitem_dept);
			convertView.setTag(holder);
		} else
			holder = (DeptViewHolder) convertView.getTag();

		Department dept = depts.get(position);
		holder.nameView.setText(dept.getDept_name());
		// Departments have no position, and setting the field on every bind keeps a recycled row
		// from showing older text.
		holder.positionView.setText("");
		String principal = dept.getDept_principal();
		// A null principal, or the text "null" in any case, is shown as an empty field instead.
		if (principal == null
				|| principal.equalsIgnoreCase("null")) {
			principal = "";
		}
		holder.deptView.setText(principal);

		return convertView;
	}

	public void setDepts(List<Department> depts) {
		this.depts = depts;
		this.notifyDataSetChanged();
	}

}
