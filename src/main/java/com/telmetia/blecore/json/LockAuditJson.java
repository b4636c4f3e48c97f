/*
 * Gson-mapped holder for a list of LockAudit entries and an nxtDbVerTS string, with JSON keys
 * taken from the field names. fromJson and toJson build a new Gson each call. getCount reports 0
 * when the list was never set or was absent from the parsed JSON.
 */
package com.telmetia.blecore.json;

import com.telmetia.blecore.data.LockAudit;
import com.google.gson.Gson;

import java.util.ArrayList;

public class LockAuditJson {

    private ArrayList<LockAudit> audits;
    private String nxtDbVerTS;

    public static LockAuditJson fromJson(final String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, LockAuditJson.class);
    }

    public static String toJson(final LockAuditJson auditJson) {
        Gson gson = new Gson();
        return gson.toJson(auditJson);
    }

    public ArrayList<LockAudit> getAudits() {
        return audits;
    }

    public int getCount() {
        int count = 0;
        if (audits != null) {
            count = audits.size();
        }
        return count;
    }

    public String getNxtDbVerTS() {
        return nxtDbVerTS;
    }

    public void setAudits(final ArrayList<LockAudit> audits) {
        this.audits = audits;
    }

    public void setNxtDbVerTS(String nxtDbVerTS) {
        this.nxtDbVerTS = nxtDbVerTS;
    }
}
