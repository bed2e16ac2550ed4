package com.soulmael.Tools;

import javax.swing.JTextField;

/**
 * Stand-in for the toolkit's text field, added to its panel.
 */
public class TTextField extends JTextField
{
    public TTextField(TPanel parent)
    {
        parent.add(this);
    }

    public void setStatic()
    {
        setEditable(false);
    }

    public void set_size(int x, int y, int w)
    {
        setBounds(x, y, w, 25);
    }
}
