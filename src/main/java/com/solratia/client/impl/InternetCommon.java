/*
 * Base of the request classes, holding the token and a shared Gson instance.
 */
package com.solratia.client.impl;

import com.google.gson.Gson;

/**
 * Base of the request classes: the token sent as Authorization, and a Gson.
 */
public class InternetCommon {
    /**
     * Null until setToken is called; subclasses send a header only when it is set.
     */
    protected String token;
    protected Gson gson = new Gson();

    public void setToken(String token) {
        this.token = token;
    }

    protected void sleep(int seconds) {
        try {
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interrupt after this
            // returns.
            Thread.currentThread().interrupt();
        }
    }
}
