/*
 * Turns a flat list click into a section-aware callback. It finds the SectionedBaseAdapter,
 * unwrapping a HeaderViewListAdapter when present, and asks it for the section and the position
 * within that section. It then calls onSectionClick for a header row, or the five-argument
 * onItemClick for an item.
 */
package com.support.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

public abstract class SectionedItemClickListener implements
		AdapterView.OnItemClickListener {

	public abstract void onItemClick(AdapterView<?> parent, View view,
			int section, int itemPosition, long id);

	public abstract void onSectionClick(AdapterView<?> parent, View view,
			int section, long id);

	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		SectionedBaseAdapter adapter;

		if (adapterView.getAdapter().getClass()
				.equals(HeaderViewListAdapter.class)) {
			// ListView wraps its adapter in a HeaderViewListAdapter when it has headers or
			// footers, so the sectioned adapter has to be fetched from inside the wrapper.
			adapter =(SectionedBaseAdapter)((HeaderViewListAdapter) adapterView
					.getAdapter()).getWrappedAdapter();
		} else {
			adapter = (SectionedBaseAdapter) adapterView.getAdapter();
		}

		// Either way the adapter must be a SectionedBaseAdapter, or the cast throws.
		int section = adapter.getSectionForPosition(position);
		int itemPosition = adapter.getPositionInSectionForPosition(position);

		// -1 表示点击的是分组头
		if (itemPosition == -1) {
			onSectionClick(adapterView, view, section, id);
		} else {
			onItemClick(adapterView, view, section, itemPosition, id);
		}
	}


}
