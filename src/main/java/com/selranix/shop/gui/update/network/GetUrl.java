/*
 * Runs one GET and keeps the body as text; callers call start() first, then read getResult() or
 * isBadInternet().
 */
package com.selranix.shop.gui.update.network;

import com.solratia.client.impl.InternetCommon;

import library.CheckSSL;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * A GET whose body is kept as text; the token goes as Authorization.
 */
public class GetUrl extends InternetCommon {
    private final String url;
    private String result;
    private boolean badInternet = false;

    public GetUrl(String url) {
        this.url = url;
    }

    public void start() {
        HttpGet get = new HttpGet(url);
        // With no token set, the request is sent without the header.
        if (token != null) {
            get.setHeader("Authorization", token);
        }
        // Both the client and the response are closed when the block ends, whether it succeeds or
        // fails.
        try (CloseableHttpClient client = CheckSSL.client(); CloseableHttpResponse response = client.execute(get)) {
            // The body is decoded as UTF-8 regardless of what the response declares.
            result = EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            System.out.println("GetUrl " + e.getMessage());
            // Any failure sets the flag and leaves result null.
            badInternet = true;
        }
    }

    public String getResult() {
        return result;
    }

    public boolean isBadInternet() {
        return badInternet;
    }
}
