/*
 * Fills execute_lib with the files named in a remote, space-separated list, starting a download
 * thread for each missing one and waiting up to 300 seconds for all of them to finish.
 */
package com.selranix.shop.gui.update.github;

import com.solratia.client.impl.JsoupRequest;
import com.selranix.shop.gui.update.network.DownloadData;

import java.io.File;
import java.io.IOException;

import library.NetWork;

import org.apache.commons.io.FileUtils;

public class JavaDependencies extends DependenciesCommon {
    private String url = "https://raw.githubusercontent.com/example-user/example-dependencies/main/files.txt";
    /**
     * These hide the inherited counters; count() is overridden below so finished downloads raise
     * these copies, which start() compares.
     */
    protected int countstart = 0;
    protected int countfinish = 0;

    public void start() {
        JsoupRequest request = new JsoupRequest();
        try {
            String result = request.get(url, null).text();
            // Names are split on single spaces.
            String arr[] = result.split(" ");
            System.out.println(arr.length);
            // The list has already been fetched by the time the network is checked; without a
            // network nothing is downloaded.
            if (!NetWork.ping()) {
                System.out.println("no internet");
                return;
            }
            for (int i = 0 ; i < arr.length; i++) {
                String s = arr[i];
                File file = new File("execute_lib/" + s);
                // A listed name with ".." that resolves outside execute_lib is skipped.
                if (!isInside(new File("execute_lib"), file)) {
                    continue;
                }
                // Only missing files are fetched; an existing file is never checked for length or
                // content.
                if (!file.exists()) {
                    countstart++;
                    new ThreadItem(s, file).start();
                }
            }
            // Sleeps before each check, so even with nothing to download it waits one second.
            for (int i = 0; i < 300; i++) {
                sleeps(1);
                if (countstart == countfinish) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected synchronized void count() {
        countfinish++;
    }

    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    protected class ThreadItem {
        protected Thread t;
        protected String s;
        protected File fileDownload;
        protected boolean finish = false;
        protected int count = 0;

        ThreadItem(String s, File file) {
            this.s = s;
            this.fileDownload = file;
        }

        public void start() {
            // Three attempts at most, as in CuulongbaoDependencies; the fourth call only counts
            // the item as done so the wait can end.
            if (count == 3) {
                count();
                return;
            }
            new Thread(() -> {
                String fileurl = github_prefix + s;
                DownloadData download = new DownloadData(2 * 60);
                download.start(fileurl);

                byte[] bytes = download.getBytes();
                int code = download.getCode();
                System.out.println(s + " code " + code);
                // Only a 200 response with a body is accepted; any other code goes to the retry.
                if (code == 200 && bytes != null) {
                    int length = bytes.length;
                    if (length > 0) {
                        try {
                            // Written straight into execute_lib with no temporary copy; a failed
                            // write is printed and the length check below decides whether to
                            // retry.
                            FileUtils.writeByteArrayToFile(fileDownload, bytes);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        long savefilelength = fileDownload.length();
                        // A length mismatch, such as a truncated write, falls through to the
                        // retry.
                        if (savefilelength == length) {
                            finish = true;
                            count();
                            return;
                        }
                    }
                }
                sleeps(1);
                start();
            }).start();

            count++;
        }

        public void restart() {
        }
    }
}
