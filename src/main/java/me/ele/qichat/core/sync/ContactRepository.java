/*
 * Serves as the single access point to the local contact, department and phone-number SQLite
 * databases, plus per-user organisation lists kept in preferences. Asynchronous public methods
 * wrap the caller's callback in a CallbackHandler and queue a runnable, built with this
 * repository, on a three-thread pool. The synchronous methods each open their database, run one
 * query and close the cursor in a finally block. Shared state is the static listener list that
 * updateContact notifies, the two latest search tasks, which are closed before a replacement
 * starts, and the AppConstants org lists read by needExpand and authedToSee. checkDB, update,
 * updateAll and deleteAllDb act on the database files as a whole.
 */
package me.ele.qichat.core.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.app.bean.Department;
import me.ele.qichat.app.contact.model.Contact2;
import me.ele.qichat.app.contact.model.ContactType;
import me.ele.qichat.app.contact.model.Gender;
import me.ele.qichat.core.db.ContactDatabase;
import me.ele.qichat.core.db.DepartmentDatabase;
import me.ele.qichat.core.db.PhoneContactDatabase;
import me.ele.qichat.core.util.ConfigStore;
import me.ele.qichat.core.util.StringUtils;

import com.support.util.Logger;
import com.support.util.PrefsUtils;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员仓库：本地成员库的存在性检查、同步入口，
 * 以及本地通讯录查询(基于本地SQLite)
 */

public class ContactRepository {

    /**
     * Prefix of the preference keys used for cached org lists; the full key is prefix + user id +
     * "_" + scope ordinal, so user "u1" with a scope of ordinal 1 gives "sp_org_key_u1_1".
     */
    public static final String ORG_SP_PREFIX = "sp_org_key_";
    /**
     * Static, so every registered listener is shared process-wide; updateContact calls them in
     * registration order on the thread that performed the update.
     */
    private static List<ContactUpdateListener> listeners = new ArrayList<ContactUpdateListener>();
    private static final ContactRepository instance = new ContactRepository();
    /**
     * Three worker threads, so at most three queued lookups run at once and later ones wait;
     * results can arrive in a different order than the requests were made.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private String lastQuery = null;
    /**
     * The most recent contact search task, held so a new search or stopSearch can close it.
     */
    private ContactSearchRunnable contactSearch;
    /**
     * The most recent department search task, closed by searchDepts and stopSearch in the same way
     * as contactSearch.
     */
    private DepartmentSearchTask deptSearch;
    private static final String[] reservedCodes = {"242", "2934", "8204"};

    /**
     * Private, so getInstance returns the only instance.
     */
    private ContactRepository() {

    }

