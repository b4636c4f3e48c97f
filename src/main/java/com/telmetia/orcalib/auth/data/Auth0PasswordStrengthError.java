/*
 * AuthError subclass whose structured description feeds Rules.getLocalizedMessage when building
 * readable text.
 */
package com.telmetia.orcalib.auth.data;

public class Auth0PasswordStrengthError extends AuthError {

    public Description description;
    public boolean verified;
}
