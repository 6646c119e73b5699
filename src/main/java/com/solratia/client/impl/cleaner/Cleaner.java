/*
 * Deletes each entry listed in the relative log directory and leaves the directory itself. Delete
 * results are ignored, so a non-empty subdirectory stays.
 */
package com.solratia.client.impl.cleaner;

import java.io.File;

public class Cleaner {
    public void clean() {
        File f = new File("log");
        if (f.exists()) {
            File[] arr = f.listFiles();
            // listFiles() returns null when the path is not a directory or cannot be read, and
            // then nothing is deleted.
            if (arr != null) {
                System.out.println("arr " + arr.length);
                for (File fi: arr) {
                    System.out.println("delete " + fi.getName());
                    fi.delete();
                }
            }
        }
    }
}
