/*
 * Tallies calls to count(), which is synchronized so concurrent threads add one each.
 */
package com.bean;

public class Counter {
    private int count = 0;

    public synchronized void count() {
        count++;
    }

    public int getCount() {
        return count;
    }
}
