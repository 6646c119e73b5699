/*
 * Appends lines of UTF-8 text to a log file, with calls serialised by the class lock.
 */
package library;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class LogV2 {
    /**
     * Appends the text as one line to the file, making its folder; failures are ignored.
     */
    public static synchronized void append(String path, String text) {
        try {
            File file = new File(path);
            // getAbsoluteFile gives a bare file name a parent folder, so getParentFile does not
            // return null here.
            File parent = file.getAbsoluteFile().getParentFile();
            parent.mkdirs();
            // The true flag opens the file in append mode; closing the writer after every line
            // also flushes it.
            try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                w.write(text + System.lineSeparator());
            }
        } catch (Exception e) {
        }
    }
}
