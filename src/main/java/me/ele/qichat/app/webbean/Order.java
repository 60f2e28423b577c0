/*
 * Holds one approval-workflow record as strings, with a getter and setter per field. Several
 * getters choose between alternative fields, so callers get one value whichever set of keys was
 * filled: document number falls back to order_no, workflow code to workflow_id, category to
 * mapped_document_type, order type to workflow_category_desc and creation date to
 * creation_date_desc. Some getters turn null into an empty string while others pass null through,
 * so callers must check which kind they use.
 */
package me.ele.qichat.app.webbean;

import android.text.TextUtils;

import com.support.util.Logger;

public class Order {

    private String rn;
    private String instance_id;
    private String instance_param;
    private String instance_desc;
    private String id;
    private String status;
    private String record_id;
    private String unit_name;
    private String node_id;
    private String first_unit_name;
    private String first_unit_id;
    private String apply_date_view;
    private String last_approved_name;
    private String order_type;
    private String approve_count;
    private String apply_date;
    private String instance_amount;
    private String flowtype;
    private String current_node;
    private String date_from;
    private String date_to;

    private String document_number;
    private String employee_desc;

    private String workflow_id;
    private String workflow_code;

    private String curr_approve_name;
    private String user_id;
    private String user_name;
    private String workflow_name;
    private String workflow_category;// 类型

    private String company_name;
    /**
     * Starts false, and in this class only setHandled changes it; no other field affects it.
     */
    private boolean isHandled = false;
    /**
     * creation_date_desc, order_no and workflow_category_desc have no accessors here; they are
     * read only as fallbacks inside getCreation_date_view, getDocument_number and getOrder_type.
     */
    private String creation_date_desc;
    private String mapped_document_type;
    private String order_no;
    private String creation_date_view;
    /**
     * A separate field from user_name: setUserName and getUserName touch only this one, while
     * getUser_name and setUser_name touch only user_name.
     */
    private String username;
    private String workflow_category_desc;

