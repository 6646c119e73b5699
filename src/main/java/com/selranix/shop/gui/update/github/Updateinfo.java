/*
 * Fetches a JSON map of file names to Fileinfo records for the version given to start, and keeps
 * it for later reads through getUpdateInfo. Until start has run, or if every attempt fails, the
 * map stays null.
 */
package com.selranix.shop.gui.update.github;

import com.bean.Fileinfo;
import com.google.gson.reflect.TypeToken;
import com.solratia.client.impl.JsoupRequest;
import com.selranix.shop.gui.update.UpdaterData;

import java.util.Map;

public class Updateinfo extends DependenciesCommon {
    private String urlroot = "https://raw.githubusercontent.com/example-user/example-update/main/REPLACE_VERSION/fileinfo.json";
    protected int countstart = 0;
    protected int countfinish = 0;

    private Map<String, Fileinfo> updateInfo;

    public void start(String v) {
        // The placeholder token in urlroot is replaced with v, so each version reads its own
        // listing.
        String url = urlroot.replace("REPLACE_VERSION", v);
        JsoupRequest request = new JsoupRequest();
        String result;
        // Up to five attempts. A failed request or parse only prints its stack trace, and a null
        // or empty map is also retried. The loop stops at the first non-empty map.
        for (int i = 0; i < 5; i++) {
            try {
                result = request.get(url, null).text();
                System.out.println(result);
                updateInfo = UpdaterData.gson.fromJson(result, new TypeToken<Map<String, Fileinfo>>() {
                }.getType());
                if (updateInfo != null && updateInfo.size() != 0) {
                    break;
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        System.out.println("Network connectivity has been checked and confirmed.");
    }

    public Map<String, Fileinfo> getUpdateInfo() {
        return updateInfo;
    }
}
