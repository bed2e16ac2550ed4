package com.soulmael.Utils.format;

/**
 * Stand-in for the toolkit's date formats. The stand-in dates always use dd.MM.yyyy, so there is
 * nothing to re-read from the configuration.
 */
public class SDateFormat
{
    public static void reload()
    {
    }
}
