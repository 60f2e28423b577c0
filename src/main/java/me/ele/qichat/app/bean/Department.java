/*
 * Represents one department as a tree node, read from a database cursor row whose column names are
 * the static constants. Identity is the pair of department code and organisation: equals and
 * hashCode both use only those two fields, so the class works as a key in hash-based collections.
 * All values are kept as strings, including the count and level.
 */
package me.ele.qichat.app.bean;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;

import me.ele.qichat.app.contacts.TreeNode;

public class Department extends TreeNode implements Serializable {
    public final static String DEPT_CODE = "dept_code";
    public final static String DEPT_NAME = "dept_name";
    public final static String DEPT_PRINCIPAL = "dept_principal";
    public final static String CODE_PRINCIPAL = "code_principal";
    public final static String PARENT_CODE = "parent_code";
    public final static String CNT = "cnt";
    public final static String LEVS = "LEVS";
    public final static String PK_ORG = "pk_org";
    public final static String DEPT_NAME_PY = "dept_name_py";

    private String dept_code; // 部门编码
    private String dept_name;
    private String dept_name_py;
    private String dept_principal;
    private String code_principal;
    private String parent_code;
    private String cnt;
    private String levs; // dept level
    private String pk_org;

    /**
     * Advances the cursor one row per call and returns null once the cursor is null or exhausted.
     * dept_name_py is not read and stays null.
     */
    public static Department fromCursor(Cursor cursor) {
        Department department = null;
        if (cursor != null && cursor.moveToNext()) {

            department = new Department();

            department.setDept_code(getColumnValue(cursor, Department.DEPT_CODE));
            department.setDept_name(getColumnValue(cursor, Department.DEPT_NAME));
            department.setDept_principal(getColumnValue(cursor,
                    Department.DEPT_PRINCIPAL));
            department.setCode_principal(getColumnValue(cursor,
                    Department.CODE_PRINCIPAL));
            department.setParent_code(getColumnValue(cursor, Department.PARENT_CODE));
            department.setCnt(getColumnValue(cursor, Department.CNT));
            department.setLevs(getColumnValue(cursor, Department.LEVS));
            department.setPk_org(getColumnValue(cursor, Department.PK_ORG));
        }
        return department;
    }

    @Override
    public boolean equals(Object o) {
        // Both dept_code and pk_org must match, so the same code under two organisations gives two
        // distinct departments. TextUtils.equals counts null as equal to null.
        if (o instanceof Department) {
            return TextUtils.equals(getDept_code(), ((Department)o).getDept_code())
                    && TextUtils.equals(getPk_org(), ((Department)o).getPk_org());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hash of dept_code, or 0 when it is null, combined with pk_org's hash. For example, a
        // null code with a null org gives 31 * 0 + 0 = 0. This matches equals because it uses the
        // same two fields.
        int result = dept_code != null ? dept_code.hashCode() : 0;
        return 31 * result + (pk_org != null ? pk_org.hashCode() : 0);
    }

    public String getCnt() {
        return cnt;
    }

    public String getCode_principal() {
        return code_principal;
    }

    public String getDept_code() {
        return dept_code;
    }

    public String getDept_name() {
        return dept_name;
    }

    public String getDept_principal() {
        return dept_principal;
    }

    public String getLevs() {
        return levs;
    }

    public String getParent_code() {
        return parent_code;
    }

    public String getPk_org() {
        return pk_org;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public void setCode_principal(String code_principal) {
        this.code_principal = code_principal;
    }

    public void setDept_code(String dept_code) {
        this.dept_code = dept_code;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public void setDept_principal(String dept_principal) {
        this.dept_principal = dept_principal;
    }

    public void setLevs(String levs) {
        this.levs = levs;
    }

    public void setParent_code(String parent_code) {
        this.parent_code = parent_code;
    }

    public void setPk_org(String orgcode) {
        this.pk_org = orgcode;
    }

    /**
     * Shows only the name, count and level, which is enough to tell tree entries apart while
     * debugging.
     */
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(", dept_name : ").append(dept_name).append(", cnt: ")
                .append(cnt).append(", LEVS:").append(levs);
        return strBuilder.toString();
    }
}
