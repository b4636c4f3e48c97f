package com.telmetia.orcalib.auth.data;

/**
 * Body of the sign-up call; the field names are the JSON names.
 */
public class Signup {
    public String email;
    public String password;
    public String username;
    public String scope;
    public String connection;
    public boolean auto_login;
    public String tenant;
}
