package com.soulmael.Utils.types;

import java.time.LocalTime;

/**
 * Stand-in for the toolkit's time of day.
 */
public class STime
{
    public STime(int hour, int minute, int second)
    {
        time = LocalTime.of(hour, minute, second);
    }

    public LocalTime getLocalTime()
    {
        return time;
    }

    private final LocalTime time;
}
