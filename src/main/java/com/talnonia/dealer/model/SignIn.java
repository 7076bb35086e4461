package com.talnonia.dealer.model;

/**
 * Login reply: the session token and the signed-in user (obj), saved as TAG_TOKEN and TAG_MEMBER.
 */
public class SignIn {
    private String mobile;
    private User obj;
    private String token;

    public String getMobile() {
        return mobile;
    }

    public User getObj() {
        return obj;
    }

    public String getToken() {
        return token;
    }
}
