/*
 * Describes one sort key for an audit query as a field name and a direction, both plain strings.
 * The nested enums list the expected values, and their name() gives the matching text, for example
 * AuditSortDirValues.desc.name() yields "desc"; the setters accept any string.
 */
package com.telmetia.orcalib.audit.data;

public class AuditSortRequest {
    public String getFieldName() {
        return fieldName;
    }

    public String getSortDir() {
        return sortDir;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setSortDir(String sortDir) {
        this.sortDir = sortDir;
    }

    private String fieldName;
    private String sortDir;

    public enum SortFieldNameValues{
        DeviceName,
        FirstName,
        LastName,
        AuditEvent,
        AuditDateTime
    }

    public enum AuditSortDirValues {
        asc,
        desc
    }
}
