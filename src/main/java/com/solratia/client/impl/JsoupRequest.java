package com.solratia.client.impl;

import java.util.Map;

import library.CheckSSL;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * GET counterpart of the post classes, with the same state codes -1, 0 and 1; it waits for the
 * worker, which the request's timeout ends.
 */
public class JsoupRequest extends InternetCommon {
    /**
     * Last parsed reply; set to null at the start of each get().
     */
    private Document doc;
    private int state = -1;
    private int timeout = 120000;
    private int id;
    private Map<String, String> header;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public Document get(final String url, final String useragent) {
        // Cleared so that a failure returns null rather than an earlier page.
        doc = null;
        Thread aThread = new Thread(() -> { //create new Thread
            System.out.println("get " + url);
            try {
                Connection connection;
                // Unlike the post classes, HTTP errors are not ignored here. A 4xx or 5xx status
                // makes Jsoup throw, so the call returns null with state 1.
                if (useragent != null) {
                    connection = Jsoup.connect(url)
                        .userAgent(useragent).ignoreContentType(true).followRedirects(true).sslSocketFactory(CheckSSL.sslSocketFactory)
                        .timeout(timeout).header("Accept-Charset", "UTF-8");
                } else {
                    connection = Jsoup.connect(url)
                        .ignoreContentType(true).sslSocketFactory(CheckSSL.sslSocketFactory).followRedirects(true)
                        .timeout(timeout).header("Accept-Charset", "UTF-8");
                }
                // Caller headers come after the defaults and the token after them, so a token
                // replaces any Authorization entry in the map.
                if (header != null) {
                    for (String s : header.keySet()) {
                        System.out.println(s + ": " + header.get(s));
                        connection.header(s, header.get(s));
                    }
                }
                if (token != null) {
                    System.out.println("Authorization header set");
                    connection.header("Authorization", token);
                }
                System.out.println("connection.response()");
                doc = connection.get();
                state = 0;
            } catch (Exception e) {
                // The exception is dropped without logging; status() is the only sign of failure.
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

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }
}
