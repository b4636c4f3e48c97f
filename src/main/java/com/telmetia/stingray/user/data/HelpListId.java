/*
 * Identifies each entry a help list can offer, one constant per entry.
 */
package com.telmetia.stingray.user.data;

public enum HelpListId {
    TECHSUPPORT, YOUTUBE, FEEDBACK, HOWTO, SENDLOG;
}
