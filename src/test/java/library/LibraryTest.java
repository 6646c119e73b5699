/*
 * Runs Library.command and Library.findMemory against small shell scripts made by
 * TestSupport.script.
 */
package library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.selranix.shop.TestSupport;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class LibraryTest {

    @Test
    void commandReturnsWhenTheProgramWritesMuchToItsErrorStream() throws Exception {
        // 300000 bytes on stderr can fill the pipe buffer, so command must drain that stream, or
        // the child blocks before echo done and the 20-second timeout fails.
        TestSupport.script("noisy", "head -c 300000 /dev/zero >&2\necho done\n");
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> Library.command("noisy"));
    }

    @Test
    void findMemoryReadsCommaGroupedSizes() throws Exception {
        TestSupport.script("tasklist", "echo 'h2.exe                  4321 Console                 1     12,345 K'\n");
        assertEquals(12, Library.findMemory("h2.exe", "4321"));
    }
}
