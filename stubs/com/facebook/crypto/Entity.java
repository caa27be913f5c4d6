// Stand-in for Facebook Conceal (com.facebook.crypto.Entity): names what is encrypted; its bytes
// are bound to the cipher text as associated data.
package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

public class Entity {

    private final byte[] bytes;

    private Entity(byte[] bytes) {
        this.bytes = bytes;
    }

    public static Entity create(String name) {
        return new Entity(name.getBytes(StandardCharsets.UTF_16));
    }

    public byte[] getBytes() {
        return bytes.clone();
    }
}
