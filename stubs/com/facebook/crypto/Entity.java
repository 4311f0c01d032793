// Stands in for Conceal's Entity (com.facebook.conceal:conceal): the name a stream is bound to.
package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

public class Entity {

    private final String name;

    public Entity(String name) {
        this.name = name;
    }

    byte[] getBytes() {
        return name.getBytes(StandardCharsets.UTF_16);
    }
}
