package com.soulmael.Utils.file;

/**
 * Stand-in for the toolkit's operating system check.
 */
public class OsType
{
    public static String getOsName()
    {
        return System.getProperty("os.name");
    }
}
