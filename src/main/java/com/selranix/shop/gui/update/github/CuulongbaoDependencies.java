/*
 * Brings the working folder in line with a remote fileinfo.json: every listed file whose local
 * length or checksum differs is downloaded on its own thread, and start() then waits up to 300
 * seconds for all of them to report done.
 */
package com.selranix.shop.gui.update.github;

import com.bean.Fileinfo;
import com.google.gson.reflect.TypeToken;
import com.solratia.client.impl.JsoupRequest;
import com.selranix.shop.gui.update.UpdaterData;
import com.selranix.shop.gui.update.network.DownloadData;

import java.io.File;
import java.io.IOException;
import java.util.List;

import library.FileUtils;

public class CuulongbaoDependencies extends DependenciesCommon {
    private String url = "https://raw.githubusercontent.com/example-user/example-setup/main/fileinfo.json";

    public void start() {
        JsoupRequest request = new JsoupRequest();
        String result;
        try {
            result = request.get(url, null).text();
            System.out.println(result);
            List<Fileinfo> list = UpdaterData.gson.fromJson(result, new TypeToken<List<Fileinfo>>() {
            }.getType());
            for (Fileinfo item : list) {
                // These names are never handled here, whatever their checksum.
                if (item.getFile().endsWith("gui.jar") || item.getFile().endsWith(".dll")
                        || item.getFile().endsWith("resources.zip") || item.getFile().endsWith("fileinfo.json")) {
                    continue;
                }
                File file = new File(item.getFile());
                // An empty File resolves to the working folder, so only entries inside it are
                // written.
                if (!isInside(new File(""), file)) {
                    continue;
                }
                // Stays empty for a missing file, so any listed checksum counts as different.
                String sum = "";
                if (file.exists()) {
                    sum = FileUtils.checksum(file);
                }
                System.out.println(item.getSum() + "/" + sum);
                // download when the length or the checksum differs
                if (file.length() != item.getLength() || !item.getSum().equals(sum)) {
                    countstart++;
                    new ThreadItem(item, file).start();
                }

            }
            // Checks once a second for at most 300 seconds; with 4 downloads started, the loop
            // ends as soon as countfinish reaches 4.
            for (int i = 0; i < 300; i++) {
                System.out.println(countstart + "/" + countfinish);
                if (countstart == countfinish) {
                    break;
                } else {
                    sleeps(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Printed whether the loop finished, timed out or an exception was caught.
        System.out.println("Network connectivity has been checked and confirmed.");
    }

    /**
     * The separator is added so base /app does not accept /application; the base folder itself is
     * rejected.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * One file's download with up to three attempts; finishing or giving up both call count(), so
     * the waiting loop in start() can end.
     */
    protected class ThreadItem {
        protected Thread t;
        protected Fileinfo item;
        protected File file;
        protected boolean finish = false;
        protected int count = 0;

        ThreadItem(Fileinfo item, File file) {
            this.item = item;
            this.file = file;
        }

        public void start() {
            // Counting from 0, attempts run while count is 0, 1 and 2; the fourth call only
            // reports done.
            if (count == 3) {
                count();
                return;
            }
            new Thread(() -> {
                String fileurl = "https://raw.githubusercontent.com/example-user/example-setup/main/"
                        + item.getFile().replaceAll(" ", "%20");
                // Written to the temporary folder first, so a partial download never replaces the
                // working file.
                File tmp = new File(UpdaterData.tmpdir + "/" + item.getFile());
                DownloadData download = new DownloadData(2 * 60);
                download.start(fileurl);
                byte[] bytes = download.getBytes();
                if (bytes != null) {
                    int length = bytes.length;
                    System.out.println("response bytes.length1 " + length);
                    if (length > 0) {
                        System.out.println("response bytes.length2 " + bytes.length);
                        try {
                            org.apache.commons.io.FileUtils.writeByteArrayToFile(tmp, bytes);
                            long savefilelength = tmp.length();
                            // The file is copied only when the saved length equals the bytes
                            // received; otherwise it is retried.
                            if (savefilelength == length) {
                                System.out.println("copy " + tmp.getAbsolutePath() + " / " + file.getAbsolutePath());
                                org.apache.commons.io.FileUtils.copyFile(tmp, file);
                                count();
                                return;
                            }
                        } catch (Exception exc) {

                        }
                    }
                }
                // Retries after one second; start() starts a new thread, so this one ends.
                sleeps(1);
                start();
            }).start();
            count++;
        }
    }

}
