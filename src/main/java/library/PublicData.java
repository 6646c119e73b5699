/*
 * Holds the launcher's settings in a Properties object that is loaded once, when the class
 * initialises, and written back only when save is called. Values set through change stay in memory
 * until save rewrites the whole file.
 */
package library;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class PublicData {
    /** The launcher's settings, config.properties in the working folder. */
    public static Config config = new Config("config.properties");

    public static class Config {
        private final String path;
        private final Properties properties = new Properties();

        Config(String path) {
            this.path = path;
            try (Reader r = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
                // A missing or unreadable file only prints a note; the properties then stay empty
                // and getString returns null for every key.
                properties.load(r);
            } catch (Exception e) {
                System.out.println("no " + path);
            }
        }

        public String getString(String key) {
            return properties.getProperty(key);
        }

        public void change(String key, String value) {
            properties.setProperty(key, value);
        }

        public void save() {
            try (Writer w = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
                // store replaces the file's content with every key, escaped, under a date comment
                // line.
                properties.store(w, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
