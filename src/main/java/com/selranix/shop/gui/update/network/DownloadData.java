/*
 * Downloads one URL into a byte array under a watchdog. For each attempt, start launches a
 * DownloadThread and polls the shared finish flag, abandoning the attempt after timeout polls. The
 * thread writes bytes, code, message and finish, and start reads them. There are up to six
 * attempts, alternating with url2 when it is set. After start returns, isFinish tells whether
 * bytes hold a complete status-200 body.
 */
package com.selranix.shop.gui.update.network;

import com.solratia.client.impl.InternetCommon;

import library.CheckSSL;
import library.LogV2;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

public class DownloadData extends InternetCommon {

    private String url2;
    private byte[] bytes;
    private boolean finish = false;
    private String message = "";
    /**
     * The number of sleep(1) polls start waits per attempt before abandoning it.
     */
    private int timeout;
    private int code;
    /**
     * Kept as a field so the watchdog can close the connection from outside the download thread.
     */
    private CloseableHttpResponse response;
    private Thread t;

    public DownloadData(int timeout) {
        this.timeout = timeout;
    }

    public void start(String urlDownload) {
        System.out.println("DownloadData start");
        // Even attempts (0, 2, 4) use urlDownload. Odd ones (1, 3, 5) use url2 if set, otherwise
        // urlDownload again, so with url2 each URL gets three tries.
        for (int j = 0; j < 6; j++) {
            LogV2.append("log/log.txt", j + " - " + urlDownload + " - " + timeout);
            if (j % 2 == 0) {
                t = new DownloadThread(urlDownload);
            } else if (url2 != null) {
                t = new DownloadThread(url2);
            } else {
                t = new DownloadThread(urlDownload);
            }
            t.start();
            // When finish is seen, message records the poll index, e.g. "download finish after 3".
            // On the last poll the response is closed on a separate thread so start does not wait
            // on it, and the download thread is stopped. Any exception from either step is
            // ignored, for example when no response has been assigned.
            for (int i = 0; i < timeout; i++) {
                sleep(1);
                System.out.println("DownloadData.this.finish " + finish);
                if (finish) {
                    message = "download finish after " + i;
                    break;
                }
                if (i == timeout - 1) {
                    new Thread(() -> {
                        try {
                            response.close();
                        } catch (Exception exc) {
                        }
                    }).start();
                    try {
                        t.stop();
                    } catch (Exception exc) {

                    }
                }
                // Progress is logged on every tenth poll: 0, 10, 20 and so on.
                if (i % 10 == 0) {
                    String s = urlDownload + " download " + i + "s";
                    System.out.println(s);
                    LogV2.append("log/log.txt", s);
                }
            }
            System.out.println("DownloadData.this.finish " + finish);
            if (finish) {
                break;
            } else {
                // This message survives only after the last attempt, because each new
                // DownloadThread constructor clears it.
                message = "bad internet";
            }
            sleep(1);
        }
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    protected class DownloadThread extends Thread {
        protected String urlDownload;

        /**
         * Runs on start's thread before the download begins. It resets finish and message so a
         * value from an earlier attempt is not read as this one's.
         */
        DownloadThread(String urlDownload) {
            this.urlDownload = urlDownload;
            message = "";
            finish = false;
            System.out.println("DownloadThread finish=" + finish);
        }

        @Override
        public void run() {
            try (CloseableHttpClient httpclient = CheckSSL.client()) {
                HttpGet httpget = new HttpGet(urlDownload);
                // token comes from InternetCommon. When present, it is sent unchanged as the
                // Authorization header.
                if(token!=null){
                    System.out.println("DownloadData Authorization header set");
                    httpget.setHeader("Authorization", token);
                }
                response = httpclient.execute(httpget);
                System.out.println("response.returnResponse();");
                code = response.getStatusLine().getStatusCode();
                System.out.println("DownloadData.this.code " + code);
                LogV2.append("log/log.txt", urlDownload + " - DownloadData.this.code :" + code);
                // Only status 200 reads the body. Any other code leaves finish false, so start
                // keeps polling until timeout, and the code stays readable through getCode.
                if (code == 200) {
                    int length = 0;
                    try {
                        System.out.println("DownloadData download bytes");
                        bytes = EntityUtils.toByteArray(response.getEntity());
                        length = bytes.length;
                        LogV2.append("log/log.txt", urlDownload + " - length :" + length);
                    } catch (Exception ex) {
                        // A failed body read returns without setting finish or message, so the
                        // watchdog times this attempt out.
                        return;
                    }
                    // Set only after bytes has been assigned.
                    finish = true;
                    System.out.println("DownloadData download bytes.length=" + length + " " + finish);
                    message = "finish";
                }
            } catch (Exception ioexc) {
                System.out.println("ioexc " + ioexc.getMessage());
                // A failed client setup or request records "bad" and leaves finish false.
                message = "bad";
            }


        }
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getCode() {
        return code;
    }

    public boolean isFinish() {
        return finish;
    }

    public String getMessage() {
        return message;
    }
}
