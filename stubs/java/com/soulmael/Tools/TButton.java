package com.soulmael.Tools;

import com.soulmael.Utils.types.SResource;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Stand-in for the toolkit's button: adds itself to its panel and runs onClicked() on a click.
 * Icons are not shipped, so setIcon shows a blank image.
 */
public class TButton extends JButton
{
    public TButton(TPanel parent)
    {
        this(parent, "");
    }

    public TButton(TPanel parent, String caption)
    {
        super(caption);
        parent.add(this);
        addActionListener(e -> onClicked());
    }

    public void onClicked()
    {
    }

    public void setIcon(String name)
    {
        setIcon(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
    }

    public void setCaption(String key, String text)
    {
        setText(SResource.getString(key, text));
    }

    public void setToolTipText(String key, String text)
    {
        setToolTipText(SResource.getString(key, text));
    }

    /**
     * An icon button of the default size.
     */
    public void set_size(int x, int y)
    {
        setBounds(x, y, 28, 25);
    }

    public void set_size(int x, int y, int w)
    {
        setBounds(x, y, w, 25);
    }
}
