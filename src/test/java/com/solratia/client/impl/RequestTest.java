/*
 * Checks that JsoupRequest.get returns the whole body from a raw local server and that
 * JsoupPostObjectRequest.post answers with null as its second argument.
 */
package com.solratia.client.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.selranix.shop.TestSupport;

import java.util.Map;

import org.junit.jupiter.api.Test;

class RequestTest {
    /**
     * Content-Length 2 matches the two-byte body "ok" that both tests send, so change it together
     * with the body.
     */
    static final String HEAD = "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 2\r\n\r\n";

    @Test
    void getWaitsForAnAnswerSlowerThanAMinute() throws Exception {
        int port = TestSupport.rawServer(31, HEAD, "o", "k");
        assertEquals("ok", new JsoupRequest().get("http://localhost:" + port + "/", null).text());
    }

    @Test
    void objectPostWorksWithoutCookies() throws Exception {
        int port = TestSupport.rawServer(0, HEAD + "ok");
        assertEquals("ok", new JsoupPostObjectRequest().post("http://localhost:" + port + "/", null, Map.of("a", "b")).text());
    }
}
