/*
 * Sends an object as a JSON POST on a worker thread and blocks the caller until that thread ends.
 * The stored cookies go with the request, and the inherited token goes into the Authorization
 * header when set. The reply document is returned and kept. status() reports -1 before any attempt
 * has finished, 0 after a reply and 1 after an exception. Because HTTP errors are ignored, a 4xx
 * or 5xx reply still parses into a document and yields state 0.
 */
package com.solratia.client.impl;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import library.CheckSSL;
import library.LogV2;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class JsoupPostObjectRequest  extends InternetCommon {
    private Document doc;
    private int state = -1;
    /**
     * Milliseconds; passed to Jsoup as the connect and read timeout.
     */
    private int timeout = 120000;
    private int id;
    /**
     * If Gson throws, jsonBody keeps its previous value, which is "{}" before the first successful
     * call.
     */
    private String jsonBody = "{}";
    private Map<String, String> cookies = new HashMap<>();

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns null if no reply arrived. It waits for the worker, which the connection timeout
     * (120000 ms by default) ends.
     */
    public Document post(final String url, final String useragent, final Object postData) {
        try {
        jsonBody = new Gson().toJson(postData);
                  System.out.println(jsonBody);
    } catch (Exception e) {
        e.printStackTrace();
    }
    // Cleared first, so a failed attempt returns null rather than the previous reply.
    doc = null;
    Thread aThread = new Thread(() -> { //create new Thread
        try {
            Connection connection;
            // With a user agent, the body is serialised again with the inherited gson. Without
            // one, the jsonBody computed above is sent.
            if (useragent != null) {
                connection = Jsoup.connect(url)
                    .userAgent(useragent).ignoreContentType(true).cookies(cookies).ignoreHttpErrors(true).sslSocketFactory(CheckSSL.sslSocketFactory).followRedirects(true)
                    .timeout(timeout).header("Accept-Charset", "UTF-8")
                    .header("accept", "application/json")
                    .header("Content-type", "application/json")
                    .requestBody(gson.toJson(postData));
            } else {
                connection = Jsoup.connect(url)
                    .cookies(cookies)
                    .ignoreContentType(true).followRedirects(true).ignoreHttpErrors(true).sslSocketFactory(CheckSSL.sslSocketFactory)
                    .timeout(timeout).header("Accept-Charset", "UTF-8")
                    .header("Accept", "application/json")
                    .header("Content-type", "application/json")
                    .requestBody(jsonBody);
            }
            // Added after the Accept and Content-type headers; the token value is sent as is, with
            // no scheme prefix added.
            if (token != null) {
                System.out.println("Authorization header set");
                connection.header("Authorization", token);
            }
            // A null postData throws here, which the catch turns into state 1 and a null return.
            LogV2.append("log/post.txt", "JsoupPostObjectRequest post " + url + " " + postData.toString());
            System.out.println("JsoupPostRequest post " + url + " " + postData.toString());
            doc = connection.post();
            System.out.println("JsoupPostObjectRequest doc.text() " + doc.text());
            state = 0;
        } catch (Exception e) {
            e.printStackTrace();
            LogV2.append("log/post.txt", "JsoupPostObjectRequest post " + url + " " + e.getMessage());
            state = 1;
        }
    });
    aThread.start();
        // Wait for the worker: it ends with the response, a failure or the timeout
        try {
            aThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return doc;
}

    public int status() {
        return state;
    }

    /**
     * Sends this map on every later post(); the map is kept, not copied.
     */
    public void setCookies(Map<String, String> cookies) {
        this.cookies = cookies;
    }
}
