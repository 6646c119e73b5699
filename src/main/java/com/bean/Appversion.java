/*
 * Read-only Gson target for the version-check reply; version and lastupdate describe the release,
 * data is parsed again separately.
 */
package com.bean;

/**
 * The vendor's answer to the version check; data holds the JSON list of NewFile.
 */
public class Appversion {
    private String version;
    /**
     * Kept as a string, not a list, so it needs its own Gson pass into NewFile entries.
     */
    private String data;
    private String lastupdate;

    public String getVersion() {
        return version;
    }

    public String getData() {
        return data;
    }

    public String getLastupdate() {
        return lastupdate;
    }
}
