package com.soulmael.Tools;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

/**
 * Stand-in for the toolkit's panel: children are placed by absolute position, and the panel hears
 * its own resize as onSizeChanged(w, h).
 */
public class TPanel extends JPanel
{
    public TPanel()
    {
        super(null);
        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent e)
            {
                onSizeChanged(getWidth(), getHeight());
            }
        });
    }

    public void set_size(int x, int y, int w, int h)
    {
        setBounds(x, y, w, h);
    }

    /**
     * True once controls have been added to the panel.
     */
    public boolean isCreated()
    {
        return getComponentCount() > 0;
    }

    public void onSizeChanged(int w, int h)
    {
    }

    public void onOpen()
    {
    }

    public boolean onClose()
    {
        return true;
    }
}
