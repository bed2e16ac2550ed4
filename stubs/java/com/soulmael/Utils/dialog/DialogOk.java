package com.soulmael.Utils.dialog;

import com.soulmael.Utils.types.SResource;

import javax.swing.JOptionPane;

/**
 * Stand-in for the toolkit's message dialog.
 */
public class DialogOk
{
    public static void error(String msg)
    {
        JOptionPane.showMessageDialog(null, msg, SResource.getString("all.error", "Error"), JOptionPane.ERROR_MESSAGE);
    }
}
