/*
 * AuthError subclass that adds a plain string description to the shared code, name and status
 * fields.
 */
package com.telmetia.orcalib.auth.data;

public class Auth0BadRequestError extends AuthError {

    public String description;
}
