/*
 * Sub-entry of a rule; getLocalizedMessage appends each message on its own line after an asterisk.
 */
package com.telmetia.orcalib.auth.data;

public class Items {
    public String code;
    public String message;
    public boolean verified;
}
