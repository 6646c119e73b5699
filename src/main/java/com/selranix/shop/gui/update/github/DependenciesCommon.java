/*
 * Holds started and finished counters and a path prefix for subclasses, and lets them pause;
 * count() is synchronized so several threads can tally finishes without losing increments.
 */
package com.selranix.shop.gui.update.github;

/**
 * Shared counters and pacing of the GitHub downloads.
 */
public class DependenciesCommon {
    protected int countstart = 0;
    protected int countfinish = 0;
    protected String github_prefix = "https://raw.githubusercontent.com/example-user/example-dependencies/main/";

    protected void sleeps(int seconds) {
        try {
            // The 1000L makes the product a long, so large second counts don't overflow int.
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    protected synchronized void count() {
        countfinish++;
    }
}
