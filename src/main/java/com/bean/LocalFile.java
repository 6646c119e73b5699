/*
 * Snapshot of a file's name, existence, size and checksum, taken once in the constructor from a
 * location and a file name. Setters let callers overwrite any of these values afterwards.
 */
package com.bean;

import java.io.File;

import library.FileUtils;

public class LocalFile {
    private String file;
    private String sum;
    private long length;
    private boolean esxists;

    public LocalFile(String location, String file) {
        this.file = file;
        // An empty location becomes ".", so "" and "a.txt" resolve to "./a.txt".
        if (location.equals("")) {
            location = ".";
        }
        File f = new File(location + "/" + file);
        esxists = f.exists();
        // For a missing file, File.length() gives 0; if the checksum throws, sum stays null and
        // the error is swallowed.
        try {
            length = f.length();
            sum = FileUtils.checksum(f);
        } catch (Exception ignored) {

        }
    }

    public String getFile() {
        return file;
    }

    public String getSum() {
        return sum;
    }

    public long getLength() {
        return length;
    }

    public boolean isEsxists() {
        return esxists;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setEsxists(boolean esxists) {
        this.esxists = esxists;
    }

    public LocalFile() {
    }
}
