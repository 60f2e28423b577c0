/*
 * Shows contact groups as a sectioned list: each group is a section, its character is the header
 * and its contacts are the rows, each showing psnname. Every lookup checks the section and row
 * against the group list and its contact lists, and yields zero or null when out of range, so a
 * null or short list renders as empty. getSectionPosition maps an index character to a flat list
 * position that counts both headers and rows, for jumping to a section.
 */
package me.ele.qichat.signin.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.support.widget.SectionedBaseAdapter;

import java.util.List;

import me.ele.qichat.R;

public class ContactSectionAdapter extends SectionedBaseAdapter {

    private List<ContactGroup> groups;
    private Context context;

    public ContactSectionAdapter(Context context, List<ContactGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCountForSection(int section) {
        if (groups != null && groups.size() > section) {
            ContactGroup group = groups.get(section);
            return group.getContacts() == null ? 0 : group.getContacts().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int section, int position) {
        if (groups != null && groups.size() > section) {
            ContactGroup group = groups.get(section);
            if (group.getContacts() != null && position < group.getContacts().size()) {
                return group.getContacts().get(position);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            // Row views are recycled; the name TextView is stored in the tag, so a reused view
            // skips findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sign_in_search, null);
            textView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        if (getItem(section, position) != null) {
            Contact2 contact = (Contact2) getItem(section, position);
            textView.setText(contact.psnname);
        }
        return convertView;
    }

    @Override
    public int getSectionCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        TextView tvHead;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sign_in_search_head, null);
            tvHead = (TextView) convertView.findViewById(R.id.tv_item_head);
            convertView.setTag(tvHead);
        } else {
            tvHead = (TextView) convertView.getTag();
        }
        if (groups != null && section < groups.size()) {
            ContactGroup group = groups.get(section);
            tvHead.setText(group.getFirstChar() + "");
            // A group whose character is a space gets no visible header, so its contacts appear
            // without a heading.
            if (group.getFirstChar() == ' ') {
                tvHead.setVisibility(View.GONE);
            } else {
                tvHead.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Expects groups sorted by ascending character. Each group below c adds one for its header
     * plus its contact count, and the first group at or above c stops the walk, so the sum is that
     * group's header position. For groups A(3), B(2), D(1) and c = C, the sum is 4 after A and 7
     * after B, then D stops the walk and the result is 7. If every group is below c, the result is
     * -1.
     */
    public int getSectionPosition(char c) {
        int position = 0;
        boolean isOut = false;
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                ContactGroup group = groups.get(i);
                if (group != null && group.getFirstChar() < c) {
                    position++;
                    int size = group.getContacts() == null ? 0 : group.getContacts().size();
                    position += size;
                } else {
                    if (group != null && c == group.getFirstChar()) {
                        isOut = true;
                        break;
                    } else if (group != null) {
                        if (group.getFirstChar() > c) {
                            isOut = true;
                            break;
                        }
                    }
                }
            }
        }
        if (!isOut) {
            position = -1;
        }
        return position;
    }
}
