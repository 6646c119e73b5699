/*
 * Builds one shared TLS context whose trust manager lets every server certificate chain pass. The
 * context is handed out both as a socket factory and as Apache HttpClient instances that also skip
 * the host-name check.
 */
package library;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Accepts any server certificate, so downloads work where the JRE's certificate store is old.
 */
public class CheckSSL {
    /**
     * Built once during static initialisation; a failure here reaches callers as an
     * ExceptionInInitializerError around the IllegalStateException.
     */
    private static SSLContext context = trustAll();
    /**
     * Must stay after context: static initialisers run in order, so swapping the two lines would
     * call getSocketFactory on null.
     */
    public static SSLSocketFactory sslSocketFactory = context.getSocketFactory();

    private static SSLContext trustAll() {
        try {
            TrustManager[] managers = new TrustManager[] { new X509TrustManager() {
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }

                public void checkClientTrusted(X509Certificate[] certs, String authType) {
                }

                // Returning without throwing is what lets every server chain pass.
                public void checkServerTrusted(X509Certificate[] certs, String authType) {
                }
            } };
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, managers, new SecureRandom());
            return sc;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static CloseableHttpClient client() {
        // Each call builds a new client that the caller must close, as NetWork.status does with
        // try-with-resources.
        return HttpClients.custom().setSSLContext(context).setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE).build();
    }
}
