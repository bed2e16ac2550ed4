package com.soulmael.Utils.format;

/**
 * Stand-in for the toolkit's text helpers.
 */
public class SFormat
{
    /**
     * Appends add to s, with the separator between them when s is not empty.
     */
    public static String addToString(String s, String add, String separator)
    {
        return s.isEmpty() ? add : s + separator + add;
    }
}
