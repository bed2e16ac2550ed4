package com.soulmael.Tools;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Stand-in for the toolkit's debug output: the console, and after enableLogToFile() also
 * sender.log in the working folder.
 */
public class TDebug
{
    public static void enable(boolean flag)
    {
        enabled = flag;
    }

    public static synchronized void print(String msg)
    {
        if (!enabled) return;
        System.out.println(msg);
        if (log != null) log.println(msg);
    }

    public static void printhr()
    {
        print("--------------------------------------------------------------------------------");
    }

    public static synchronized void error(String msg)
    {
        System.err.println("ERROR: " + msg);
        if (log != null) log.println("ERROR: " + msg);
    }

    public static void error(Exception e)
    {
        error(e.toString());
    }

    public static synchronized void enableLogToFile()
    {
        try
        {
            if (log == null) log = new PrintWriter(new FileWriter(LOG_FILE, true), true);
        } catch (IOException e)
        {
            error(e);
        }
    }

    public static synchronized void flushAndCloseLog()
    {
        if (log != null) log.close();
        log = null;
    }

    public static final String LOG_FILE = "sender.log";
    private static boolean enabled = false;
    private static PrintWriter log;
}
