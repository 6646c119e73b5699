/*
 * Computes a file's MD5 digest and formats it through Library.convertByteToHex.
 */
package library;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
    /**
     * MD5 of the file's bytes as 32 lower-case hex digits.
     */
    public static String checksum(File file) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Reads the whole file into memory at once, so memory use grows with the file size.
            return Library.convertByteToHex(md.digest(Files.readAllBytes(file.toPath())));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; wrapping it leaves
            // callers a single checked type.
            throw new IOException(e);
        }
    }
}
