/*
 * Starts the program with -nogui as a separate JVM, using this test's class path, in a new
 * temporary working folder. Error output is merged into standard output. readUntil reads lines
 * until the expected text appears, so each check waits for the program's own output. The JUnit
 * timeouts run on a separate thread, so a readLine that never returns still ends the test.
 */
package welsano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The program started without a window, as its own process in a fresh working folder.
 */
class StartTest
{
    @BeforeEach
    void setUp() throws Exception
    {
        TestDb.reset();
    }

    private Process start() throws Exception
    {
        // Every start gets a new folder, so no files from an earlier run are present in the
        // working directory.
        File dir = Files.createTempDirectory("sender").toFile();
        Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "welsano.WelsaNo", "-nogui")
                .directory(dir).redirectErrorStream(true).start();
        // The hook ends the child process if the test JVM exits before the test's own destroy
        // runs.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        return p;
    }

    /** The output up to the line that contains the text, or all of it. */
    private String readUntil(Process p, String text) throws Exception
    {
        StringBuilder s = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
        // readLine blocks until a line arrives or the process closes its output; at end of stream
        // the loop returns everything read so far.
        for (String line = in.readLine(); line != null; line = in.readLine())
        {
            s.append(line).append('\n');
            if (line.contains(text)) break;
        }
        return s.toString();
    }

    @Test
    @Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void noGuiCountsDownAndStaysUp() throws Exception
    {
        TestDb.gatesAndTemplates(TestDb.SMTP_PORT, 1);
        // With an interval of 7, the first countdown line shows 7 and the one after it shows 6.
        TestDb.setting("vetais_sender_send_interval", "7");
        Process p = start();
        try
        {
            // the first line at the start, the next one a minute later from the timer
            assertTrue(readUntil(p, "Minutes to update:").contains("Minutes to update:7"));
            assertTrue(readUntil(p, "Minutes to update:").contains("Minutes to update:6"));
            assertTrue(p.isAlive());
        } finally
        {
            p.destroy();
        }
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void noGuiWithoutGatesSaysSoAndCloses() throws Exception
    {
        // No gatesAndTemplates call here, so the gate tables are empty after reset. The program is
        // expected to print the message and exit with code 0 within 30 seconds.
        Process p = start();
        assertTrue(readUntil(p, "gates are not set").contains("Email and SMS gates are not set"));
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
    }
}
