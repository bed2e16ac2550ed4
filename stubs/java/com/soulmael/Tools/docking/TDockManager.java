package com.soulmael.Tools.docking;

import com.soulmael.Tools.TFrame;
import com.soulmael.Utils.types.SEvent;

import java.awt.Frame;

/**
 * Stand-in for the toolkit's docking of the main window: it holds one frame, shows it when docked
 * (unless told not to on start) and hides and restores it. Undocking is not offered; the close
 * and minimize events are kept, the frame's own hooks handle them.
 */
public class TDockManager
{
    public static void setDontShowOnInitialize(boolean flag)
    {
        dontShowOnInitialize = flag;
    }

    public static void setTitleAndIcon(String title, String icon)
    {
        TDockManager.title = title;
        TDockManager.icon = icon;
    }

    public static void dockWindow(TFrame frame)
    {
        window = frame;
        if (title != null) frame.setTitle(title);
        if (icon != null) frame.setIcon(icon);
        if (!dontShowOnInitialize) frame.setVisible(true);
    }

    public static void setUndockEnabled(boolean flag)
    {
        undockEnabled = flag;
    }

    public static void setEventClose(SEvent event)
    {
        eventClose = event;
    }

    public static void setEventMinimize(SEvent event)
    {
        eventMinimize = event;
    }

    public static void windowHide()
    {
        if (window != null) window.setVisible(false);
    }

    public static void windowShow()
    {
        if (window == null) return;
        window.setExtendedState(window.getExtendedState() & ~Frame.ICONIFIED);
        window.setVisible(true);
        window.toFront();
    }

    private static boolean dontShowOnInitialize = false;
    private static boolean undockEnabled = true;
    private static String title;
    private static String icon;
    private static SEvent eventClose;
    private static SEvent eventMinimize;
    private static TFrame window;
}
