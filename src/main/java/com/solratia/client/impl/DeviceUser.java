/*
 * Builds a one-line system description from JVM properties alone, with no outside calls.
 */
package com.solratia.client.impl;

public class DeviceUser {
    /** A one-line description of the OS and user. */
    public static String getInfo() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
                + System.getProperty("os.arch") + " / " + System.getProperty("user.name");
    }
}
