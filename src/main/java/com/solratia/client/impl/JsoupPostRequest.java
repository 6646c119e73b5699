package com.solratia.client.impl;

import java.util.Map;

import library.CheckSSL;
import library.LogV2;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Sends postData as a form-encoded POST on a worker thread. Extra headers are optional, and it
 * uses the same state codes as the JSON variant; it waits up to 60 one-second polls.
 */
public class JsoupPostRequest  extends InternetCommon {
    /**
     * Same state meanings: -1 not finished, 0 reply received, 1 exception.
     */
    private Document doc;
    private int state = -1;
    private int timeout = 120000;
    private int id;
    private Map<String, String> header;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public Document post(final String url, final String useragent, final Map<String, String> postData) {
        // Reset so that the polling loop below waits for this call's reply only.
        doc = null;
        Thread aThread = new Thread(() -> { //create new Thread
            try {
                Connection connection;
                if (useragent != null) {
                    connection = Jsoup.connect(url)
                            .userAgent(useragent).ignoreContentType(true).ignoreHttpErrors(true).sslSocketFactory(CheckSSL.sslSocketFactory).followRedirects(true)
                            .timeout(timeout).header("Accept-Charset", "UTF-8").data(postData);
                } else {
                    connection = Jsoup.connect(url)
                            .ignoreContentType(true).followRedirects(true).ignoreHttpErrors(true).sslSocketFactory(CheckSSL.sslSocketFactory)
                            .timeout(timeout).header("Accept-Charset", "UTF-8").data(postData);
                }
                // Extra headers are applied after the defaults, and the token after them. A
                // caller-supplied Authorization entry is therefore replaced when a token is set.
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
                LogV2.append("log/post.txt", "JsoupPostRequest post " + url + " " + postData.toString());
                System.out.println("JsoupPostRequest post " + url + " " + postData.toString());
                // Because HTTP errors are ignored, an error status still yields a parsed document
                // and state 0.
                doc = connection.post();
                System.out.println("JsoupPostRequest doc.text() " + doc.text());
                LogV2.append("log/post.txt", "JsoupPostRequest doc.text() " + doc.text());
                state = 0;
            } catch (Exception e) {
                LogV2.append("log/post.txt", "JsoupPostRequest post " + url + " " + e.getMessage());
                state = 1;
            }
        });
        aThread.start();
        // Wait up to 60 seconds for the response
        for (int i = 0; i < 60 && doc == null; i++) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return doc;
    }

    public int status() {
        return state;
    }

    /**
     * A null map means no extra headers; the map is kept, not copied.
     */
    public void setHeader(Map<String, String> header) {
        this.header = header;
    }
}
