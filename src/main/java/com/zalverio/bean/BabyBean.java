/*
 * Serializable, read-only record of a baby holding id, name and avatar; no constructor or setter
 * fills them here, and the id is held as a string.
 */
package com.zalverio.bean;

import java.io.Serializable;

/**
 * A baby of the logged-in user.
 */
public class BabyBean implements Serializable {
    private String baby_id;
    private String name;
    private String avatar;

    public String getBaby_id() {
        return baby_id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
