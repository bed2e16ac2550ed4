package com.vetais.module.others;

import com.soulmael.Utils.types.SResource;

/**
 * Stand-in for the host application's shared texts.
 */
public class Resource
{
    public static final Text client = new Text("all.client", "Client");

    public static class Text
    {
        Text(String key, String text)
        {
            this.key = key;
            this.text = text;
        }

        public String getText()
        {
            return SResource.getString(key, text);
        }

        private final String key;
        private final String text;
    }
}
