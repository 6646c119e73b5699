/*
 * Read-only pair of expected length and MD5 text; with no constructor or setters, only reflective
 * field binding can fill it.
 */
package library;

/**
 * readme.txt inside the shop-database zip: the length and MD5 of db.mv.db.
 */
public class FileInfo {
    private long length;
    private String md5;

    public long getLength() {
        return length;
    }

    public String getMd5() {
        return md5;
    }
}
