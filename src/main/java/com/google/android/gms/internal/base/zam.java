/*
 * Holds one shared instance, created at class load, behind a static accessor.
 */
package com.google.android.gms.internal.base;

public final class zam {
    public static volatile zao zarq = null;

    public static zal zacv() {
        return zarq;
    }

    static {
        zarq = new zao();
    }
}
