/*
 * Tests UnzipFile on one zip holding a nested entry and an entry named ../escape.txt. Full
 * extraction must keep the folders and write nothing above the target. extractEntry must find an
 * entry by its last name segment in any folder and throw IOException when no entry matches.
 */
package com.selranix.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UnzipFileTest {
    @TempDir
    Path dir;

    @Test
    void entriesStayInsideTheirFolderAndAreFoundInAnyFolder() throws IOException {
        Path zip = dir.resolve("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip.toFile()))) {
            // Each entry's content is its own name, so the text read back shows which entry landed
            // where.
            for (String name : new String[] { "top/inner/readme.txt", "../escape.txt" }) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
        Path folder = dir.resolve("out");
        UnzipFile.unzip(zip.toString(), folder.toString());
        assertEquals("top/inner/readme.txt", Files.readString(folder.resolve("top/inner/readme.txt")));
        // dir is the parent of out, so an unchecked ../escape.txt would have been written here.
        assertFalse(Files.exists(dir.resolve("escape.txt")));

        UnzipFile.extractEntry(zip.toString(), "readme.txt", dir.toString());
        assertEquals("top/inner/readme.txt", Files.readString(dir.resolve("readme.txt")));
        // The zip has no db.mv.db entry, so the lookup must fail.
        assertThrows(IOException.class, () -> UnzipFile.extractEntry(zip.toString(), "db.mv.db", dir.toString()));
    }
}
