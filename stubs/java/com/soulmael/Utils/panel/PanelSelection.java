package com.soulmael.Utils.panel;

import com.soulmael.Tools.TButton;
import com.soulmael.Tools.TPanel;
import com.soulmael.Utils.types.SResource;

/**
 * Stand-in for the toolkit's select all / none buttons: they call onSelect(true) and
 * onSelect(false).
 */
public class PanelSelection extends TPanel
{
    public PanelSelection(TPanel parent)
    {
        TButton all = new TButton(this, SResource.getString("all.select_all", "All"))
        {
            @Override
            public void onClicked()
            {
                onSelect(true);
            }
        };
        all.set_size(0, 0, 80);
        TButton none = new TButton(this, SResource.getString("all.select_none", "None"))
        {
            @Override
            public void onClicked()
            {
                onSelect(false);
            }
        };
        none.set_size(85, 0, 80);
        parent.add(this);
    }

    public void onSelect(boolean flag)
    {
    }

    public void set_size(int x, int y)
    {
        setBounds(x, y, PANEL_WIDTH, PANEL_HEIGHT);
    }

    public final int PANEL_WIDTH = 165;
    public final int PANEL_HEIGHT = 25;
}
