package com.telmetia.orcalib.common.data;

/**
 * Common parent of every mediator. It also holds intent keys that all mediators share.
 */
public interface Mediator {

    /**
     * Use for intent extra to define file name.
     */
    String ORCA_EXTRA_FILENAME = "intent.extra.filename";

}
