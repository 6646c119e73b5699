/*
 * Gson target for the licence check's reply: a token for later requests and the result text.
 */
package com.selranix.shop.gui.update.network;

/**
 * The licence check's answer: a token for later requests and the result text.
 */
public class JwtResponseModel {
    private String token;
    private String result;

    public String getToken() {
        return token;
    }

    public String getResult() {
        return result;
    }
}