    public String getRn() {
        return rn;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    public String getInstance_id() {
        return instance_id;
    }

    public void setInstance_id(String instance_id) {
        this.instance_id = instance_id;
    }

    public String getInstance_param() {
        return instance_param;
    }

    public void setInstance_param(String instance_param) {
        this.instance_param = instance_param;
    }

    public String getInstance_desc() {
        return instance_desc;
    }

    public void setInstance_desc(String instance_desc) {
        this.instance_desc = instance_desc;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Null is returned as an empty string so callers can concatenate or compare without a null
     * check; the stored field stays null.
     */
    public String getRecord_id() {
        return record_id == null ? "" : record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getNode_id() {
        return node_id;
    }

    public void setNode_id(String node_id) {
        this.node_id = node_id;
    }

    public String getFirst_unit_name() {
        return first_unit_name;
    }

    public void setFirst_unit_name(String first_unit_name) {
        this.first_unit_name = first_unit_name;
    }

    public String getFirst_unit_id() {
        return first_unit_id;
    }

    public void setFirst_unit_id(String first_unit_id) {
        this.first_unit_id = first_unit_id;
    }


    public String getApply_date() {
        return apply_date;
    }

    public String getApply_date_view() {
        return apply_date_view;
    }

    public void setApply_date_view(String apply_date_view) {
        this.apply_date_view = apply_date_view;
    }

    public String getLast_approved_name() {
        return last_approved_name;
    }

    public void setLast_approved_name(String last_approved_name) {
        this.last_approved_name = last_approved_name;
    }

    /**
     * Prefers order_type, then workflow_category_desc; when both are null the result is null, not
     * an empty string as in getDocument_number.
     */
    public String getOrder_type() {
        return order_type != null ? order_type
                : (workflow_category_desc != null ? workflow_category_desc : order_type);
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getApprove_count() {
        return approve_count;
    }

    public void setApprove_count(String approve_count) {
        this.approve_count = approve_count;
    }

    public void setApply_date(String apply_date) {
        this.apply_date = apply_date;
    }

    public String getInstance_amount() {
        return instance_amount;
    }

    public void setInstance_amount(String instance_amount) {
        this.instance_amount = instance_amount;
    }

    /**
     * Same null-to-empty rule as getRecord_id.
     */
    public String getFlowtype() {
        return flowtype == null ? "" : flowtype;
    }

    public void setFlowtype(String flowtype) {
        this.flowtype = flowtype;
    }

    public String getCurrent_node() {
        return current_node;
    }

    public void setCurrent_node(String current_node) {
        this.current_node = current_node;
    }

    public String getDate_from() {
        return date_from;
    }

    public void setDate_from(String date_from) {
        this.date_from = date_from;
    }

    public String getDate_to() {
        return date_to;
    }

    public void setDate_to(String date_to) {
        this.date_to = date_to;
    }

    /**
     * Three-step fallback: document_number if set, else order_no, else an empty string. Only null
     * triggers a step, so an empty document_number still wins; e.g. document_number null and
     * order_no "A1" gives "A1".
     */
    public String getDocument_number() {
        return document_number != null ? document_number
                : (order_no != null ? order_no : "");
    }

    public void setDocument_number(String document_number) {
        this.document_number = document_number;
    }

    public String getEmployee_desc() {
        return employee_desc;
    }

    public void setEmployee_desc(String employee_desc) {
        this.employee_desc = employee_desc;
    }

    public String getWorkflow_id() {
        return workflow_id;
    }

    public void setWorkflow_id(String workflow_id) {
        this.workflow_id = workflow_id;
    }

    /**
     * Never returns null; an unset id reads as an empty string.
     */
    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {

        this.id = id;
    }

    public String getCurr_approve_name() {
        return curr_approve_name;
    }

    public void setCurr_approve_name(String curr_approve_name) {
        this.curr_approve_name = curr_approve_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getWorkflow_name() {
        return workflow_name;
    }

    public void setWorkflow_name(String workflow_name) {
        this.workflow_name = workflow_name;
    }

    /**
     * Unlike the null checks elsewhere, TextUtils.isEmpty treats both null and "" as missing, so
     * an empty category falls back to the raw mapped_document_type field, which may itself be null
     * because the empty-string default of getMapped_document_type is not applied here.
     */
    public String getWorkflow_category() {
        return TextUtils.isEmpty(workflow_category) ? mapped_document_type : workflow_category;
    }

    public void setWorkflow_category(String workflow_category) {
        this.workflow_category = workflow_category;
    }

    /**
     * Falls back to workflow_id, then to an empty string; only null triggers each step, so an
     * empty workflow_code is returned as is.
     */
    public String getWorkflow_code() {
        return workflow_code != null ? workflow_code : (workflow_id != null ? workflow_id : "");

    }

    public void setWorkflow_code(String workflow_code) {
        this.workflow_code = workflow_code;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    /**
     * Logs the view value on every call, including null. Only a null creation_date_view falls back
     * to creation_date_desc; an empty string is returned unchanged.
     */
    public String getCreation_date_view() {
        Logger.i("creation_data_view:" + creation_date_view);
        return creation_date_view == null ? creation_date_desc : creation_date_view;
    }

    public void setCreation_date_view(String creation_date_view) {
        this.creation_date_view = creation_date_view;
    }

    public boolean isHandled() {
        return isHandled;
    }

    public void setHandled(boolean isHandled) {
        this.isHandled = isHandled;
    }

    /**
     * Returns an empty string for null; getWorkflow_category reads the field directly and so does
     * not get this default.
     */
    public String getMapped_document_type() {
        return mapped_document_type == null ? "" : mapped_document_type;
    }

    public void setMapped_document_type(String mapped_document_type) {
        this.mapped_document_type = mapped_document_type;
    }

    public void setUserName(String userName) {
        this.username = userName;
    }

    public String getUserName() {
        return username;
    }
}
