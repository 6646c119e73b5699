/*
 * Exercises UpdaterBase without the launcher's window. The tests cover the shop-database download
 * and its MD5 check against the zip's readme, syncing dependencies and app files against served
 * lists, licence calls that fail, and DownloadData falling back to a second address. All traffic
 * reaches files TestSupport serves under SERVED, and each test deletes resources afterwards.
 */
package com.selranix.shop.gui.update;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selranix.shop.TestSupport;
import com.selranix.shop.gui.update.network.DownloadData;
import com.selranix.shop.gui.update.network.JwtResponseModel;
import com.selranix.shop.gui.utils.WaitLayerUI;
import com.solratia.client.impl.SplashDemo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.HexFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFrame;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UpdaterTest {
    static final String RAW = "raw.githubusercontent.com/example-user/";
    /**
     * Served path of the shop-database zip, whose entries sit under a betav1.001-main folder.
     */
    static final String SHOP_ZIP = "codeload.github.com/example-vendor/betav1.001/zip/refs/heads/main";

    /** Joined to no window, as AppData.Updater is to the launcher's. */
    static class TestUpdater extends UpdaterBase {
        /**
         * Counts reload calls, so a test can show that none happened.
         */
        int reloads;

        TestUpdater() {
            super(new JFrame());
        }

        @Override
        public void reload() {
            reloads++;
        }

        @Override
        public void killClb() {
        }
    }

    @BeforeAll
    static void setUp() throws Exception {
        TestSupport.start();
        // Assigned only when null, because another test in the same JVM may already have set it.
        if (UpdaterData.layerUI == null) {
            UpdaterData.layerUI = new WaitLayerUI(10, 10);
        }
        UpdaterData.splash = new SplashDemo();
    }

    @AfterEach
    void clean() throws Exception {
        FileUtils.deleteDirectory(new File("resources"));
    }

    static byte[] shopZip(byte[] db, String md5) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("betav1.001-main/db.mv.db"));
            zip.write(db);
            zip.putNextEntry(new ZipEntry("betav1.001-main/readme.txt"));
            // The readme states the database's real length together with the given md5, so passing
            // any other md5 makes the check fail.
            zip.write(("{\"length\": " + db.length + ", \"md5\": \"" + md5 + "\"}").getBytes());
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] b) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(b));
    }

    @Test
    void withLicenceDatabaseTheShopDatabaseIsDownloaded() throws Exception {
        byte[] db = "shop database".getBytes();
        TestSupport.serve(SHOP_ZIP, shopZip(db, md5(db)));
        TestSupport.licence("resources", true, 1, 30);
        // The preemptive timeout ends the test after 60 seconds if init hangs.
        assertTimeoutPreemptively(Duration.ofSeconds(60), () -> new TestUpdater().init());
        assertArrayEquals(db, Files.readAllBytes(new File("resources/static/db.mv.db").toPath()));
    }

    @Test
    void shopDatabaseIsCheckedAgainstReadme() throws Exception {
        byte[] db = "shop database".getBytes();
        TestUpdater updater = new TestUpdater();
        File zip = new File("../db-test.zip");
        Files.write(zip.toPath(), shopZip(db, md5("another".getBytes())));
        // With the wrong md5, extract returns false and leaves no springDatabase behind.
        assertFalse(updater.extract(zip.getPath()));
        assertFalse(updater.springDatabase.exists());
        Files.write(zip.toPath(), shopZip(db, md5(db)));
        assertTrue(updater.extract(zip.getPath()));
        assertTrue(updater.springDatabase.exists());
    }

    @Test
    void updateSyncsDependenciesAndChangedAppFiles() throws Exception {
        TestSupport.serve(RAW + "example-dependencies/main/files.txt", "lib-one.jar\nlib-two.jar\n".getBytes());
        TestSupport.serve(RAW + "example-dependencies/main/lib-one.jar", "one".getBytes());
        TestSupport.serve(RAW + "example-dependencies/main/lib-two.jar", "two".getBytes());
        // Both contents are 9 bytes long, so only the MD5 tells changed.txt apart from the local
        // text local--BB.
        byte[] same = "same-AAAA".getBytes(), changed = "served-BB".getBytes();
        TestSupport.serve(RAW + "example-setup/main/same.txt", same);
        TestSupport.serve(RAW + "example-setup/main/changed.txt", changed);
        TestSupport.serve(RAW + "example-setup/main/fileinfo.json", ("[{\"file\": \"same.txt\", \"sum\": \"" + md5(same)
                + "\", \"length\": 9}, {\"file\": \"changed.txt\", \"sum\": \"" + md5(changed) + "\", \"length\": 9}]").getBytes());
        Files.write(new File("same.txt").toPath(), same);
        Files.write(new File("changed.txt").toPath(), "local--BB".getBytes());
        // An unchanged modification time later proves that same.txt, whose MD5 already matches,
        // was not rewritten.
        new File("same.txt").setLastModified(1_000_000_000L);

        new TestUpdater().checkForUpdate(new JFrame(), true);

        assertArrayEquals("one".getBytes(), Files.readAllBytes(new File("execute_lib/lib-one.jar").toPath()));
        assertArrayEquals("two".getBytes(), Files.readAllBytes(new File("execute_lib/lib-two.jar").toPath()));
        assertArrayEquals(changed, Files.readAllBytes(new File("changed.txt").toPath()));
        assertEquals(1_000_000_000L, new File("same.txt").lastModified());
    }

    @Test
    void licenceServerRefusalReachesDownloadActiveAsFalse() throws Exception {
        TestSupport.licence("resources", true, 1, 30);
        TestUpdater updater = new TestUpdater();
        // An empty JwtResponseModel is given as the licence check result.
        updater.checkojb = new JwtResponseModel();
        long before = updater.freeDatabase.length();
        assertFalse(updater.downloadActive());
        // An unchanged freeDatabase length shows the refusal left the licence file alone.
        assertEquals(before, updater.freeDatabase.length());
    }

    @Test
    void refundWithoutLicenceCheckChangesNothing() throws Exception {
        TestSupport.licence("resources", true, 1, 30);
        TestUpdater updater = new TestUpdater();
        long before = updater.freeDatabase.length();
        // With no licence check result set, refund returns false, reloads nothing and leaves the
        // file unchanged.
        assertFalse(updater.downloadRefund());
        assertEquals(0, updater.reloads);
        assertEquals(before, updater.freeDatabase.length());
    }

    @Test
    void downloadFallsBackToSecondAddress() throws Exception {
        TestSupport.serve("dl.vendor.example/update/1.0/a.jar", "second".getBytes());
        int refused;
        // Bound and then closed at once, so the port is free and nothing listens on it.
        try (ServerSocket closed = new ServerSocket(0)) {
            refused = closed.getLocalPort();
        }
        // Promises 100 bytes but sends 3 and then closes, which gives a cut-off answer.
        int cut = TestSupport.rawServer(0, "HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nabc");
        // Three failing first addresses: a missing file, a refused port and a cut-off body. Each
        // must still end with code 200 and the bytes from the second address.
        for (String first : List.of("https://github.com/missing/a.jar", "http://localhost:" + refused + "/a.jar",
                "http://localhost:" + cut + "/a.jar")) {
            DownloadData d = new DownloadData(2);
            d.setUrl2("http://dl.vendor.example/update/1.0/a.jar");
            d.start(first);
            assertEquals(200, d.getCode());
            assertArrayEquals("second".getBytes(), d.getBytes());
        }
    }

    @Test
    void downloadsGiveUpWhenTheAnswerStaysEmpty() throws Exception {
        // Both served bodies are empty; the two downloads must still return within 40 seconds
        // rather than retry without end.
        TestSupport.serve(SHOP_ZIP, new byte[0]);
        TestSupport.serve("dl.vendor.example/empty.jar", new byte[0]);
        TestUpdater updater = new TestUpdater();
        assertTimeoutPreemptively(Duration.ofSeconds(40), () -> {
            assertFalse(updater.downloadSpringDatabase());
            updater.downLoadFile("../empty.jar", "http://dl.vendor.example/empty.jar", null, 3);
        });
    }
}
