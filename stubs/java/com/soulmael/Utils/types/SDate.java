package com.soulmael.Utils.types;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in for the toolkit's date: a day that can be moved, on java.time. new SDate(1,1,1900) is
 * the empty date.
 */
public class SDate
{
    public SDate()
    {
        date = LocalDate.now();
    }

    public SDate(int day, int month, int year)
    {
        date = LocalDate.of(year, month, day);
    }

    public SDate(LocalDate date)
    {
        this.date = date;
    }

    public void addDays(int days)
    {
        date = date.plusDays(days);
    }

    /**
     * Counts as java.util.Calendar does: Sunday 1 ... Saturday 7.
     */
    public int getDayOfWeek()
    {
        return date.getDayOfWeek().getValue() % 7 + 1;
    }

    public boolean isEqual(SDate other)
    {
        return other != null && date.equals(other.date);
    }

    public boolean isEmpty()
    {
        return date.equals(EMPTY);
    }

    public String getDateDMY()
    {
        return date.format(FORMAT);
    }

    public LocalDate getLocalDate()
    {
        return date;
    }

    @Override
    public String toString()
    {
        return getDateDMY();
    }

    public static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final LocalDate EMPTY = LocalDate.of(1900, 1, 1);
    private LocalDate date;
}
