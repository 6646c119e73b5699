/*
 * Reads one row of licence data from an H2 database file and caches it in fields, then derives
 * days used and days left from the start time and duration. reload() must run after the file
 * appears before the getters mean anything; both reading and writing first check that the file
 * exists.
 */
package h2database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

/**
 * Reads the licence database folder/testdb2.mv.db that the vendor's server hands out. The file
 * is opened only when it exists; without it every value keeps its default.
 */
public class H2Tool {
    private final File file;
    private String key = "";
    private boolean free;
    private String type = "";
    private String version = "";
    private long startTime;
    private int duration;
    private int limitorder;

    public H2Tool(String folder) {
        file = new File(folder, "testdb2.mv.db");
    }

    private Connection connect() throws SQLException {
        // H2 names a database without the .mv.db suffix, so it is removed from the path.
        String path = file.getAbsolutePath().replaceAll("\\.mv\\.db$", "");
        // IFEXISTS=TRUE makes the connection fail rather than create an empty database.
        return DriverManager.getConnection("jdbc:h2:file:" + path + ";IFEXISTS=TRUE", "sa", "");
    }

    public void init() {
        reload();
    }

    /**
     * Synchronized with updateVersion so a read and a write never share the file at once.
     */
    public synchronized void reload() {
        if (!file.exists()) {
            return;
        }
        try (Connection c = connect();
                ResultSet rs = c.createStatement().executeQuery(
                        "SELECT \"KEY\", FREE, TYPE, VERSION, START_TIME, DURATION, LIMITORDER FROM INFO")) {
            // Only the first row is read; with no rows the earlier values stay unchanged.
            if (rs.next()) {
                key = rs.getString(1);
                free = rs.getBoolean(2);
                type = rs.getString(3);
                version = rs.getString(4);
                startTime = rs.getLong(5);
                duration = rs.getInt(6);
                limitorder = rs.getInt(7);
            }
        } catch (SQLException e) {
            // Errors are printed and the cached values keep what they held.
            System.out.println("H2Tool " + e.getMessage());
        }
    }

    public synchronized void updateVersion(String version, String date) {
        if (!file.exists()) {
            return;
        }
        try (Connection c = connect();
                PreparedStatement ps = c.prepareStatement("UPDATE INFO SET VERSION = ?, LASTUPDATE = ?")) {
            ps.setString(1, version);
            ps.setString(2, date);
            ps.executeUpdate();
        } catch (SQLException e) {
            System.out.println("H2Tool " + e.getMessage());
        }
    }

    public String getKey() {
        return key;
    }

    public boolean isFree() {
        return free;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getLimitorder() {
        return limitorder;
    }

    /** Whole days from START_TIME to today; 0 while no licence has been read. */
    public int getUseDay() {
        if (startTime == 0) {
            return 0;
        }
        // Converted in the system time zone, so the day count follows local calendar days.
        LocalDate start = Instant.ofEpochMilli(startTime).atZone(ZoneId.systemDefault()).toLocalDate();
        return (int) ChronoUnit.DAYS.between(start, LocalDate.now());
    }

    public int getConlai() {
        // Can go negative once usage passes the duration; with a 365-day duration and 400 days
        // used, it returns -35.
        return duration - getUseDay();
    }
}
