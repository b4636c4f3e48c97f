package com.telmetia.orcalib.common.exception;

/**
 * Exception thrown when resources are not Authorized
 */
public class UnAuthorizedException extends Exception {
    /**
     * A checked exception, so callers must catch it or declare it.
     */
    public UnAuthorizedException(String message) {
        super(message);
    }
}
