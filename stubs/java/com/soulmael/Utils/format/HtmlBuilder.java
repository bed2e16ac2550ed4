package com.soulmael.Utils.format;

/**
 * Stand-in for the toolkit's HTML text builder.
 */
public class HtmlBuilder
{
    public void append(String text)
    {
        s.append(text);
    }

    public void eol()
    {
        s.append("<br>\n");
    }

    @Override
    public String toString()
    {
        return s.toString();
    }

    private final StringBuilder s = new StringBuilder();
}
