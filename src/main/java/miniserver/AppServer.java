/*
 * Any request to the local port queues the window to be shown, restored and focused on the Swing
 * thread, then answers 200 with the body ok.
 */
package miniserver;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A small HTTP server on 127.0.0.1:8083; a request brings the window to the front.
 */
public class AppServer {
    public static final String ADDRESS = "http://127.0.0.1:8083/";
    private final JFrame f;
    private HttpServer server;

    public AppServer(JFrame f) {
        this.f = f;
    }

    public void start() {
        try {
            // Binding to loopback keeps the listener off other machines; if the port is taken,
            // create throws, the error is only printed and server stays null.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8083), 0);
            server.createContext("/", exchange -> {
                // Window calls must run on the event thread, so they are queued and the response
                // is sent without waiting for them.
                SwingUtilities.invokeLater(() -> {
                    f.setVisible(true);
                    f.setExtendedState(JFrame.NORMAL);
                    f.toFront();
                    f.requestFocus();
                });
                // ok is plain ASCII, so the body is 2 bytes whatever the default charset.
                byte[] body = "ok".getBytes();
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (server != null) {
            // A delay of zero closes the listener at once and frees port 8083; calling stop before
            // a successful start does nothing.
            server.stop(0);
        }
    }
}
