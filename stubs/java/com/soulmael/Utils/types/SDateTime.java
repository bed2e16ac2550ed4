package com.soulmael.Utils.types;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/**
 * Stand-in for the toolkit's date and time, on java.time. A precision is a java.util.Calendar
 * field number: values compare down to that field (11 HOUR_OF_DAY: hours, minutes ignored).
 */
public class SDateTime implements Comparable<SDateTime>
{
    public SDateTime()
    {
        dt = LocalDateTime.now();
    }

    public SDateTime(SDate date, STime time)
    {
        dt = LocalDateTime.of(date.getLocalDate(), time.getLocalTime());
    }

    public SDateTime(LocalDateTime dt)
    {
        this.dt = dt;
    }

    public void add(int years, int months, int days, int hours, int minutes)
    {
        dt = dt.plusYears(years).plusMonths(months).plusDays(days).plusHours(hours).plusMinutes(minutes);
    }

    /**
     * -1 when this is before other, 0 when equal, 1 when after, down to the given Calendar field.
     */
    public int compare(SDateTime other, int precision)
    {
        return Integer.signum(truncate(dt, precision).compareTo(truncate(other.dt, precision)));
    }

    public boolean isOlderThan(SDateTime other, int precision)
    {
        return compare(other, precision) < 0;
    }

    @Override
    public int compareTo(SDateTime other)
    {
        return dt.compareTo(other.dt);
    }

    public LocalDateTime getLocalDateTime()
    {
        return dt;
    }

    public String get_dmy_hms()
    {
        return dt.format(DMY_HMS);
    }

    public String get_dmy_hm()
    {
        return dt.format(DMY_HM);
    }

    @Override
    public String toString()
    {
        return get_dmy_hms();
    }

    private static LocalDateTime truncate(LocalDateTime t, int field)
    {
        switch (field)
        {
            case 1: return t.truncatedTo(ChronoUnit.DAYS).withDayOfYear(1);
            case 2: return t.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1);
            case 5: return t.truncatedTo(ChronoUnit.DAYS);
            case 10:
            case 11: return t.truncatedTo(ChronoUnit.HOURS);
            case 12: return t.truncatedTo(ChronoUnit.MINUTES);
            case 13: return t.truncatedTo(ChronoUnit.SECONDS);
            default: return t;
        }
    }

    private static final DateTimeFormatter DMY_HMS = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
    private static final DateTimeFormatter DMY_HM = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    private LocalDateTime dt;
}
