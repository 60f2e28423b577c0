/*
 * Adapter contract for sectioned lists: it detects headers, finds the section for a position, and
 * supplies header views and their view types.
 */
package com.support.widget;

import android.view.View;
import android.view.ViewGroup;

public interface SectionAdapter {
	public int getCount();

	public boolean isSectionHeader(int position);

	public int getSectionForPosition(int position);

	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent);

	public int getSectionHeaderViewType(int section);

}
