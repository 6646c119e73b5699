/*
 * Sends the shop database and an image folder under resources through Backup and back through
 * Restore, and checks that both report false when their inputs are missing. Backup writes a .db
 * file with a .zip of the same base name beside it, and Restore takes both files.
 */
package com.selranix.shop.gui.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackupRestoreTest {
    @TempDir
    Path dir;
    /**
     * These paths are relative to the working folder, which is why each test deletes resources
     * afterwards.
     */
    Path db = Path.of("resources/static/db.mv.db"), image = Path.of("resources/static/images/a/b.png");

    @AfterEach
    void clean() throws Exception {
        FileUtils.deleteDirectory(new File("resources"));
    }

    @Test
    void backupThenRestoreBringsBackDatabaseAndImages() throws Exception {
        Files.createDirectories(image.getParent());
        Files.writeString(db, "database");
        Files.writeString(image, "image");
        assertTrue(Backup.start(dir.toFile()));
        File[] saved = dir.toFile().listFiles((d, n) -> n.endsWith(".db"));
        assertEquals(1, saved.length);
        // The zip's name is the .db name with .zip in place of .db.
        File zip = new File(saved[0].getPath().replace(".db", ".zip"));
        assertTrue(zip.exists());

        // Deleting resources first means the restored content can only have come from the backup.
        FileUtils.deleteDirectory(new File("resources"));
        assertTrue(Restore.start(saved[0], zip));
        assertEquals("database", Files.readString(db));
        assertEquals("image", Files.readString(image));
    }

    @Test
    void failuresAreReported() {
        // The earlier cleanup leaves no resources folder, so Backup has nothing to save and must
        // return false.
        assertFalse(Backup.start(dir.toFile()));
        assertFalse(Restore.start(dir.resolve("none.db").toFile(), dir.resolve("none.zip").toFile()));
    }
}
