/*
 * Starts a daily background clean-up on a timer.
 */
package datetime;

import com.solratia.client.impl.cleaner.Cleaner;

import java.util.Timer;
import java.util.TimerTask;

public class ScheduledTasks {
    private static final long DAY = 24L * 3600 * 1000;

    /** Empties the log folder once a day, on a daemon timer. */
    public void start() {
        // The daemon timer does not keep the JVM alive; the first run comes one full day after
        // start(), not at launch.
        new Timer("ScheduledTasks", true).scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                new Cleaner().clean();
            }
        }, DAY, DAY);
    }
}
