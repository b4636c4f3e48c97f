/*
 * Base error shape with code, name and status code, all kept as strings.
 */
package com.telmetia.orcalib.auth.data;

public class AuthError {

    public String code;

    public String name;

    public String statusCode;
}
