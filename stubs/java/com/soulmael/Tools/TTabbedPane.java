package com.soulmael.Tools;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;

/**
 * Stand-in for the toolkit's tabs of panels: selecting a tab, by the user or by selectTab, calls
 * that panel's onOpen(). Adding a panel opens nothing.
 */
public class TTabbedPane extends JTabbedPane
{
    public TTabbedPane(TPanel parent)
    {
        parent.add(this);
        addChangeListener(e ->
        {
            if (!adding) openSelected();
        });
    }

    public void setBorderNone()
    {
        setBorder(BorderFactory.createEmptyBorder());
    }

    public void addPanel(String title, TPanel panel)
    {
        adding = true;
        addTab(title, panel);
        adding = false;
    }

    public void selectTab(int index)
    {
        if (getSelectedIndex() == index) openSelected();
        else setSelectedIndex(index);
    }

    public void set_size(int x, int y, int w, int h)
    {
        setBounds(x, y, w, h);
    }

    private void openSelected()
    {
        if (getSelectedComponent() instanceof TPanel) ((TPanel) getSelectedComponent()).onOpen();
    }

    private boolean adding = false;
}
