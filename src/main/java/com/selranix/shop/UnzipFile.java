/*
 * Reads zip archives as streams, either pulling one file by its bare name or unpacking all entries
 * below a base folder.
 */
package com.selranix.shop;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipFile {
    /**
     * Writes the entry whose file name is name, in whatever folder of the zip, to folder/name.
     */
    public static void extractEntry(String zip, String name, String folder) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                // Only the last path element is compared, so a/b/x.dll and x.dll both match
                // "x.dll", and the first match in archive order wins.
                if (!e.isDirectory() && new File(e.getName()).getName().equals(name)) {
                    File out = new File(folder, name);
                    // The absolute form is needed because a relative File with no parent returns
                    // null from getParentFile.
                    out.getAbsoluteFile().getParentFile().mkdirs();
                    Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    return;
                }
            }
        }
        // Reached only when the loop ends with no matching entry, so callers always get either the
        // file or this exception.
        throw new IOException(name + " not in " + zip);
    }

    /**
     * Unpacks every entry under folder (the working folder when empty); an entry that would
     * land outside it is skipped.
     */
    public static void unzip(String zip, String folder) throws IOException {
        // Canonical, so the prefix test below compares resolved paths rather than text with "." or
        // "..".
        File base = new File(folder.equals("") ? "." : folder).getCanonicalFile();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                File out = new File(base, e.getName()).getCanonicalFile();
                // Path.startsWith compares whole elements, so base /a/b rejects /a/bc; an entry
                // such as "../x" resolves outside and is skipped, and one that resolves to base
                // itself is skipped too.
                if (!out.toPath().startsWith(base.toPath()) || out.equals(base)) {
                    System.out.println("skip " + e.getName());
                    continue;
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parents are created here because a file entry can come before, or without,
                    // the entry for its folder.
                    out.getParentFile().mkdirs();
                    Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
