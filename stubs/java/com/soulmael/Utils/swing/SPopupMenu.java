package com.soulmael.Utils.swing;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Stand-in for the toolkit's popup menu, which opens above a component.
 */
public class SPopupMenu extends JPopupMenu
{
    public void showAbove(Component c)
    {
        show(c, 0, -getPreferredSize().height);
    }
}
