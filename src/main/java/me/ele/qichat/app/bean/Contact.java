/*
 * Models one staff directory entry as a tree node with organisation, department, post and superior
 * details. It can be built from a database cursor row or from a JSON string. The static constants
 * name the cursor columns and most JSON keys, but fromJson reads several fields under other keys.
 * Many getters normalise empty values: they turn null, empty or the literal text "null" into ""
 * (or null for email), so callers can show the values directly.
 */
package me.ele.qichat.app.bean;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;

import me.ele.qichat.app.contacts.TreeNode;
import me.ele.qichat.core.util.PinYinUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Contact extends TreeNode implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Column names used by fromCursor and fromJson. The trailing comments give each field's
     * meaning.
     */
    public final static String PK_ORG = "Pk_org";

    public final static String ID = "id";
    public final static String WORKCODE = "workcode";// 员工号
    public final static String PSNNAME = "psnname";// 员工姓名
    public final static String MOBILE = "mobile";// 手机
    public final static String EMAIL = "email";
    public final static String DEPTCODE = "deptcode";// 部门编码
    public final static String DEPTNAME = "deptname";// 部门名称
    public final static String FATPSNCODE = "fatpsncode";// 上级编码
    public final static String TOPNAME = "topname";// 上级姓名
    public final static String FATDEPTCODE = "fatdeptcode";// 上级部门编码
    public final static String FATDEPTNAME = "fatdeptname";// 上级部门名称
    public final static String POSTNAME = "postname";// 岗位名称
    public final static String POSTCODE = "postcode";// 岗位编码
    public final static String SEX = "sex";// 性别
    public final static String MODIFIEDTIME = "modifiedtime";// 最后修改时间
    public final static String CITY_NAME = "city_name";// 所属城市
    public final static String USER_ICON = "user_icon";
    public final static String PINYINNAME = "pinyinname";
    public final static String ENDDATE = "enddate";//离职时间
    public final static String ISMAINJOB = "ismainjob";//主岗标志
    public final static String PSNENDFLAG = "psnendflag";//员工当前行是否为最新
    public final static String POSTSTAT = "poststat";//员工状态

    private String id;
    private String deptcode;// dept_code
    private String deptname; // 部门 dept_name
    private String sex;// sex
    private String psnname; // 姓名 psnname
    private String postcode; // 岗位编码 postcode
    private String postname; // 名称 postname
    private String poststat; // poststat
    private String enddate; // 最后工作日 enddate
    private String city_name; // 所属城市 city_name
    private String email; // 邮箱
    private String fatpsnname; // 主管name fatpsnname
    private String fatpsncode; // 主管code fatpsncode
    private String fatdeptname; // fatdeptname
    private String fatdeptcode; // fatdeptcode
    private String workcode; // 工号 workcode
    private String mobile; // 手机号码 mobile
    private String modifiedtime; // 最后更新时间 updateTime
    private String user_icon; // 用户头像图片URL
    private String ismainjob;
    private String pinyinname;
    private String pk_org;
    private String username;
    /**
     * Per-instance selection state, kept apart from the directory data and left out of equals.
     */
    protected boolean isSelected = false;
    private String psnendflag;//员工当前行是否为最新
    
    public Contact() {
    }

    /**
     * Calls moveToNext itself, so each call consumes one row. It returns null when the cursor is
     * null or has no next row, which lets a caller loop until null. Post code, post status, end
     * date and pinyin name are not read here and stay null.
     */
    public static Contact fromCursor(Cursor cursor) {
        Contact contact = null;
        if (cursor != null && cursor.moveToNext()) {
            contact = new Contact();
            contact.setId(getColumnValue(cursor, ID));
            contact.setWorkcode(getColumnValue(cursor, WORKCODE));
            contact.setPsnname(getColumnValue(cursor, PSNNAME));
            contact.setSex(getColumnValue(cursor, SEX));
            contact.setPostname(getColumnValue(cursor, POSTNAME));
            contact.setDeptcode(getColumnValue(cursor, DEPTCODE));
            contact.setDeptname(getColumnValue(cursor, DEPTNAME));
            contact.setEmail(getColumnValue(cursor, EMAIL));
            contact.setMobile(getColumnValue(cursor, MOBILE));
            contact.setFatpsncode(getColumnValue(cursor, FATPSNCODE));
            contact.setFatdeptcode(getColumnValue(cursor, FATDEPTCODE));
            contact.setFatdeptname(getColumnValue(cursor, FATDEPTNAME));
            contact.setCity_name(getColumnValue(cursor, CITY_NAME));
            contact.setUser_icon(getColumnValue(cursor, USER_ICON));
            contact.setFatpsnname(getColumnValue(cursor, TOPNAME));
            // The organisation key read here is "Pk_org", with a capital P, unlike Department's
            // "pk_org".
            contact.setPk_org(getColumnValue(cursor, PK_ORG));
        }
        return contact;
    }

    /**
     * Unlike fromCursor, this throws JSONException instead of returning null, and only when the
     * text is not a JSON object. optString yields "" for absent keys, so fields are never null
     * afterwards.
     */
    public static Contact fromJson(String contactInfo) throws JSONException {
        JSONObject contactJSON = new JSONObject(contactInfo);
        Contact contact = new Contact();
        contact.setId(contactJSON.optString(ID));
        // The department code, department name, modified time and organisation come from the keys
        // "dept_code", "dept_name", "updateTime" and "orgcode", not from the column constants.
        contact.setDeptcode(contactJSON.optString("dept_code"));
        contact.setPostname(contactJSON.optString(POSTNAME));
        contact.setEnddate(contactJSON.optString(ENDDATE));
        contact.setCity_name(contactJSON.optString(CITY_NAME));
        contact.setEmail(contactJSON.optString("eamil"));
        contact.setFatpsnname(contactJSON.optString("fatpsnname"));
        contact.setFatpsncode(contactJSON.optString(FATPSNCODE));
        contact.setPoststat(contactJSON.optString(POSTSTAT));
        contact.setUser_icon(contactJSON.optString(USER_ICON));
        contact.setFatdeptname(contactJSON.optString("fatdeptname"));
        contact.setWorkcode(contactJSON.optString(WORKCODE));
        contact.setSex(contactJSON.optString(SEX));
        contact.setPostcode(contactJSON.optString(POSTCODE));
        contact.setDeptname(contactJSON.optString("dept_name"));
        contact.setModifiedtime(contactJSON.optString("updateTime"));
        String psnName = contactJSON.optString(PSNNAME);
        contact.setPsnname(psnName);
        contact.setFatdeptcode(contactJSON.optString(FATDEPTCODE));
        contact.setIsmainjob(contactJSON.optString(ISMAINJOB));
        contact.setPsnendflag(contactJSON.optString(PSNENDFLAG));
        contact.setPk_org(contactJSON.optString("orgcode"));
        // The pinyin name is derived from the person's name through PinYinUtils, so it always
        // follows psnname from the same JSON.
        contact.setPinyinname(PinYinUtils.getPinYin(psnName));
        return contact;
    }

    /**
     * Two contacts match when their ids are equal. TextUtils.equals also treats two null ids as
     * equal, so contacts built without an id all compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Contact)) {
            return false;
        }
        Contact other = (Contact)o;
        return TextUtils.equals(getId(), other.getId());
    }

    /**
     * The getters, setters
     */
    public String getCity_name() {
        return city_name;
    }

    public String getDeptcode() {
        // The comparison ignores case, so "NULL" is also mapped to "".
        if (deptcode == null || "null".equalsIgnoreCase(deptcode)) {
            return "";
        }
        return deptcode;
    }

    public String getDeptname() {
        if (deptname == null || "null".equalsIgnoreCase(deptname)) {
            return "";
        }
        return deptname;
    }

    public String getEmail() {
        // Unlike the other normalising getters, this returns null rather than "" when there is no
        // usable address.
        if (email == null || "null".equalsIgnoreCase(email)) {
            return null;
        }
        return email;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getFatdeptcode() {
        return fatdeptcode;
    }

    public String getFatdeptname() {
        return fatdeptname;
    }

    public String getFatpsncode() {
        // Also returns "" when the superior code equals the person's own work code, so a
        // self-reference shows as having no superior.
        if (TextUtils.isEmpty(fatpsncode) || "null".equals(fatpsncode)
                || fatpsncode.equals(workcode)) {
            return "";
        }

        return fatpsncode;
    }

    public String getFatpsnname() {
        // The name is hidden under the same self-reference rule as getFatpsncode, checking the
        // code rather than the name.
        if (TextUtils.isEmpty(fatpsnname) || "null".equals(fatpsnname)
                || (fatpsncode != null && fatpsncode.equals(workcode))) {
            return "";
        }
        return fatpsnname;
    }

    public String getId() {
        return id;
    }

    public String getIsmainjob() {
        return ismainjob;
    }

    public String getMobile() {
        // A fully masked "******" number is treated like a missing one.
        if (TextUtils.isEmpty(mobile) || "null".equals(mobile) || "******".equals(mobile)) {
            return "";
        }
        return mobile;
    }

    public String getModifiedtime() {
        return modifiedtime;
    }

    public String getPinyinname() {
        return pinyinname;
    }

    public String getPk_org() {
        return pk_org;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getPostname() {
        if (postname == null || "null".equals(postname)) {
            return "";
        }
        return postname;
    }

    public String getPoststat() {
        return poststat;
    }

    public String getPsnendflag() {
        return psnendflag;
    }

    public String getPsnname() {
        if (TextUtils.isEmpty(psnname)) {
            return "";
        }
        return psnname;
    }

    public String getSex() {
        return sex;
    }

    public String getUser_icon() {
        if (TextUtils.isEmpty(user_icon) || "null".equals(user_icon)) {
            return "";
        }
        return user_icon;
    }

    public String getUsername() {
        if (!TextUtils.isEmpty(username)) {
            return username;
        } else { // 从邮箱中分析人员
            if (!TextUtils.isEmpty(email) && !"null".equals(email)) {
                int atIndex = email.indexOf('@');
                if (atIndex > 0) {
                    username = email.substring(0, atIndex);
                    return username;
                }
                return email;
            }
            return "";
        }
    }

    public String getWorkcode() {
        return workcode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setDeptcode(String deptcode) {
        this.deptcode = deptcode;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setFatdeptcode(String fatdeptcode) {
        this.fatdeptcode = fatdeptcode;
    }

    public void setFatdeptname(String fatdeptname) {
        this.fatdeptname = fatdeptname;
    }

    public void setFatpsncode(String fatpsncode) {
        this.fatpsncode = fatpsncode;
    }

    public void setFatpsnname(String fatpsnname) {
        this.fatpsnname = fatpsnname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsmainjob(String ismainjob) {
        this.ismainjob = ismainjob;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setModifiedtime(String modifiedtime) {
        this.modifiedtime = modifiedtime;
    }

    public void setPinyinname(String pinyinname) {
        this.pinyinname = pinyinname;
    }

    public void setPk_org(String orgcode) {
        this.pk_org = orgcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setPostname(String postname) {
        this.postname = postname;
    }

    public void setPoststat(String poststat) {
        this.poststat = poststat;
    }

    public void setPsnendflag(String psnendflag) {
        this.psnendflag = psnendflag;
    }

    public void setPsnname(String psnname) {
        this.psnname = psnname;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWorkcode(String workcode) {
        this.workcode = workcode;
    }

    /**
     * Joins the raw fields rather than the normalising getters, so missing values print as "null".
     */
    public String toString() {
        return psnname + ", " + postname;
    }
}
