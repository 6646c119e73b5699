/*
 * Drives one shared App through the launcher's features in a fixed order, because each test builds
 * on the state the earlier ones left. The order runs from the window through the licence, the shop
 * database, the running tool, backups, updates and language to the restart. TestSupport serves
 * files, records exits and answers dialogs. The tests poll the Swing components until each
 * background job has finished.
 */
package com.selranix.shop.gui;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selranix.shop.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import library.CheckPort;
import library.Library;

import org.apache.commons.io.FileUtils;
import org.fseek.simon.swingi18n.components.I18nTool;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The launcher's jobs through one App, started as Gui.main starts it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LauncherTest {
    /**
     * Shared by all tests; it is created once in startLauncher and then changed by each test in
     * turn.
     */
    static App app;

    @BeforeAll
    static void startLauncher() throws Exception {
        TestSupport.start();
        // An empty dependency list and an empty file list keep the start-up update check from
        // fetching anything.
        TestSupport.serve("raw.githubusercontent.com/example-user/example-dependencies/main/files.txt", new byte[0]);
        TestSupport.serve("raw.githubusercontent.com/example-user/example-setup/main/fileinfo.json", "[]".getBytes());
        new CheckProcess().start();
        app = new App();
        app.show();
    }

    @AfterAll
    static void clean() throws Exception {
        // Removes the resources folder the tests create in the working folder, so the next run
        // starts without a licence database.
        FileUtils.deleteDirectory(new File("resources"));
    }

    static boolean dialog(String title, String message) {
        // Dialogs are recorded after translation, so the expected title and message are translated
        // the same way before comparing.
        return TestSupport.dialogs.contains(I18nTool.translate(title) + "|" + I18nTool.translate(message));
    }

    @Test
    @Order(1)
    void windowOpensAndTrialKeyIsRefused() {
        // Loading the Gui class runs its static initialisers, which must not throw.
        assertDoesNotThrow(() -> Class.forName(Gui.class.getName()));
        assertTrue(app.f.isShowing());
        for (var jb : List.of(app.jb1, app.jb2, app.jb3, app.jb4, app.jb5)) {
            assertFalse(jb.getText().isEmpty());
        }
        assertEquals(2, app.languageSwitch.getItemCount());
        assertTrue(app.f.getJMenuBar() != null);
        // Start stays disabled while no licence database exists; the next line checks that none
        // exists.
        assertFalse(app.jb1.isEnabled());
        assertFalse(new File("resources/testdb2.mv.db").exists());
        assertTrue(Library.textFile("appinfo.txt").contains("\"keyActive\": \"\""));
    }

    @Test
    @Order(2)
    void takenPortWarnsAndExits() {
        TestSupport.exits.clear();
        // The first App already holds port 8083, so a second App warns and calls exit 0, and the
        // recorded exit comes out of the constructor as a SecurityException.
        assertThrows(SecurityException.class, App::new);
        assertTrue(dialog("Có lỗi", "Không thể dùng cổng"));
        assertEquals(List.of(0), TestSupport.exits);
    }

    @Test
    @Order(3)
    void licenceStateIsShownOnceTheLicenceArrives() throws Exception {
        // A free licence that started 10 days ago and runs 30 days, so l1 should show 30, l2
        // should show 10 and l3 should show the 20 days left.
        TestSupport.licence("resources", true, 10, 30);
        // The app notices the licence database in the background, so up to 10 seconds are allowed.
        TestSupport.waitFor(() -> app.t4.getText().equals("TEST-KEY"), 10);
        TestSupport.waitFor(() -> app.l3.getText().contains("20"), 5);
        assertTrue(app.l1.getText().contains("30"));
        assertTrue(app.l2.getText().contains("10"));
        TestSupport.waitFor(app.jb6::isVisible, 5);
        assertEquals(I18nTool.translate("downloadactive"), app.jb6.getText());
    }

    @Test
    @Order(4)
    void startRunsTheToolOnceTheShopDatabaseIsThere() throws Exception {
        // Without the shop database, the first start only warns.
        app.startApp();
        assertTrue(dialog("Có lỗi", "Vui lòng khởi động lại"));
        Files.createDirectories(Path.of("resources/static"));
        Files.writeString(Path.of("resources/static/db.mv.db"), "shop");
        // With a failing h2.exe first on the PATH, the start must end with the veil hidden and
        // Start enabled again.
        TestSupport.script("h2.exe", "exit 1\n");
        app.startApp();
        TestSupport.waitFor(() -> !app.glass.isVisible() && app.jb1.isEnabled(), 10);
        Files.delete(Path.of("../test-bin/h2.exe"));
        app.startApp();
        // With the script removed, this start runs the h2.exe the PATH now gives and must record a
        // pid of a live process.
        TestSupport.waitFor(() -> !app.pid.isEmpty() && !app.glass.isVisible(), 20);
        assertTrue(ProcessHandle.of(Long.parseLong(app.pid)).get().isAlive());
    }

    @Test
    @Order(5)
    void stopAsksThenKillsTheToolAndQuitsWhenAsked() {
        ProcessHandle tool = ProcessHandle.of(Long.parseLong(app.pid)).get();
        int asked = TestSupport.dialogs.size();
        TestSupport.answer = JOptionPane.NO_OPTION;
        // The answer NO to the stop prompt must leave the tool running.
        app.finish(false);
        TestSupport.waitFor(() -> TestSupport.dialogs.size() > asked, 10);
        assertTrue(tool.isAlive());

        TestSupport.answer = JOptionPane.YES_OPTION;
        // YES stops the tool; finish(true) then quits the launcher, which shows up as exit 0.
        app.finish(false);
        TestSupport.waitFor(() -> !tool.isAlive(), 10);
        TestSupport.exits.clear();
        app.finish(true);
        TestSupport.waitFor(() -> TestSupport.exits.contains(0), 10);
    }

    @Test
    @Order(6)
    void backupFromTheWindowAndRestoreWithoutItsZip() throws Exception {
        File folder = Files.createTempDirectory("backup").toFile();
        TestSupport.choose = folder;
        app.backup();
        TestSupport.waitFor(() -> dialog("Thông báo sao lưu dữ liệu", "Hoàn tất"), 20);
        File[] saved = folder.listFiles((d, n) -> n.endsWith(".db"));
        // Removing the zip that sits beside the saved .db makes the restore end in an error
        // dialog.
        new File(saved[0].getPath().replace(".db", ".zip")).delete();
        TestSupport.choose = saved[0];
        app.restore();
        TestSupport.waitFor(() -> dialog("Kho dữ liệu có lỗi", "Có lỗi"), 20);
        FileUtils.deleteDirectory(folder);
    }

    @Test
    @Order(7)
    void renewEndsAtTheLicenceServersRefusal() {
        app.downloadActive();
        // The renewal must end in an error dialog with the downloadactive title.
        TestSupport.waitFor(() -> dialog("downloadactive", "Có lỗi"), 20);
    }

    @Test
    @Order(8)
    void updateButtonRunsTheUpdateBehindTheVeil() {
        app.update(false);
        // The first wait shows the update has started and disabled the button; the second shows it
        // has finished, re-enabled the button and hidden the veil.
        TestSupport.waitFor(() -> !app.jb3.isEnabled(), 10);
        TestSupport.waitFor(() -> app.jb3.isEnabled() && !app.glass.isVisible(), 120);
    }

    @Test
    @Order(9)
    void languageSwitchRetranslatesAndIsSaved() throws Exception {
        // Switching on the Swing thread must retranslate the border title, the labels and the
        // window title at once, and store the choice as defaultlang=en.
        SwingUtilities.invokeAndWait(() -> app.languageSwitch.setSelectedItem(new Locale("en")));
        assertEquals("Tools", ((TitledBorder) CreateGui.jp.getBorder()).getTitle());
        assertTrue(app.l3.getText().startsWith("Remaining"));
        assertEquals(I18nTool.translate("title"), app.f.getTitle());
        assertTrue(Library.getData("config.properties").contains("defaultlang=en"));
    }

    @Test
    @Order(10)
    void secondLauncherBringsTheFirstForward() {
        TestSupport.exits.clear();
        // A second CheckProcess finds this launcher running and exits with 0 instead of starting
        // another.
        new CheckProcess().start();
        assertEquals(List.of(0), TestSupport.exits);
    }

    @Test
    @Order(11)
    void restartRunsTheWrapperAndFreesThePort() throws Exception {
        // The script named after the wrapper creates the file restarted, which proves the restart
        // ran it.
        TestSupport.script("Cuu Long Bao.exe", "touch restarted\n");
        TestSupport.exits.clear();
        app.f.restart();
        TestSupport.waitFor(() -> new File("restarted").exists() && TestSupport.exits.contains(0), 10);
        assertFalse(app.f.isVisible());
        // After the restart the launcher's server has stopped, so port 8083 can be bound again.
        assertTrue(CheckPort.available(8083));
    }
}
