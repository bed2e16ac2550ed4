package com.soulmael.Tools;

import java.awt.AWTException;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the toolkit's tray icon (a blank image): a click runs onClicked(). isCreated() is
 * false where the desktop has no system tray.
 */
public class TTray
{
    public TTray(String title, String icon)
    {
        if (!SystemTray.isSupported()) return;
        TrayIcon ti = new TrayIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), title);
        ti.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                onClicked();
            }
        });
        try
        {
            SystemTray.getSystemTray().add(ti);
            trayIcon = ti;
        } catch (AWTException e)
        {
            TDebug.error(e);
        }
    }

    public void onClicked()
    {
    }

    public boolean isCreated()
    {
        return trayIcon != null;
    }

    public void remove()
    {
        if (trayIcon != null) SystemTray.getSystemTray().remove(trayIcon);
        trayIcon = null;
    }

    private TrayIcon trayIcon;
}
