/*
 * Stand-in for the servers the launcher talks to, on 127.0.0.1 ports 80 and 443.
 * - vendor.example: the vendor's licence server. It refuses every request (403) and makes no
 *   key, licence database or token.
 * - github.com, raw.githubusercontent.com, codeload.github.com, dl.vendor.example: file hosts
 *   that answer a GET with FOLDER/HOST/PATH (200), or 404 when there is no such file.
 * Run: java stubs/server/standin/StandInServer.java [FOLDER [KEYSTORE]]
 * (defaults stubs/files and stubs/standin.p12; the self-signed keystore is made with keytool
 * when missing).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    private static final Set<String> FILE_HOSTS = Set.of("github.com", "raw.githubusercontent.com",
            "codeload.github.com", "dl.vendor.example");
    private static final char[] PASSWORD = "standin".toCharArray();

    private final Path folder;
    private final HttpServer http;
    private final HttpsServer https;

    public StandInServer(Path folder, Path keystore) throws Exception {
        this.folder = folder.toAbsolutePath().normalize();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
        http.createContext("/", this::handle);
        https.createContext("/", this::handle);
        http.start();
        https.start();
        System.out.println("stand-in server on 127.0.0.1:80 and :443, files from " + this.folder);
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        int code = 404;
        byte[] body = "Not Found".getBytes();
        if (host.equals("vendor.example")) {
            code = 403;
            body = "Forbidden".getBytes();
        } else if (FILE_HOSTS.contains(host)) {
            Path base = folder.resolve(host);
            Path file = base.resolve("." + path).normalize();
            if (file.startsWith(base) && Files.isRegularFile(file)) {
                // Any existing file is sent at once with 200, while github.com itself answers
                // release and archive downloads with a redirect to another host.
                code = 200;
                body = Files.readAllBytes(file);
            }
        }
        System.out.println(exchange.getRequestMethod() + " " + host + path + " " + code);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static SSLContext sslContext(Path keystore) throws Exception {
        if (!Files.exists(keystore)) {
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            // keytool makes a self-signed certificate naming all six hosts, unlike the real hosts'
            // publicly issued ones, so HTTPS works only for a client told to trust this
            // certificate.
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=stand-in",
                    "-ext", "SAN=dns:vendor.example,dns:dl.vendor.example,dns:github.com,"
                            + "dns:raw.githubusercontent.com,dns:codeload.github.com,dns:localhost",
                    "-storetype", "PKCS12", "-keystore", keystore.toString(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore.toFile())) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    public static void main(String[] args) throws Exception {
        new StandInServer(Path.of(args.length > 0 ? args[0] : "stubs/files"),
                Path.of(args.length > 1 ? args[1] : "stubs/standin.p12"));
    }
}
