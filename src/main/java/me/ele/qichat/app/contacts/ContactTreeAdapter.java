/*
 * Shows an organization tree in a ListView by keeping it as one flat list of rows, where each
 * department's loaded children sit directly after it. The constructor fills the cached org lists
 * if they are empty, then asks the repository for level-one departments. LevelOneDeptsCallback
 * appends those departments and starts a background prefetch of their sub-departments. Clicking a
 * closed department calls loadChildren, and the matching callback inserts the rows after it;
 * clicking an open department removes its rows again. setSelectedDept fetches a department path,
 * and expandNextInPath walks it one department per callback, then scrolls to the last one.
 */
package me.ele.qichat.app.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import com.support.util.CommonUtils;
import com.support.util.PrefsUtils;
import com.support.util.ToastUtils;

import me.ele.qichat.R;
import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.app.bean.Department;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.core.sync.OrgScope;
import me.ele.qichat.ui.contacts.ContactsActivity;

public class ContactTreeAdapter extends BaseAdapter implements
                                                   AdapterView.OnItemClickListener {

    /**
     * Shared by every adapter instance. LevelOneDeptsCallback creates it lazily as a single-thread
     * executor, so prefetch tasks from several adapters run one after another.
     */
    static ExecutorService executor;

    private final ListView       listView;
    private final LayoutInflater inflater;
    /**
     * Rows in display order; a position here equals the ListView position. All insertions go right
     * after a department's row, and collapseNode removes rows by following parent links, so each
     * department's descendants must stay contiguous after it.
     */
    final List<TreeNode>         nodes;

    private final Context        context;
    /**
     * When null, the adapter is not in selection mode and contact clicks go to clickListener.
     * setsCont stores the caller's list itself, so adds and removes here change that list.
     */
    private List<Contact>        selectedContacts;

    /**
     * Contacts whose id matches an entry here are pre-selected when loaded and ignore every click.
     */
    private List<Contact>        uncancelableContacts;

    // 部门路径
    LinkedList<Department>       deptPath;
    /**
     * The department being expanded on the current path walk. If it is non-null when the path runs
     * out, the list scrolls there and it is cleared.
     */
    Department                   currentDept;

    private OnContactClickListener clickListener;
    /**
     * One-shot listener. DeptChildrenCallback, VisibleOrgsCallback or the handler's message 1
     * calls it, whichever comes first, and then sets it to null.
     */
    OnInitListener                 callback    = null;

    /**
     * Left padding per tree level, set to 10dp in pixels by the constructor; a level-3 row gets 3
     * * indentPx.
     */
    private int                    indentPx    = 0;
    private boolean                showCount   = false;                                                     // 是否显示部门计数

    /**
     * Created at field initialization without a Looper argument, so it binds to the thread that
     * builds the adapter. Prefetch results from the executor thread are applied to nodes on that
     * thread.
     */
    Handler                        handler     = new DeptLoadHandler(this);

    /**
     * Stored in sp because TextView.setTextSize(float) takes sp. The constructor converts the
     * pixel dimensions, and postTextSize reads the same dimension as smallTextSize.
     */
    private float                  mediumTextSize;
    private float                  smallTextSize;
    private float                  defaultTextSize;
    private float                  postTextSize;

    public ContactTreeAdapter(Context context, ListView listView, boolean showCount) {

        this.listView = listView;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.nodes = new ArrayList<>();
        this.showCount = showCount;

        Resources resources = App.context.getResources();
        mediumTextSize = CommonUtils.px2sp(context, resources.getDimensionPixelSize(R.dimen.text_size_medium));
        smallTextSize = CommonUtils.px2sp(context, resources.getDimensionPixelSize(R.dimen.text_size_small));
        defaultTextSize = CommonUtils.px2sp(context, resources.getDimensionPixelSize(R.dimen.text_size_default));
        postTextSize = CommonUtils.px2sp(context, resources.getDimensionPixelSize(R.dimen.text_size_small));

        // When the visible-org cache is null or empty, both the own-org and visible-org lists are
        // reloaded from local storage. The key is the work code stored in preferences, with "" as
        // the default.
        if (me.ele.qichat.app.AppConstants.my_visiable_orgs == null
                || me.ele.qichat.app.AppConstants.my_visiable_orgs.size() == 0) {
            me.ele.qichat.app.AppConstants.my_pk_orgs = ContactRepository.getLocalOrgs((String) PrefsUtils.get(App.context,
                                                                                                        "QiChat_work_code",
                                                                                                        ""),
                                                                                OrgScope.MYORG);
            me.ele.qichat.app.AppConstants.my_visiable_orgs = ContactRepository.getLocalOrgs((String) PrefsUtils.get(App.context,
                                                                                                               "QiChat_work_code",
                                                                                                               ""),
                                                                                       OrgScope.VISIABLEORG);
        }

        // The level-one request is made only if there is at least one visible org. Otherwise nodes
        // stays empty and this path never reaches the init listener.
        if (me.ele.qichat.app.AppConstants.my_visiable_orgs != null
                && me.ele.qichat.app.AppConstants.my_visiable_orgs.size() > 0) {
            ContactRepository.getInstance().getDeptByLevelAndOrgs("1",
                                                                  me.ele.qichat.app.AppConstants.my_visiable_orgs,
                                                                  new LevelOneDeptsCallback(this));
        }

        indentPx = CommonUtils.dip2px(context, (float) 10.0);
    }

    /**
     * Collects descendants before removing anything, because getAllSubNodes finds them through
     * rows still in nodes; nested open departments go too. Clearing flod makes the next click
     * reload the children from the repository.
     */
    private void collapseNode(TreeNode node) {

        List<TreeNode> subNodes = getAllSubNodes(node);
        nodes.removeAll(subNodes);
        node.setFlod(false);
        notifyDataSetChanged();
    }

    private void toggleContact(Contact contact) {

        // Uncancelable contacts return here in both modes, so they are never deselected and never
        // reach clickListener.
        if (uncancelableContacts != null && isuncancelable(contact.getId())) {
            return;
        } else if (selectedContacts != null) {
            if (contact.isSelected()) {
                contact.setSelected(false);
                // Removes every selected entry with this workcode, then tells the activity by
                // name. The context must be a ContactsActivity, or the cast throws.
                removeSCont(contact.getWorkcode());
                ((ContactsActivity) context).removeSCont(contact.getPsnname());
            } else {
                // Self-selection is blocked only while the static canSelSelf flag is false; the
                // contact id is compared with the current user id.
                if (ContactsActivity.canSelSelf == false
                        && contact.getId().equals(AppConstants.getUserId())) {
                    ToastUtils.show(context, "不能选择自己", Toast.LENGTH_SHORT);
                    return;
                }
                contact.setSelected(true);
                selectedContacts.add(contact);
                ((ContactsActivity) context).addSCont(contact);
            }
            notifyDataSetChanged();
        } else {
            // Outside selection mode, clickListener must have been set before any contact row is
            // clicked.
            clickListener.onContactClick(contact);
        }
    }

    /**
     * 展开下一级部门
     */
    final void expandNextInPath(Department department, int index) {

        // Consumes deptPath one department per call. When the path is empty it scrolls to index,
        // which is the last department expanded. Otherwise it pops the next department and finds
        // its row with indexOf. An already open department recurses at once; a closed one goes to
        // loadChildren, whose callback calls back here. Trace with path [B, C] and B closed at row
        // 5: loadChildren(B, 5), then the callback calls expandNextInPath(B, 5), which pops C at
        // row 8 and loads it. The call for C finds the path empty and scrolls to row 8. A
        // department not found in nodes ends the walk with currentDept still set.
        if (deptPath == null || deptPath.isEmpty()) {
            // 路径已走完，滚动到目标部门
            if (currentDept != null) {
                listView.setSelection(index);
                currentDept = null;
            }

            return;
        }

        Department nextOnPath = deptPath.pop();
        currentDept = nextOnPath;

        int nextIndex = nodes.indexOf(nextOnPath);
        if (nextIndex >= 0) {
            TreeNode nextNode = nodes.get(nextIndex);
            if (nextNode.isFlod()) {
                // 展开下一级
                expandNextInPath((Department) nextNode, nextIndex);
            } else {
                loadChildren((Department) nextNode, nextIndex);
            }
        }
    }

    /**
     * 加载子项
     */
    final void loadChildren(Department department, int index) {

        // The level picks the query. Level 0 gets visible orgs, level 1 gets sub-departments, and
        // deeper levels get contacts first, then sub-departments through SubDeptsCallback. Each
        // callback inserts at index + 1.
        if (department.getLevel() == 0) {
            ContactRepository.getInstance().getDeptsByLevel(new VisibleOrgsCallback(this, index,
                                                                                    department), department);
        } else if (1 == department.getLevel()) {
            ContactRepository.getInstance().getDeptsByLevelAndOrgid(new DeptChildrenCallback(this,
                                                                                             index,
                                                                                             department),
                                                                    department);
        } else {
            ContactRepository.getInstance().getContsByDept(department, new DeptContactsCallback(this,
                                                                                                department,
                                                                                                index));
        }
    }

    /**
     * For a contact it returns only the contact. For a department it searches depth-first,
     * comparing parents by identity across all of nodes; the node itself is left out, and
     * grandchildren still in nodes are included. Each level rescans the whole list.
     */
    public List<TreeNode> getAllSubNodes(TreeNode node) {

        List<TreeNode> subTreeNodes = new ArrayList<TreeNode>();
        if (node instanceof Contact) {
            subTreeNodes.add(node);
            return subTreeNodes;
        }

        for (TreeNode child : nodes) {
            if (child.getParent() == node) {
                subTreeNodes.add(child);
                subTreeNodes.addAll(getAllSubNodes(child));
            }
        }

        return subTreeNodes;
    }

    @Override
    public int getCount() {

        return nodes.size();
    }

    @Override
    public Object getItem(int position) {

        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is the row position, so it changes whenever rows are inserted above.
        return position;
    }

    public List<Contact> getUncancelableCont() {

        return uncancelableContacts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TreeNode node = nodes.get(position);
        ItemHolder holder;
        // The holder caches the three main views in the row's tag, so a recycled row skips those
        // lookups.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.treeitem, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_itemimg);
            holder.title = (TextView) convertView.findViewById(R.id.tv_text1);
            holder.subtitle = (TextView) convertView.findViewById(R.id.tv_text2);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Hidden first on every bind, so a row recycled from a selected contact does not keep its
        // mark.
        View selectMark = convertView.findViewById(R.id.iv_selector);
        selectMark.setVisibility(View.GONE);
        if (node instanceof Department) {
            Department department = (Department) node;

            // Indentation grows with level; a level-2 department is padded 2 * indentPx.
            convertView.setPadding(indentPx * department.getLevel(), convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());

            // Changes the shared layout params in place. The size is set on every bind because a
            // recycled row may have shown a contact icon of another size.
            RelativeLayout.LayoutParams imageparams = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
            imageparams.height = imageparams.width = context.getResources().getDimensionPixelSize(R.dimen.IconSize_contactsType);

            // Level-one departments use the open or closed arrow icon; deeper departments use the
            // group icon. Both choose by flod.
            if (department.getLevel() == 1) {
                if (department.isFlod()) {
                    holder.icon.setImageResource(R.drawable.icon_open);
                } else {
                    holder.icon.setImageResource(R.drawable.un_icon_open);
                }
            } else {
                imageparams.height = imageparams.width = context.getResources().getDimensionPixelSize(R.dimen.IconSize);

                if (department.isFlod()) {
                    holder.icon.setImageResource(R.drawable.icon_group_x);
                } else {
                    holder.icon.setImageResource(R.drawable.un_icon_group_x);
                }
            }

            // New params on each bind because departments put the subtitle at the right edge as a
            // count badge, while contacts put it right of the name.
            RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            subtitleParams.addRule(RelativeLayout.ALIGN_BASELINE, holder.title.getId());
            subtitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // Layout params margins are in pixels, so this is 10px, not 10dp.
            subtitleParams.rightMargin = 10;
            holder.subtitle.setLayoutParams(subtitleParams);

            holder.title.setTextSize(mediumTextSize);
            holder.title.setText(department.getDept_name());

            if (showCount) {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setBackgroundResource(R.drawable.shape_contacts_num);
                holder.subtitle.setTextColor(context.getResources().getColor(R.color.circle_strack));
                holder.subtitle.setTextSize(smallTextSize);

                holder.subtitle.setText(String.valueOf(department.getCnt()));
            } else {
                holder.subtitle.setVisibility(View.GONE);
            }
        } else if (node instanceof Contact) {
            Contact contact = (Contact) node;
            // The mark is shown only in selection mode.
            if (selectedContacts != null && contact.isSelected()) {
                convertView.findViewById(R.id.iv_selector).setVisibility(View.VISIBLE);
            }

            convertView.setPadding(indentPx * contact.getLevel(), convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());

            RelativeLayout.LayoutParams imageparams = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
            imageparams.height = imageparams.width = context.getResources().getDimensionPixelSize(R.dimen.IconSize_contactsGender);

            // Only the exact string "女" picks the woman icon; any other value, including null,
            // shows the man icon.
            if ("女".equals(contact.getSex())) {
                holder.icon.setImageResource(R.drawable.woman);
            } else {
                holder.icon.setImageResource(R.drawable.man);
            }

            RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            subtitleParams.addRule(RelativeLayout.RIGHT_OF, holder.title.getId());
            subtitleParams.addRule(RelativeLayout.ALIGN_BASELINE, holder.title.getId());
            subtitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setLayoutParams(subtitleParams);

            holder.title.setTextSize(defaultTextSize);
            holder.title.setText(contact.getPsnname());
            // A transparent background clears the count badge left from a recycled department row.
            holder.subtitle.setBackgroundColor(Color.TRANSPARENT);
            holder.subtitle.setTextColor(context.getResources().getColor(R.color.text_888));
            // 设置post的字体大小
            holder.subtitle.setTextSize(postTextSize);
            holder.subtitle.setText(contact.getPostname());
        }

        return convertView;
    }

    public List<Contact> getsCont() {

        return selectedContacts;
    }

    /**
     * Scans the selected contacts for a matching workcode; a null list gives false.
     */
    public boolean isInScont(String workcode) {

        if (selectedContacts != null) {
            for (Contact contact : selectedContacts) {
                if (contact.getWorkcode().equals(workcode)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Scans for a matching contact id; a null or empty list gives false.
     */
    public boolean isuncancelable(String userid) {

        if (uncancelableContacts != null && uncancelableContacts.size() > 0) {
            for (Contact contact : uncancelableContacts) {
                if (contact.getId().equals(userid)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        TreeNode node = nodes.get(position);
        if (node instanceof Department) {
            Department department = (Department) node;

            if (!department.isFlod()) {
                loadChildren(department, position);
            } else {
                collapseNode(node);
            }
        } else {
            toggleContact((Contact) node);
        }
    }

    /**
     * Decrements i after a removal so the element that shifted into slot i is checked too, which
     * removes every match. selectedContacts must be non-null.
     */
    public void removeSCont(String code) {

        for (int i = 0; i < selectedContacts.size(); i++) {
            if (selectedContacts.get(i).getWorkcode().equals(code)) {
                selectedContacts.remove(i);
                i--;
            }
        }
    }

    /**
     * Marks the row that equals the contact, found with indexOf, without adding it to
     * selectedContacts, and refreshes the list in every case.
     */
    public void selectCont(Contact contact) {

        int index = nodes.indexOf(contact);
        if (index > 0) {
            TreeNode node = nodes.get(index);
            ((Contact) node).setSelected(true);
        }
        notifyDataSetChanged();
    }

    public void setOnContactClickListener(OnContactClickListener listener) {

        this.clickListener = listener;
    }

    /**
     * 指定选中的部门
     */
    public void setSelectedDept(Department department) {

        // The repository returns the chain of departments leading to the target. DeptPathCallback
        // stores it and starts the walk.
        ContactRepository.getInstance().getDeptsGradation(department, new DeptPathCallback(this));
    }

    public void setUncancelableCont(List<Contact> uncancelableContacts) {

        this.uncancelableContacts = uncancelableContacts;
    }

    public void setmCallback(OnInitListener callback) {

        this.callback = callback;
    }

    public void setsCont(List<Contact> contacts) {

        this.selectedContacts = contacts;
    }
}
