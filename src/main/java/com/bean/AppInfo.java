/*
 * Gson-mapped holder of the launcher's server addresses and activation flags; Gson fills and
 * writes the private fields directly by name, so the getters serve readers, and only keyActive and
 * lastupdate can be changed before the object is written back.
 */
package com.bean;

/**
 * The addresses and state in appinfo.txt, read and written with Gson.
 */
public class AppInfo {
    private String keyActive;
    private String getKey;
    private String freeDatabase;
    private String checkNewVersion;
    private String download;
    private String report;
    /**
     * Has a setter but no getter; it still reaches the written file because Gson serializes
     * fields, not accessors.
     */
    private String lastupdate;
    private String checkActive;
    private String downloadActive;
    private String refundActive;

    public String getKeyActive() {
        return keyActive;
    }

    public void setKeyActive(String keyActive) {
        this.keyActive = keyActive;
    }

    public String getGetKey() {
        return getKey;
    }

    public String getFreeDatabase() {
        return freeDatabase;
    }

    public String getCheckNewVersion() {
        return checkNewVersion;
    }

    public String getDownload() {
        return download;
    }

    public String getReport() {
        return report;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public String getCheckActive() {
        return checkActive;
    }

    public String getDownloadActive() {
        return downloadActive;
    }

    public String getRefundActive() {
        return refundActive;
    }
}