    /**
     * Null and already-registered listeners are ignored, so each listener is called at most once
     * per updateContact.
     */
    public static void addOnContactUpdateListener(ContactUpdateListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public static final ContactRepository getInstance() {
        return instance;
    }


    /**
     * Returns true only when pk_org equals a non-null entry of AppConstants.my_pk_orgs; a null
     * argument or a null list gives false, and clearLocalOrgs empties the list so this returns
     * false afterwards.
     */
    public static boolean needExpand(String pk_org) {
        if (pk_org == null || AppConstants.my_pk_orgs == null) {
            return false;
        }
        for (int i = 0; i < AppConstants.my_pk_orgs.size(); i++) {
            if (AppConstants.my_pk_orgs.get(i) == null) {
                continue;
            }
            if (pk_org.equals(AppConstants.my_pk_orgs.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same linear scan as needExpand, but over AppConstants.my_visiable_orgs, which decides
     * whether an organisation may be shown.
     */
    public static boolean authedToSee(String pkorg) {
        if (pkorg == null || AppConstants.my_visiable_orgs == null) {
            return false;
        }
        for (int i = 0; i < AppConstants.my_visiable_orgs.size(); i++) {
            if (AppConstants.my_visiable_orgs.get(i) == null) {
                continue;
            }
            if (pkorg.equals(AppConstants.my_visiable_orgs.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public static void delOnContactUpdateListener(ContactUpdateListener l) {
        listeners.remove(l);
    }

    /**
     * Keeps, in their original order, the departments whose pk_org passes authedToSee; a null list
     * gives an empty result, and each element must be non-null because getPk_org is called on it.
     */
    public static List<Department> getVisiableOrgs(List<Department> visiableOrg) {
        List<Department> result = new ArrayList<Department>();
        if (visiableOrg == null) {
            return result;
        }
        for (int j = 0; j < visiableOrg.size(); j++) {
            if (authedToSee(visiableOrg.get(j).getPk_org())) {
                result.add(visiableOrg.get(j));
            }
        }
        return result;
    }

    /**
     * Builds the placeholder list for an SQL IN clause: len 3 gives "?,?,?". The capacity len*2-1
     * is the exact length, one "?" plus len-1 ",?" pairs of two characters. len below 1 throws.
     */
    static String makePlaceholders(int len) {
        if (len < 1) {
            // It will lead to an invalid query anyway ..
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    final SQLiteDatabase openDeptDb() {
        return DepartmentDatabase.getInstance().open();
    }

    final SQLiteDatabase openContactDb() {
        return ContactDatabase.getInstance().open();
    }

    /**
     * Nothing is written when the user id or list is null or the list is empty, so an empty list
     * leaves any previously stored value in place; scope must be non-null because its ordinal
     * forms the key.
     */
    public static void setLocalOrgs(String _user_id, List<String> org, OrgScope scope) {
        if (_user_id == null || org == null || org.size() == 0) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            // count is stored as a string, for example {"count":"2","data":["a","b"]};
            // getLocalOrgs reads it back with getInt, which org.json accepts for numeric strings.
            obj.put("count", "" + org.size());
            JSONArray data = new JSONArray();
            for (int i = 0; i < org.size(); i++) {
                data.put(org.get(i));
            }
            obj.put("data", data);
            // The scope ordinal in the key keeps the MYORG and VISIABLEORG lists of one user
            // apart.
            String key = ORG_SP_PREFIX + _user_id + "_" + scope.ordinal();
            PrefsUtils.put(App.context, key, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads back what setLocalOrgs stored for this user and scope. An empty list is returned for a
     * null or empty user id, a missing key, an empty value (what clearLocalOrgs writes) or a count
     * of zero or less.
     */
    public static List<String> getLocalOrgs(String _user_id, OrgScope scope) {
        List<String> org = new ArrayList<String>();
        if (_user_id == null || _user_id.length() == 0) {
            return org;
        }
        String key = ORG_SP_PREFIX + _user_id + "_" + scope.ordinal();
        if (!PrefsUtils.contains(App.context, key)) {
            return new ArrayList<String>();
        }
        List<String> cached_org = new ArrayList<String>();
        // Preferences may hold the empty string written by clearLocalOrgs; the check below turns
        // that into an empty list rather than a JSON parse failure.
        String value = (String) PrefsUtils.get(App.context, key, "");
        if (StringUtils.isEmptyOrNull(value)) {
            return cached_org;
        }
        try {
            JSONObject json = new JSONObject(value);
            int count = json.getInt("count");
            if (count > 0) {
                JSONArray data = json.getJSONArray("data");

                for (int i = 0; i < data.length(); i++) {
                    // Entries are expected to be strings, as setLocalOrgs writes them. If parsing
                    // fails partway, the catch below keeps the ids already collected and returns
                    // them.
                    String orgId = (String) data.get(i);
                    if (orgId != null) {
                        cached_org.add(orgId);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return cached_org;
    }

    /**
     * Empty strings are written instead of removing the keys, so getLocalOrgs still finds the keys
     * but returns empty lists. The in-memory org lists are cleared too, which makes needExpand and
     * authedToSee return false until they are filled again.
     */
    public static void clearLocalOrgs(String _user_id) {
        if (_user_id == null) {
            return;
        }
        PrefsUtils.put(App.context, ORG_SP_PREFIX + _user_id + "_" + OrgScope.VISIABLEORG.ordinal(), "");
        PrefsUtils.put(App.context, ORG_SP_PREFIX + _user_id + "_" + OrgScope.MYORG.ordinal(), "");
        if (AppConstants.my_pk_orgs != null) {
            AppConstants.my_pk_orgs.clear();
        }
        if (AppConstants.my_visiable_orgs != null) {
            AppConstants.my_visiable_orgs.clear();

        }
    }

    /**
     * 查组织架构树
     */
    public void getDeptsByLevel(GetDeptsCallback cb, Department parent) {
        if (cb == null) {
            return;
        }
        // The runnable gets the wrapped callback to deliver its result, and gets this repository
        // so it can reach the package-private query methods.
        CallbackHandler handler = new CallbackHandler(cb);
        this.executor.execute(new DeptByOrgRunnable(this, handler, parent));
    }

    /**
     * 获取指定公司下的部门
     */
    public void getDeptsByLevelAndOrgid(GetDeptsCallback cb, Department dept) {
        if (cb == null) {
            return;
        }
        CallbackHandler handler = new CallbackHandler(cb);
        this.executor.execute(new DeptLevelRunnable(this, handler, dept));
    }

    /**
     * Looks up a single department by level string and org id in the background; a null callback
     * means nothing is queued.
     */
    public void getDeptByLevelAndOrgid(String lev, String org, GetDeptCallback cb) {
        if (cb == null) {
            return;
        }
        CallbackHandler handler = new CallbackHandler(cb);
        this.executor.execute(new DeptQueryRunnable(this, handler, lev, org));
    }

    /**
     * The argument order here is parent first, then callback, the reverse of getDeptsByLevel.
     */
    public void getDeptsGradation(Department parent, GetDeptsCallback cb) {
        CallbackHandler handler = new CallbackHandler(cb);
        this.executor.execute(new DeptParentChainRunnable(this, parent, handler));
    }

    /**
     * Queues a department lookup for one level across several organisations; a null callback means
     * nothing is queued.
     */
    public void getDeptByLevelAndOrgs(String lev, List<String> pk_orgs, GetDeptsCallback cb) {
        if (cb == null) {
            return;
        }
        CallbackHandler handler = new CallbackHandler(cb);
        this.executor.execute(new DeptListByOrgRunnable(this, handler, lev, pk_orgs));
    }

    /**
     * An empty userid, or the literal text "null", is answered at once with null on the calling
     * thread without queuing; a null callback returns without doing anything.
     */
    public void getContactByUserid(String userid, GetContactCallback callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(userid) || "null".equals(userid)) {
            callback.onGetCont(null);
            return;
        }
        CallbackHandler handler = new CallbackHandler(callback);
        this.executor.execute(new ContactByUserIdRunnable(this, handler, userid));
    }

    /**
     * Runs on the calling thread. It writes the listed fields to the tb_employee row whose id
     * matches, then notifies the listeners whatever the affected row count was. Any exception is
     * printed and swallowed, including one thrown by a listener, which stops the remaining
     * listeners from being called.
     */
    public void updateContact(Contact c, boolean force) {
        try {
            SQLiteDatabase db = ContactDatabase.getInstance().open();
            if (db != null && !TextUtils.isEmpty(c.getId())) {
                ContentValues values = new ContentValues();
                values.put("deptcode", c.getDeptcode());
                values.put("postname", c.getPostname());
                values.put("enddate", c.getEnddate());
                values.put("city_name", c.getCity_name());
                values.put("email", c.getEmail());
                // The topname column is filled from getFatpsnname.
                values.put("topname", c.getFatpsnname());
                values.put("fatpsncode", c.getFatpsncode());
                values.put("poststat", c.getPoststat());
                values.put("user_icon", c.getUser_icon());
                values.put("fatdeptname", c.getFatdeptname());
                values.put("workcode", c.getWorkcode());
                values.put("sex", c.getSex());
                values.put("postcode", c.getPostcode());
                values.put("deptname", c.getDeptname());
                values.put("modifiedtime", c.getModifiedtime());
                values.put("psnname", c.getPsnname());
                values.put("fatdeptcode", c.getFatdeptcode());
                values.put("ismainjob", c.getIsmainjob());
                values.put("psnendflag", c.getPsnendflag());
                // The column is spelled "Pk_org" here and in queryContactsByDept's selection,
                // unlike pk_org in the department table.
                values.put("Pk_org", c.getPk_org());
                values.put("pinyinname", c.getPinyinname());
                db.update("tb_employee", values, "id=?", new String[]{c.getId()});
                // Reached only when the database opened and the id was non-empty; every listener
                // receives the same contact and force flag.
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onContactUpdate(c, force);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or "null" work code, or a null callback, returns without ever calling back, unlike
     * getContactByUserid, which answers null.
     */
    public void getContByWorkCode(String workCode, GetContactCallback callback) {
        if (TextUtils.isEmpty(workCode) || "null".equals(workCode) || callback == null) {
            return;
        }
        CallbackHandler handler = new CallbackHandler(callback);
        this.executor.execute(new DeptSearchRunnable(this, handler, workCode));
    }

    /**
     * Synchronous lookup on the calling thread. It returns whatever Contact.fromCursor builds from
     * the rows matching id, and null when the database did not open, userid is empty, or an
     * exception was printed.
     */
    public Contact getContactByUserid(String userid) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Contact contact = null;
        try {
            db = this.openContactDb();
            if (db != null && !TextUtils.isEmpty(userid)) {
                String selection = "id=?";
                String[] args = new String[]{userid};
                cursor = db.query("tb_employee", null, selection, args, null, null, null);
                contact = Contact.fromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contact;

    }

    /**
     * pk_orgs must be a parenthesised id list appended after "id in", so "('a','b')" yields "id
     * in('a','b')"; key is passed as the ORDER BY clause. Returns null when the database did not
     * open, pk_orgs is empty or a query error occurs, and an empty list when no rows match.
     */
    public List<Contact2> getContactByUserd(String pk_orgs, String key) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Contact2> contact = null;
        try {
            db = this.openContactDb();
            if (db != null && !TextUtils.isEmpty(pk_orgs)) {
                String selection = "id in" + pk_orgs;
                String[] args = new String[]{"id", "postname", "psnname", "sex"};
                cursor = db.query("tb_employee", args, selection, null, null, null, key);
                contact = new ArrayList<>();
                while (cursor != null && cursor.moveToNext()) {
                    Contact2 contact2 = new Contact2();
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String workTitle = cursor.getString(cursor.getColumnIndex("postname"));
                    String name = cursor.getString(cursor.getColumnIndex("psnname"));
                    contact2.setId(id);
                    contact2.setJob(workTitle);
                    contact2.setName(name);
                    // Only a sex value of "男" maps to MAN; any other value, including null, maps
                    // to WOMAN.
                    if ("男".equals(cursor.getString(cursor.getColumnIndex("sex")))) {
                        contact2.setGender(Gender.MAN.ordinal());
                    } else {
                        contact2.setGender(Gender.WOMAN.ordinal());
                    }

                    contact2.setType(ContactType.CONTACT.ordinal());
                    // Duplicates are dropped according to Contact2.equals; contains is a linear
                    // scan, so this costs time quadratic in the row count.
                    if (!contact.contains(contact2)) {
                        contact.add(contact2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contact;

    }

    /**
     * Returns null when no contact is found or the lookup failed.
     */
    public String getUserIconByUserid(String userid) {
        Contact c = this.getContactByUserid(userid);
        return c == null ? null : c.getUser_icon();
    }

    /**
     * A null department or callback returns without queuing and without calling back.
     */
    public void getContsByDept(Department dept, GetContactsCallback callback) {
        if (dept == null || callback == null) {
            return;
        }
        CallbackHandler handler = new CallbackHandler(callback);
        this.executor.execute(new DeptOrgRunnable(this, handler, dept));
    }

    /**
     * userIds uses the same parenthesised format as getContactByUserd. Each Contact in the map
     * carries only user_icon and deptname; its id stays unset and serves only as the key. Rows
     * with an empty id are skipped, a repeated id keeps the last row, and query exceptions
     * propagate after the cursor is closed.
     */
    public Map<String, Contact> getContactsByUserIds(String userIds) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Contact contact = null;
        Map<String, Contact> map = new HashMap<>();
        try {
            db = this.openContactDb();
            if (db != null && !TextUtils.isEmpty(userIds)) {
                String selection = "id in" + userIds;
                cursor = db.query("tb_employee", new String[]{"id", "user_icon", "deptname"}, selection, null, null, null, null);
                while (cursor != null && cursor.moveToNext()) {
                    contact = new Contact();
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String userIcon = cursor.getString(cursor.getColumnIndex("user_icon"));
                    String deptname = cursor.getString(cursor.getColumnIndex("deptname"));
                    contact.setUser_icon(userIcon);
                    contact.setDeptname(deptname);
                    if (!TextUtils.isEmpty(id)) {
                        map.put(id, contact);
                    }
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return map;

    }


    /**
     * Same lookup as getContactsByUserIds but maps id to the icon string, which may be null when
     * the column is null; errors propagate to the caller.
     */
    public Map<String, String> getUserIconsByUserIds(String userIds) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Map<String, String> map = new HashMap<>();
        try {
            db = this.openContactDb();
            if (db != null && !TextUtils.isEmpty(userIds)) {
                String selection = "id in" + userIds;
                cursor = db.query("tb_employee", new String[]{"id", "user_icon"}, selection, null, null, null, null);
                while (cursor != null && cursor.moveToNext()) {

                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String userIcon = cursor.getString(cursor.getColumnIndex("user_icon"));
                    if (!TextUtils.isEmpty(id)) {
                        map.put(id, userIcon);
                    }
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return map;

    }

    /**
     * 根据用户编码设置联系人头像
     */
    public void setContIconByUserCode(String userId, final String userIcon) {
        // Returns at once; the write happens later on the pool.
        executor.execute(new UpdateIconByEmailRunnable(this, userId, userIcon));
    }

    /**
     * 根据用户ID更新联系人头像
     */
    public void updateContIcon(final String userId, String userIcon) {
        // Returns at once; the icon is written by the queued runnable.
        executor.execute(new UpdateIconByIdRunnable(this, userId, userIcon));
    }

    /**
     * An empty query or null callback is ignored, and any running search keeps going. Otherwise
     * the previous task is closed before the new one is stored and queued, so only the latest task
     * stays referenced.
     */
    public void searchConts(String query, GetContactsCallback callback) {
        if (TextUtils.isEmpty(query) || callback == null) {
            return;
        }
        if (contactSearch != null) {
            contactSearch.close();
        }
        contactSearch = new ContactSearchRunnable(this, query, new CallbackHandler(callback));

        this.executor.execute(contactSearch);

    }

    /**
     * Mirrors searchConts for departments, using deptSearch as the single tracked task.
     */
    public void searchDepts(String query, GetDeptsCallback callback) {
        if (TextUtils.isEmpty(query) || callback == null) {
            return;
        }
        if (deptSearch != null) {
            deptSearch.close();
        }
        deptSearch = new DepartmentSearchTask(this, query, new CallbackHandler(callback));
        this.executor.execute(deptSearch);
    }

    /**
     * The fields are not cleared, so a later call closes the same tasks again.
     */
    public void stopSearch() {
        if (contactSearch != null) {
            contactSearch.close();
        }
        if (deptSearch != null) {
            deptSearch.close();
        }
    }

    /**
     * 查询指定部门的直接下级部门
     *
     * @param department 上级部门
     */
    final List<Department> querySubDepts(Department department) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Logger.i("getSubDepts : " + department.getDept_name());
        List<Department> datas = new ArrayList<Department>();
        try {
            db = openDeptDb();
            if (db != null && department != null && !TextUtils.isEmpty(department.getDept_code())) {
                // Children are rows whose parent_code equals this department's code within the
                // same pk_org, sorted by dept_name.
                String selection = "parent_code=? and pk_org=?";
                String[] args = new String[]{department.getDept_code(), department.getPk_org()};
                cursor = db.query("DepartmentInfo", null, selection, args, null, null, "dept_name");
                // The loop relies on Department.fromCursor returning null once no row is left.
                // Each child gets level parent+1, the parent link and setFlod(false).
                while (true) {
                    Department dept = Department.fromCursor(cursor);
                    if (dept == null) {
                        break;
                    }
                    dept.setLevel(department.getLevel() + 1);
                    dept.setParent(department);
                    dept.setFlod(false);
                    datas.add(dept);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return datas;
    }

    /**
     * Reads from the separate phone database. Returns "" when the mobiles table does not exist,
     * and null when no row matches or an exception was printed.
     */
    public String getMobileById(String userId) {
        SQLiteDatabase phoneDb = null;
        Cursor cursor = null;
        String mobile = null;
        try {
            phoneDb = PhoneContactDatabase.getInstance().open();
            if (!PhoneContactDatabase.getInstance().isTablesExits("mobiles")) {
                // 手机号表不存在时返回空串
                return "";
            }
            // String.valueOf turns a null userId into the text "null", which is then used as the
            // id value.
            cursor = phoneDb.rawQuery("select mobile from mobiles where id=?", new String[]{String.valueOf(userId)});
            if (cursor.moveToFirst()) {
                mobile = cursor.getString(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mobile;

    }

    /**
     * Returns every department one level below dept in the same pk_org, not only its children,
     * with each one given dept as its parent. Rows come sorted by dept_name, except that a
     * department named "总裁办" is moved to index 0: rows [B, 总裁办, C] become [总裁办, B, C].
     */
    public List<Department> getDeptsByLevelAndOrgid(Department dept) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Department> list = new ArrayList<Department>();

        try {
            db = openDeptDb();
            if (db == null) {
                return list;
            }
            String selection = "LEVS=? and pk_org=?";
            String[] args = new String[]{String.valueOf(dept.getLevel() + 1), dept.getPk_org()};
            cursor = db.query("DepartmentInfo", null, selection, args, null, null, "dept_name");
            while (true) {
                Department ent = Department.fromCursor(cursor);
                if (ent == null) {
                    break;
                }
                ent.setLevel(dept.getLevel() + 1);
                ent.setParent(dept);
                ent.setFlod(false);
                if ("总裁办".equals(ent.getDept_name())) {
                    list.add(0, ent);
                } else {
                    list.add(ent);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * pk_orgs must be non-empty, since makePlaceholders throws on size 0 and the catch then
     * returns null; null is also returned when the database does not open. Unlike the other level
     * queries, no level or parent is set on the results.
     */
    List<Department> queryDeptsByLevelAndOrgs(String lev, List<String> pk_orgs) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        List<Department> list = new ArrayList<Department>();
        try {
            db = openDeptDb();
            if (db == null) {
                return null;
            }

            // For pk_orgs [a, b] the selection is "LEVS=? and pk_org in(?,?)" and the arguments
            // are [lev, a, b].
            String selection = "LEVS=? and pk_org in(" + makePlaceholders(pk_orgs.size()) + ")";
            // 第一个参数为层级，其后依次为各组织
            String[] selectionArgs = new String[pk_orgs.size() + 1];
            selectionArgs[0] = lev;

            // j stays one ahead of i because slot 0 already holds the level.
            int j = 1;
            for (int i = 0; i < pk_orgs.size(); i++) {
                selectionArgs[j] = pk_orgs.get(i);
                j++;
            }
            cursor = db.query("DepartmentInfo", null, selection, selectionArgs, null, null,
                    "dept_name");

            while (true) {
                Department department = Department.fromCursor(cursor);
                if (department == null) {
                    break;
                }
                list.add(department);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;

    }

    /**
     * Returns what Department.fromCursor builds from the matches sorted by dept_name, or null when
     * the database does not open or an error was printed.
     */
    Department queryDeptByLevelAndOrg(String level, String pk_org) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Department department = null;
        try {
            db = openDeptDb();
            if (db == null) {
                return null;
            }
            String selection = "LEVS=? and pk_org=?";
            String[] selectionArgs = new String[]{level, pk_org};
            cursor = db.query("DepartmentInfo", null, selection, selectionArgs, null, null, "dept_name");
            department = Department.fromCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return department;

    }

    /**
     * A null parent selects level 0; otherwise it selects level parent+1 across all organisations,
     * since there is no pk_org filter. Entries get the target level, the given parent (possibly
     * null) and the same "总裁办"-first placement as getDeptsByLevelAndOrgid.
     */
    List<Department> queryNextLevelDepts(Department parent) {
        SQLiteDatabase db = null;
        List<Department> datas = new ArrayList<Department>();
        Cursor cursor = null;

        try {
            db = openDeptDb();
            if (db == null) {
                return datas;

            }
            int target = 0;
            if (parent != null) {
                target = parent.getLevel() + 1;
            }
            String selection = "LEVS=?";
            String[] args = new String[]{String.valueOf(target)};
            cursor = db.query("DepartmentInfo", null, selection, args, null, null,
                    "dept_name");
            while (true) {
                Department ent = Department.fromCursor(cursor);
                if (ent == null) {
                    break;
                }
                ent.setLevel(target);
                ent.setParent(parent);
                ent.setFlod(false);
                if ("总裁办".equals(ent.getDept_name())) {
                    datas.add(0, ent);
                } else {
                    datas.add(ent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return datas;
    }

    /**
     * Returns null when the department code is empty or the database does not open, otherwise the
     * matching employees sorted by workcode. If an error occurs partway, the rows read so far are
     * returned.
     */
    List<Contact> queryContactsByDept(Department dept) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Logger.i("getContacts....." + dept.getDept_name());
        List<Contact> datas = new ArrayList<Contact>();
        try {
            db = openContactDb();
            if (dept == null || TextUtils.isEmpty(dept.getDept_code()) || db == null) {
                return null;
            }
            String selection = "deptcode=? and Pk_org=?";
            String[] args = new String[]{dept.getDept_code(),
                    dept.getPk_org()};
            cursor = db.query("tb_employee", null, selection, args, null, null,
                    "workcode");
            while (true) {
                Contact ent = Contact.fromCursor(cursor);
                if (ent == null) {
                    // Returning from inside the loop still runs the finally block, so the cursor
                    // is closed.
                    return datas;
                }
                datas.add(ent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return datas;


    }

    /**
     * An empty code or the literal "null" returns null without opening the database; the match is
     * on dept_code alone, across all organisations.
     */
    Department queryDeptByCode(String deptCode) {
        if (TextUtils.isEmpty(deptCode) || "null".equals(deptCode)) {
            return null;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;

        Department dept = null;
        try {
            db = openDeptDb();
            if (db == null) {
                return dept;
            }
            String selection = "dept_code=?";
            String[] selectionArgs = new String[]{deptCode};
            cursor = db.query("DepartmentInfo", null, selection, selectionArgs, null, null, null);
            dept = Department.fromCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return dept;

    }

    /**
     * Returns null for an empty work code, a database that did not open, or an error; otherwise
     * whatever Contact.fromCursor builds from the matches.
     */
    Contact queryContactByWorkcode(String workCode) {
        Contact contact = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openContactDb();
            if (db == null || TextUtils.isEmpty(workCode)) {
                return contact;
            }
            String selection = "workcode=?";
            String[] selectionArgs = new String[]{workCode};
            cursor = db.query("tb_employee", null, selection, selectionArgs, null, null, null);

            contact = Contact.fromCursor(cursor);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contact;
    }

    public int checkDB() {
        int stat = 0;
        // 2：通讯录库或部门库缺失（或版本过低）；1：仅手机号库缺失；0：均已就绪
        int ver = ConfigStore.getContactDBVersion(App.context);

        // Status 2 takes precedence: with version 0 or a missing cont.db, the result is 2 even if
        // contphone.db is also missing. With version 3 and both files present but contphone.db
        // absent, the result is 1.
        if (ver < 1 || (!App.context.getDatabasePath("cont.db").exists()) ||
                (!App.context.getDatabasePath("dept.db").exists())) {
            stat = 2;
        } else if (!App.context.getDatabasePath("contphone.db").exists()) {
            stat = 1;
        }
        return stat;
    }

    /**
     * Department sync is started before contact sync, each through its own singleton.
     */
    public void update() {

        DeptSync.getInstance().update();
        ContactDbManager.getInstance().update();
    }

    /**
     * All three updaters report to the same Handler; the mobile sync runs on a new thread started
     * here.
     */
    public void updateAll(Handler cb) {
        DeptSync.getInstance().updateAll(cb);
        ContactBinaryDbManager.getInstance().updateAll(cb);
        new VisibleMobileSyncThread(cb).start();
    }

    /**
     * Closes and deletes the contact, department and phone databases through their singletons.
     */
    public void deleteAllDb() {
        ContactDatabase.getInstance().closeAndDelete();
        DepartmentDatabase.getInstance().closeAndDelete();
        PhoneContactDatabase.getInstance().closeAndDelete();
    }

    /**
     * A null parent or callback returns without queuing.
     */
    public void getSubDepts(Department parent, GetDeptsCallback cb) {
        if (parent == null || cb == null) {
            return;
        }
        CallbackHandler handler = new CallbackHandler(cb);
        this.executor.execute(new DeptTreeRunnable(this, handler, parent));
    }

    /**
     * Runs on the calling thread; contact must be non-null, and the mobile becomes "" or null in
     * the cases described for getMobileById.
     */
    public void fullMobile(Contact contact) {
        contact.setMobile(this.getMobileById(contact.getId()));
    }

    public void userIconSpider(Handler handler) {
        // The raw Handler is passed on here, not a CallbackHandler wrapper as in the lookups
        // above.
        this.executor.execute(new PicIndexQueryRunnable(this, handler));
    }

}
