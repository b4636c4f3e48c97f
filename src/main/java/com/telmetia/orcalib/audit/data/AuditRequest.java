/*
 * Carries the parameters of an audit search: page and item count, a start and end date, filters on
 * users, devices, event keys and category keys, and an ordered list of AuditSortRequest sort
 * entries. The numeric fields are boxed Integer values that start as null, while their getters
 * return int.
 */
package com.telmetia.orcalib.audit.data;

import com.telmetia.orcalib.common.mapper.GsonMappedObject;

import java.util.ArrayList;

public class AuditRequest extends GsonMappedObject {
    public static final int AUDIT_EVENT_ALL = 2;
    public static final String CATEGORY_CREDENTIAL_AUDITS = "Credential Audits";

    public enum AuditType {
        ACTIVITIES, DIAGNOSTICS
    }

    /**
     * Each boxed field stays null until its setter is called.
     */
    private Integer auditEventType;
    private Integer page;
    private Integer items;
    /**
     * Dates are kept as strings with no format check here, so the caller must supply the text the
     * receiving side expects.
     */
    private String endDate;
    private String startDate;
    private ArrayList<String> users;
    private ArrayList<String> devices;
    private ArrayList<Integer> auditEventKeys;
    private ArrayList<String> auditEventCategoryKeys;
    private ArrayList<AuditSortRequest> orderBy;

    /**
     * Left empty; this request adds nothing in this hook.
     */
    @Override
    public void AddExcludeFieldNames() {

    }

    // region Getters
    public ArrayList<String> getAuditEventCategoryKeys() {
        return auditEventCategoryKeys;
    }

    public ArrayList<Integer> getAuditEventKeys() {
        return auditEventKeys;
    }

    /**
     * Unboxes auditEventType, so calling it before setAuditEventType throws a
     * NullPointerException; getItems and getPage have the same precondition.
     */
    public int getAuditEventType() {
        return auditEventType;
    }

    public ArrayList<String> getDevices() {
        return devices;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getItems() {
        return items;
    }

    public ArrayList<AuditSortRequest> getOrderBy() {
        return orderBy;
    }

    public int getPage() {
        return page;
    }

    public String getStartDate() {
        return startDate;
    }

    public ArrayList<String> getUsers() {
        return users;
    }
    // endregion

    // region Setters
    public void setAuditEventCategoryKeys(ArrayList<String> auditEventCategoryKeys) {
        this.auditEventCategoryKeys = auditEventCategoryKeys;
    }

    public void setAuditEventKeys(ArrayList<Integer> auditEventKeys) {
        this.auditEventKeys = auditEventKeys;
    }

    public void setAuditEventType(int auditEventType) {
        this.auditEventType = auditEventType;
    }

    public void setDevices(ArrayList<String> devices) {
        this.devices = devices;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setItems(int items) {
        this.items = items;
    }

    public void setOrderBy(ArrayList<AuditSortRequest> orderBy) {
        this.orderBy = orderBy;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUsers(ArrayList<String> users) {
        this.users = users;
    }
    // endregion
}
