package com.soulmael.Tools;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

/**
 * Stand-in for the toolkit's frame around a panel: onResized(w, h) gets the panel's size,
 * onClosing() the close request, onMinimized() the iconify. It is shown by TDockManager.dockWindow.
 */
public class TFrame extends JFrame
{
    /**
     * The flag tells whether the frame can be resized.
     */
    public TFrame(TPanel content, int w, int h, String title, boolean resizable)
    {
        super(title);
        setContentPane(content);
        setSize(w, h);
        setResizable(resizable);
        setLocationRelativeTo(null);
        content.addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent e)
            {
                onResized(content.getWidth(), content.getHeight());
            }
        });
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                onClosing();
            }

            @Override
            public void windowIconified(WindowEvent e)
            {
                onMinimized();
            }
        });
    }

    public void onResized(int w, int h)
    {
    }

    public void onClosing()
    {
    }

    public void onMinimized()
    {
    }

    public void setMinimumSize(int w, int h)
    {
        setMinimumSize(new Dimension(w, h));
    }

    public void setIcon(String name)
    {
        setIconImage(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
