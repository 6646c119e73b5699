/*
 * Gson target for a reply that carries only a keyActive string.
 */
package com.bean;

public class KeyActive {
    private String keyActive;

    public String getKeyActive() {
        return keyActive;
    }
}
