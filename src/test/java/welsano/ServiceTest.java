package welsano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soulmael.Tools.TFrame;
import com.soulmael.Utils.database.SDatabase;

import java.awt.Frame;
import java.awt.SystemTray;
import java.awt.event.MouseEvent;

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
        SDatabase.disconnect();

        WelsaNo.main(new String[] {"-service"});

        TFrame frame = null;
        for (Frame f : Frame.getFrames()) if (f instanceof TFrame) frame = (TFrame) f;
        assertFalse(frame.isVisible());
        assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);
        MouseEvent click = new MouseEvent(frame, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1);
        TestDb.edt(() -> SystemTray.getSystemTray().getTrayIcons()[0].getMouseListeners()[0].mouseClicked(click));
        assertTrue(frame.isVisible());
    }
}
