package com.soulmael.Tools;

/**
 * Stand-in for the toolkit's application-wide settings: the configuration and the user in use.
 */
public class Settings
{
    public static void setConfiguration(Configuration config)
    {
        configuration = config;
    }

    public static void setUserID(int id, int group)
    {
        userID = id;
        groupID = group;
    }

    private static Configuration configuration;
    private static int userID;
    private static int groupID;
}
