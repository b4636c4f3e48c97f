package com.telmetia.orcalib.user.data;

/**
 * Body of the change-password request: the server mails a reset link to the email.
 */
public class ChangePassword {
    public String email;
    public String scope;
    public String connection;
}
