package com.soulmael.Utils.dialog;

import com.soulmael.Utils.types.SResource;

import javax.swing.JOptionPane;

/**
 * Stand-in for the toolkit's yes/no dialog: 1 for yes, 0 for no or closed.
 */
public class DialogOption
{
    public static int question(String msg)
    {
        return ask(msg, SResource.getString("all.question", "Question"), JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * A yes/no question shown with the error icon.
     */
    public static int error(String msg)
    {
        return ask(msg, SResource.getString("all.error", "Error"), JOptionPane.ERROR_MESSAGE);
    }

    private static int ask(String msg, String title, int type)
    {
        return JOptionPane.showConfirmDialog(null, msg, title, JOptionPane.YES_NO_OPTION, type) == JOptionPane.YES_OPTION ? 1 : 0;
    }
}
