/*
 * Shared state and start-up checks for the main window, which subclasses extend with backup,
 * restore, update, finish and tool-kill actions. The constructor clears the log folder and opens
 * the splash on a separate thread. It probes ports 8080 to 8083 in parallel and exits with a
 * dialog if any probe fails. It then sets fonts, creates the Updater, and chooses the licence
 * button's text and visibility from the local database's state. The inner Updater and AppFrame
 * pass their callbacks back to the outer instance, so the frame's menu actions and the updater
 * both use the same abstract methods.
 */
package com.selranix.shop.gui;

import com.solratia.client.impl.SplashDemo;
import com.solratia.client.impl.cleaner.Cleaner;
import com.selranix.shop.gui.setting.Setting;
import com.selranix.shop.gui.update.UpdaterBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import library.CheckPortThread;
import library.FontData;
import library.NetWork;

import miniserver.AppServer;

import org.fseek.simon.swingi18n.I18nController;
import org.fseek.simon.swingi18n.components.I18nTool;

public abstract class AppData {
    protected JButton jb1 = new JButton(), jb2 = new JButton(), jb5 = new JButton(), jb3 = new JButton(), jb4 = new JButton(), jb6 = new JButton();
    protected JPanel glass;
    protected JLabel l1 = new JLabel(), l2 = new JLabel(), l3 = new JLabel();
    protected AppServer appServer;
    protected JTextField t4 = new JTextField();

    /**
     * Relative path to the local database file; whether it exists decides which start-up branch
     * the constructor takes.
     */
    protected File fi = new File("resources/testdb2.mv.db");
    protected AppFrame f = new AppFrame("Phần mềm quản lí kho/cửa hàng Cửu long Bảo");
    protected String pid = "";
    protected File backupFolder;
    protected File restoreFile;
    protected Process process;
    protected String start = "";

    protected Updater updater;
    /**
     * Holds updater.checkCracked(), set only when the database exists and Updater.h2tool reports
     * free.
     */
    protected boolean cracked = false;
    protected final JComboBox<Locale> languageSwitch;

    AppData() {
        languageSwitch = new JComboBox<>();
        // Empties the log folder before anything else writes to it this run.
        new Cleaner().clean();
        new File("log/debug.txt").delete();
        // The splash is built off this thread, so the port checks below run while it appears.
        new Thread(() -> {
            Updater.splash = new SplashDemo();
        }).start();
        // All four probes start before any join, so they run at the same time, and the wait is
        // about as long as the slowest probe.
        List<CheckPortThread> threads = new ArrayList<>();
        boolean port = true;
        threads.add(new CheckPortThread(8080));
        threads.add(new CheckPortThread(8081));
        threads.add(new CheckPortThread(8082));
        threads.add(new CheckPortThread(8083));
        for (Thread item: threads) {
            item.start();
        }
        for (Thread item: threads) {
            try {
                item.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        for (CheckPortThread item: threads) {
            // AND-ing every result means one failing port makes port false.
            port &= item.good();
        }
        // The bundle must be loaded before the I18nTool.translate calls below, including the
        // port-error dialog.
        I18nController.init("data.lang.MainBundle");
        Setting.setFontText(jb1, jb2, jb5, jb3, jb4, jb6);
        System.out.println("port " + port);
        // With a port unusable, the app shows a warning and exits before the Updater or any
        // database access is created.
        if (!port) {
            JOptionPane.showMessageDialog(new JFrame(), I18nTool.translate("Không thể dùng cổng"), I18nTool.translate("Có lỗi"), JOptionPane.WARNING_MESSAGE);
            System.exit(0);
        }
        l1.setFont(FontData.font);
        l2.setFont(FontData.font);
        l3.setFont(FontData.font);
        t4.setFont(FontData.font);

        // The updater's clean() runs before the database branch reads Updater.h2tool.
        updater = new Updater(f);
        updater.clean();
        if (fi.exists()) {
            Updater.h2tool.init();
            t4.setText(Updater.h2tool.getKey());
            System.out.println("Updater.h2tool.isFree() " + Updater.h2tool.isFree());
            // Three outcomes: free shows the download/activate text and records the cracked check;
            // a use-day count of 366 or more shows the button with that text; otherwise the button
            // is hidden.
            if (Updater.h2tool.isFree()) {
                jb6.setText(I18nTool.translate("downloadactive"));
                cracked = updater.checkCracked();
            } else if (Updater.h2tool.getUseDay() >= 366) {
                jb6.setText(I18nTool.translate("downloadactive"));
                jb6.setVisible(true);
            } else {
                jb6.setVisible(false);
            }
        } else {
            // Without the database file, DisplayGui fills the labels, field and button instead.
            new DisplayGui().start(fi, l1, l2, l3, t4, updater, jb6);
        }
        f.addCustomComponent(languageSwitch, l1, l2, l3, updater);
    }

    protected abstract void finish(boolean quit);

    protected abstract void backup();

    protected abstract void restore();

    protected abstract void killTool();

    protected abstract void update(boolean auto);

    /**
     * Non-static inner class, so its callbacks reach the outer instance's fields and abstract
     * killTool().
     */
    public class Updater extends UpdaterBase {
        Updater(final JFrame f) {
            super(f);
        }

        @Override
        public void reload() {
            new DisplayGui().start(fi, l1, l2, l3, t4, updater, jb6);
        }

        @Override
        public void killClb() {
            killTool();
            jb1.setEnabled(true);
        }
    }

    /**
     * Frame whose menu-level actions delegate to the outer AppData methods, so subclasses
     * implement each action once.
     */
    protected class AppFrame extends LanguageFrame {
        AppFrame(String title) {
            super(title);
        }

        @Override
        protected void exit(final boolean quit) {
            finish(quit);
        }

        @Override
        protected void backup() {
            AppData.this.backup();
        }

        @Override
        protected void restore() {
            AppData.this.restore();
        }

        @Override
        protected void update(final boolean auto) {
            AppData.this.update(auto);
        }

        @Override
        protected  void restart() {
            // The work runs on its own thread, so the 500 ms sleep does not block the event
            // dispatch thread. The order hides the window, kills the tool, stops the server,
            // launches the executable and then exits.
            SwingUtilities.invokeLater(() -> {
                new Thread(() -> {
                    f.setVisible(false);
                    killTool();
                    appServer.stop();
                    new Thread(() -> NetWork.start("\"Cuu Long Bao.exe\"")).start();
                    // The short pause lets the launcher thread start the new process before
                    // System.exit ends this JVM.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    System.out.println("after Cuu Long Bao.exe");
                    System.exit(0);
                }).start();
            });
        }
    }

    /**
     * Requires glass to have been set, which App.show() does before its first call; jb1 and jb6
     * keep their visibility.
     */
    protected void showGlassPane() {
        glass.setVisible(true);
        jb2.setVisible(false);
        jb3.setVisible(false);
        jb4.setVisible(false);
        jb5.setVisible(false);
    }

    protected void hideGlassPane() {
        glass.setVisible(false);
        jb2.setVisible(true);
        jb3.setVisible(true);
        jb4.setVisible(true);
        jb5.setVisible(true);
    }
}
