/*
 * Test harness shared across test classes. start runs once per JVM and sets up three things: a
 * StandInServer over SERVED with the p12 key store, a security manager that turns System.exit into
 * a recorded SecurityException, and a daemon thread that polls every 100 ms for visible dialogs
 * and answers them on the Swing thread. Tests steer the answers through answer and choose, then
 * read back exits and dialogs. The other helpers write served files, scripts and licence
 * databases, and build a one-shot raw socket server.
 */
package com.selranix.shop;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import standin.StandInServer;

/**
 * Runs the stand-in server on files under target/test-served, records System.exit instead of
 * exiting, and answers the launcher's dialogs as a user would.
 */
public class TestSupport {
    /**
     * Resolved one level above the working folder and then normalised, so every helper writes
     * under the same absolute folder.
     */
    public static final Path SERVED = Path.of("../test-served").toAbsolutePath().normalize();
    /**
     * Copy-on-write lists let the watcher thread add entries while test threads read them without
     * locking.
     */
    public static final List<Integer> exits = new CopyOnWriteArrayList<>();
    /** "title|message" of every dialog answered. */
    public static final List<String> dialogs = new CopyOnWriteArrayList<>();
    /**
     * Volatile so that the watcher thread sees a value a test sets just before it triggers a
     * dialog.
     */
    public static volatile int answer = JOptionPane.YES_OPTION;
    public static volatile File choose;
    private static StandInServer server;

    public static synchronized void start() throws Exception {
        // Later calls from other test classes return here, so only one server, one security
        // manager and one watcher ever exist.
        if (server != null) {
            return;
        }
        server = new StandInServer(SERVED, Path.of("../test-standin.p12"));
        // Every other permission check is allowed, so only exits are intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Takes the first frame outside java.* and outside this class and its inner
                // classes, which is the code that called exit.
                String caller = StackWalker.getInstance().walk(frames -> frames.map(StackWalker.StackFrame::getClassName)
                        .filter(n -> !n.startsWith("java.") && !n.startsWith(TestSupport.class.getName())).findFirst().orElse(""));
                // Exits from surefire classes pass unrecorded, so the runner can still end the
                // JVM.
                if (caller.startsWith("org.apache.maven.surefire")) {
                    return;
                }
                exits.add(status);
                // Throwing stops the exit; the calling code gets a SecurityException, which
                // takenPortWarnsAndExits relies on.
                throw new SecurityException("exit " + status);
            }
        });
        Thread watcher = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    // getWindows also returns hidden dialogs, so isShowing limits the watcher to
                    // dialogs on screen.
                    if (w instanceof JDialog && w.isShowing()) {
                        try {
                            // Blocks the watcher until the answer has run on the Swing thread.
                            SwingUtilities.invokeAndWait(() -> answer((JDialog) w));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                pause(100);
            }
        });
        watcher.setDaemon(true);
        watcher.start();
    }

    private static void answer(JDialog dialog) {
        JOptionPane pane = find(dialog, JOptionPane.class);
        JFileChooser chooser = find(dialog, JFileChooser.class);
        // Checked again on the Swing thread, because the dialog may have closed since the watcher
        // saw it.
        if (pane != null && dialog.isShowing()) {
            dialogs.add(dialog.getTitle() + "|" + pane.getMessage());
            // Setting the pane's value closes a dialog made by JOptionPane and makes it return
            // that value.
            pane.setValue(answer);
        } else if (chooser != null && dialog.isShowing()) {
            chooser.setSelectedFile(choose);
            chooser.approveSelection();
        }
    }

    /**
     * Searches depth-first and returns the first match in component order, or null if there is
     * none.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A server for one request on this machine: writes the raw answer's parts, each after a pause; gives its port. */
    public static int rawServer(int pauseSeconds, String... answer) throws IOException {
        // Port 0 picks a free port, backlog 1 suits the single connection, and loopback keeps the
        // server local.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            // Both sockets close after one exchange, so the server answers exactly one request.
            try (server; Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                int length = 0;
                // Headers end at the first empty line; if the client closes before that, readLine
                // returns null, the loop throws, and the error is only printed.
                for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        // content-length: is 15 characters long, so the value starts at index 15;
                        // for example, Content-Length: 100 gives 100.
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                // Skips the request body so that the answer comes after the whole request has been
                // read.
                in.skip(length);
                for (int i = 0; i < answer.length; i++) {
                    // The first part is written at once and each later part after the pause; for
                    // example, pauseSeconds 2 with three parts writes at 0, 2 and 4 seconds.
                    Thread.sleep(i == 0 ? 0 : pauseSeconds * 1000L);
                    s.getOutputStream().write(answer[i].getBytes());
                    s.getOutputStream().flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t.setDaemon(true);
        t.start();
        // The socket is already bound here, so the port is valid before the thread reaches accept.
        return server.getLocalPort();
    }

    /** An executable script target/test-bin/NAME; that folder comes first on the tests' PATH. */
    public static Path script(String name, String body) throws IOException {
        Path p = Path.of("../test-bin", name);
        Files.createDirectories(p.getParent());
        // Only the sh line is added; the body supplies the rest, for example exit 1 to make the
        // tool fail.
        Files.writeString(p, "#!/bin/sh\n" + body);
        p.toFile().setExecutable(true);
        return p;
    }

    public static void serve(String hostAndPath, byte[] bytes) throws IOException {
        // hostAndPath mirrors a URL without its scheme and becomes a file at that path under
        // SERVED.
        Path p = SERVED.resolve(hostAndPath);
        Files.createDirectories(p.getParent());
        Files.write(p, bytes);
    }

    /** A licence database folder/testdb2.mv.db with the schema H2Tool reads, made for a test. */
    public static void licence(String folder, boolean free, int daysAgo, int duration) throws Exception {
        String path = new File(folder, "testdb2").getAbsolutePath();
        // Deleting the old file first keeps CREATE TABLE from failing on an existing INFO table.
        new File(path + ".mv.db").delete();
        try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + path, "sa", "")) {
            c.createStatement().execute("CREATE TABLE INFO(\"KEY\" VARCHAR, FREE BOOLEAN, TYPE VARCHAR, VERSION VARCHAR,"
                    + " START_TIME BIGINT, DURATION INT, LIMITORDER INT, LASTUPDATE VARCHAR)");
            PreparedStatement ps = c.prepareStatement("INSERT INTO INFO VALUES ('TEST-KEY', ?, 'basic', '1.0', ?, ?, 100, '')");
            ps.setBoolean(1, free);
            // Sets the start time daysAgo days before now; for example, 10 days gives now minus
            // 864,000,000 ms.
            ps.setLong(2, System.currentTimeMillis() - daysAgo * 86_400_000L);
            ps.setInt(3, duration);
            ps.executeUpdate();
        }
    }

    public static void waitFor(BooleanSupplier condition, int seconds) {
        // Polls every 100 ms, at most seconds times 10, and stops early once the condition holds;
        // for example, 10 seconds allows up to 100 polls.
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            pause(100);
        }
        // Checked once more after the loop, so a condition that became true during the last pause
        // still passes.
        assertTrue(condition.getAsBoolean());
    }

    private static void pause(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping it.
            Thread.currentThread().interrupt();
        }
    }
}
