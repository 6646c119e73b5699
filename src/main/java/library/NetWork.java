/*
 * Answers the launcher's connectivity questions with short-timeout probes, and runs external
 * programs. The HTTP probes go through status, which uses CheckSSL's client and turns any failure
 * into -1, so callers only compare numbers.
 */
package library;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;

import datetime.CBData;

public class NetWork {
    /**
     * Five seconds in milliseconds, used for the socket connect and for all three HTTP timeouts.
     */
    private static final int TIMEOUT = 5000;

    /**
     * Whether the internet answers: any HTTP status from github.com counts.
     */
    public static boolean ping() {
        // Any real status, even 404 or 500, counts as reachable; only a failed request gives -1.
        return status("https://github.com") > 0;
    }

    /**
     * Whether a plain connection to github.com:443 can be made.
     */
    public static boolean purePing() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("github.com", 443), TIMEOUT);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether the vendor's server answers its root with 200.
     */
    public static boolean liveServer() {
        // Only exactly 200 counts; -1 or any other status means the server is treated as down.
        return status(CBData.SERVER) == 200;
    }

    /**
     * Runs the program and waits for it; quotes around the name are dropped, so a name with
     * spaces reaches the process as one argument.
     */
    public static void start(String command) {
        try {
            // waitFor blocks the calling thread until the program ends, and its exit code is
            // discarded.
            new ProcessBuilder(command.replace("\"", "")).inheritIO().start().waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int status(String url) {
        RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT)
                .setConnectionRequestTimeout(TIMEOUT).build();
        HttpGet get = new HttpGet(url);
        get.setConfig(config);
        // Resources close in reverse order when the block ends, first the response and then the
        // client.
        try (CloseableHttpClient client = CheckSSL.client(); CloseableHttpResponse response = client.execute(get)) {
            return response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            return -1;
        }
    }
}
