package com.soulmael.Tools;

import com.soulmael.Utils.types.SDate;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Stand-in for the toolkit's labelled date field (dd.MM.yyyy, today by default). A date typed by
 * the user is taken on Enter or focus loss and runs onDateChanged(); setDate and addDays fire
 * nothing. Of a linked From/Till pair, the other field follows when the user moves one past it.
 */
public class TTextDate extends JTextField
{
    public TTextDate(TPanel parent, String label)
    {
        this.label = new JLabel(label);
        parent.add(this.label);
        parent.add(this);
        showDate(new SDate());
        addActionListener(e -> commit());
        addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent e)
            {
                commit();
            }
        });
    }

    public void onDateChanged()
    {
    }

    public void setDate(SDate date)
    {
        showDate(date);
    }

    public SDate getSDate()
    {
        return new SDate(date.getLocalDate());
    }

    public void addDays(int days)
    {
        date.addDays(days);
        showDate(date);
    }

    public void setTextDateTill(TTextDate till)
    {
        this.till = till;
    }

    public void setTextDateFrom(TTextDate from)
    {
        this.from = from;
    }

    /**
     * This (Till) field may not go below its From field: a lower date is raised to From.
     */
    public void setLimitToUpper()
    {
        limitToUpper = true;
    }

    public int getLabelWidth()
    {
        return label.getPreferredSize().width + 5;
    }

    /**
     * Label above the field.
     */
    public void set_size(int x, int y, int w)
    {
        label.setBounds(x, y, w, 20);
        setBounds(x, y + 20, w, 25);
    }

    /**
     * Label left of the field.
     */
    public void set_size(int x, int y, int labelW, int w)
    {
        label.setBounds(x, y, labelW, 25);
        setBounds(x + labelW, y, w, 25);
    }

    private void showDate(SDate d)
    {
        date = new SDate(d.getLocalDate());
        setText(date.getDateDMY());
    }

    private void commit()
    {
        LocalDate d;
        try
        {
            d = LocalDate.parse(getText().trim(), SDate.FORMAT);
        } catch (DateTimeParseException e)
        {
            showDate(date);
            return;
        }
        if (from != null && d.isBefore(from.date.getLocalDate()))
        {
            if (limitToUpper) d = from.date.getLocalDate();
            else from.showDate(new SDate(d));
        }
        if (till != null && d.isAfter(till.date.getLocalDate())) till.showDate(new SDate(d));
        boolean changed = !d.equals(date.getLocalDate());
        showDate(new SDate(d));
        if (changed) onDateChanged();
    }

    private final JLabel label;
    private SDate date;
    private TTextDate from;
    private TTextDate till;
    private boolean limitToUpper = false;
}
