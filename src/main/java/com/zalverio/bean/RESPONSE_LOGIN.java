/*
 * Holds the logged-in user's id, the session token and its expiry as a long; all three are
 * read-only.
 */
package com.zalverio.bean;

/**
 * The answer to a login or register: who is logged in, the token and when it expires.
 */
public class RESPONSE_LOGIN {
    private String user_id;
    private String token;
    private long expire;

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public long getExpire() {
        return expire;
    }
}
