/*
 * Checks that H2Tool reads the key, free flag, days used and days left from a licence written into
 * a temporary folder and stores a new version, and that without a licence it keeps its defaults
 * and creates no testdb2.mv.db.
 */
package h2database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selranix.shop.TestSupport;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class H2ToolTest {
    @TempDir
    Path dir;

    @Test
    void daysUsedAndLeftComeFromTheLicence() throws Exception {
        // The licence gets true, 10 and 30, and the checks below expect free, 10 days used and 30
        // − 10 = 20 days left.
        TestSupport.licence(dir.toString(), true, 10, 30);
        H2Tool tool = new H2Tool(dir.toString());
        tool.init();
        assertEquals("TEST-KEY", tool.getKey());
        assertTrue(tool.isFree());
        assertEquals(10, tool.getUseDay());
        assertEquals(20, tool.getConlai());
        tool.updateVersion("2.0", "16/12/2026");
        tool.reload();
        assertEquals("2.0", tool.getVersion());
    }

    @Test
    void withoutTheFileNothingIsReadOrCreated() {
        H2Tool tool = new H2Tool(dir.toString());
        tool.init();
        tool.updateVersion("2.0", "16/12/2026");
        assertEquals("", tool.getKey());
        assertFalse(tool.isFree());
        assertEquals(0, tool.getUseDay());
        assertFalse(dir.resolve("testdb2.mv.db").toFile().exists());
    }
}
