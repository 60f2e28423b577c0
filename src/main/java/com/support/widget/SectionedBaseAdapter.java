/*
 * Flattens sections into one list, in which each section takes a header row followed by
 * getCountForSection item rows. With counts 2 and 3 the list has 7 rows: 0 is section 0's header,
 * 1-2 its items, 3 section 1's header and 4-6 its items. Each flat-position lookup walks the
 * sections from the first, summing each count plus one, until the position falls inside one, so
 * its cost grows with the section count. getView, getItem and getItemId split a flat position into
 * a section and an in-section index for the subclass's two-index methods. Headers and items use
 * separate view types so the list recycles them apart.
 */
package com.support.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter of sections: each section is one header row followed by its item rows. Subclasses
 * give the sections, their items and views; the flat list positions are worked out here.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements SectionAdapter {

    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        // Each section adds one header row to its items, e.g. counts 2 and 3 give 7.
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        // For a header row the in-section index passed on is -1.
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeader(position)) {
            return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
        }
        return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        // Only two type values, matching getViewTypeCount.
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    /** The section holding the flat position. */
    @Override
    public final int getSectionForPosition(int position) {
        int sectionStart = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // Section i covers [sectionStart, sectionEnd), its header row included.
            int sectionEnd = sectionStart + getCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                return i;
            }
            sectionStart = sectionEnd;
        }
        // A position past the last row falls back to section 0.
        return 0;
    }

    /** The item index within its section, or -1 for a section's header row. */
    public int getPositionInSectionForPosition(int position) {
        int sectionStart = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int sectionEnd = sectionStart + getCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                // One is taken off for the header: with counts 2 and 3, position 5 gives 5 - 3 - 1
                // = 1, section 1's second item, while position 3 gives -1.
                return position - sectionStart - 1;
            }
            sectionStart = sectionEnd;
        }
        // Out-of-range positions give 0.
        return 0;
    }

    @Override
    public final boolean isSectionHeader(int position) {
        int sectionStart = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // The header is the first row of each section; once a section start passes the
            // position, it cannot be a header.
            if (position == sectionStart) {
                return true;
            } else if (position < sectionStart) {
                return false;
            }
            sectionStart += getCountForSection(i) + 1;
        }
        // Positions past the last section are not headers.
        return false;
    }

    @Override
    public int getSectionHeaderViewType(int section) {
        // Every section shares the one header type, so PinnedHeaderListView can reuse its pinned
        // view for every section.
        return HEADER_VIEW_TYPE;
    }
}
