package com.soulmael.Utils.types;

/**
 * Stand-in for the toolkit's translated texts: no translations ship, so the given text is returned.
 */
public class SResource
{
    public static String getString(String key, String text)
    {
        return text;
    }
}
