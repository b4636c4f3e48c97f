/*
 * Holds the rules array that Rules.getLocalizedMessage walks in order.
 */
package com.telmetia.orcalib.auth.data;

public class Description {
    public Rules[] rules;
}
