/*
 * Plain data holder for a department record as a tree node. It carries its own key, type, code and
 * name, its parent organisation and parent code and name, principal, version fields, display order
 * and enable state. No parsing, equality or defaults are defined here, so every field starts null
 * until its setter is called. Unlike Department, it has no cursor factory and no equals override,
 * so two Dept instances are equal only when they are the same object.
 */
package me.ele.qichat.app.bean;

import me.ele.qichat.app.contacts.TreeNode;

public class Dept extends TreeNode {

    private String pk_dept;
    private String one_name;
    private String pk_dept_type;
    private String dept_code;
    private String dept_name;
    private String pk_fatherorg;
    private String fathercode;
    private String one_code;
    private String principal;
    private String pk_vid;
    /**
     * Display order is kept as a string, so sorting on it compares text rather than numbers unless
     * the caller converts it.
     */
    private String displayorder;
    private String pk_org;
    private String pk_group;
    private String vno;
    private String fathername;
    /**
     * Enable state is stored as raw text, and its values are interpreted elsewhere.
     */
    private String enablestate;

    public String getDept_code() {
        return dept_code;
    }

    public String getDept_name() {
        return dept_name;
    }

    public String getDisplayorder() {
        return displayorder;
    }

    public String getEnablestate() {
        return enablestate;
    }

    public String getFathercode() {
        return fathercode;
    }

    public String getFathername() {
        return fathername;
    }

    public String getOne_code() {
        return one_code;
    }

    public String getOne_name() {
        return one_name;
    }

    public String getPk_dept() {
        return pk_dept;
    }

    public String getPk_dept_type() {
        return pk_dept_type;
    }

    public String getPk_fatherorg() {
        return pk_fatherorg;
    }

    public String getPk_group() {
        return pk_group;
    }

    public String getPk_org() {
        return pk_org;
    }

    public String getPk_vid() {
        return pk_vid;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getVno() {
        return vno;
    }

    public void setDept_code(String dept_code) {
        this.dept_code = dept_code;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    public void setEnablestate(String enablestate) {
        this.enablestate = enablestate;
    }

    public void setFathercode(String fathercode) {
        this.fathercode = fathercode;
    }

    public void setFathername(String fathername) {
        this.fathername = fathername;
    }

    public void setOne_code(String one_code) {
        this.one_code = one_code;
    }

    public void setOne_name(String one_name) {
        this.one_name = one_name;
    }

    public void setPk_dept(String pk_dept) {
        this.pk_dept = pk_dept;
    }

    public void setPk_dept_type(String pk_dept_type) {
        this.pk_dept_type = pk_dept_type;
    }

    public void setPk_fatherorg(String pk_fatherorg) {
        this.pk_fatherorg = pk_fatherorg;
    }

    public void setPk_group(String pk_group) {
        this.pk_group = pk_group;
    }

    public void setPk_org(String pk_org) {
        this.pk_org = pk_org;
    }

    public void setPk_vid(String pk_vid) {
        this.pk_vid = pk_vid;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public void setVno(String vno) {
        this.vno = vno;
    }
}
