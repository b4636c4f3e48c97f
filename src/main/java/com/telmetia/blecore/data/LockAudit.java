package com.telmetia.blecore.data;

/**
 * One audit record in a lock's audit batch (LockAuditJson.audits). The batches are counted and
 * handed on as the lock's raw JSON, so no field of a record is read here.
 */
public class LockAudit {
}
