/*
 * Read-only Gson target for one file of a release, with its install location, size and checksum.
 */
package com.bean;

public class NewFile {
    private int id;
    private String name;
    private String appLocation;
    private String version;
    /**
     * A long, so lengths past 2 GB fit.
     */
    private long size;
    private String checksum;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAppLocation() {
        return appLocation;
    }

    public String getVersion() {
        return version;
    }

    public long getSize() {
        return size;
    }

    public String getChecksum() {
        return checksum;
    }
}
