package com.soulmael.Utils.swing;

import javax.swing.JMenuItem;

/**
 * Stand-in for the toolkit's popup item: adds itself to the menu and runs onSelected() when chosen.
 */
public class SPopupItem extends JMenuItem
{
    public SPopupItem(SPopupMenu menu, String text)
    {
        super(text);
        menu.add(this);
        addActionListener(e -> onSelected());
    }

    public void onSelected()
    {
    }
}
