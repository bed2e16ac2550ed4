/*
 * Starts WelsaNo with -service on a tray provided by the test, then checks that the window stays
 * hidden with one tray icon until a tray click shows it.
 */
package welsano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soulmael.Tools.TFrame;
import com.soulmael.Utils.database.SDatabase;

import java.awt.SystemTray;

import org.junit.jupiter.api.Test;

/**
 * The program started as a service: hidden in the tray until the tray icon is clicked.
 */
class ServiceTest
{
    @Test
    void serviceStartsInTheTrayAndATrayClickShowsTheWindow() throws Exception
    {
        TestDb.startTray();
        TestDb.reset();
        TestDb.gatesAndTemplates(TestDb.SMTP_PORT, 1);
        // Disconnects first, so the program opens its own database connection as it would at a
        // normal start.
        SDatabase.disconnect();

        WelsaNo.main(new String[] {"-service"});

        TFrame frame = TestDb.frame();
        assertFalse(frame.isVisible());
        assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);
        TestDb.clickTray(frame);
        assertTrue(frame.isVisible());
    }
}
