/*
 * Inserts a department's contacts right after its row, one level deeper and linked to it as
 * parent, and pre-selects those already chosen or uncancelable. It then asks for the department's
 * sub-departments, which SubDeptsCallback places after the contacts. A null result changes
 * nothing, leaves the department closed and ends any path walk.
 */
package me.ele.qichat.app.contacts;

import java.util.List;

import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.app.bean.Department;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.core.sync.GetContactsCallback;

/**
 * 部门中联系人回调
 * <p>
 * 展开路径
 */
class DeptContactsCallback implements GetContactsCallback {

    final ContactTreeAdapter adapter;
    final Department         dept;
    final int                position;

    DeptContactsCallback(ContactTreeAdapter adapter, Department department, int position) {
        this.adapter = adapter;
        this.dept = department;
        this.position = position;
    }

    @Override
    public void onGetConts(List<Contact> contacts) {
        if (contacts != null) {
            for (Contact contact : contacts) {
                if (contact != null) {
                    contact.setLevel(dept.getLevel() + 1);
                    contact.setParent(dept);
                    // Selection is matched by workcode for chosen contacts and by id for
                    // uncancelable ones.
                    if (adapter.isInScont(contact.getWorkcode()) || adapter.isuncancelable(contact.getId())) {
                        contact.setSelected(true);
                    }
                }
            }
            // Null entries are skipped above but still inserted here. SubDeptsCallback counts the
            // whole list when it computes where the sub-departments go, so this list must not
            // change in between.
            adapter.nodes.addAll(position + 1, contacts);
            adapter.notifyDataSetChanged();

            // check sub depart
            ContactRepository.getInstance().getSubDepts(dept, new SubDeptsCallback(this, contacts));
        }
    }
}
