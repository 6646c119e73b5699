package com.bean;

public class Fileinfo {
    private String file;
    private String sum;
    private long length;

    public String getFile() {
        return file;
    }

    public String getSum() {
        return sum;
    }

    public long getLength() {
        return length;
    }
}
