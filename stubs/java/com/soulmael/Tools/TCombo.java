package com.soulmael.Tools;

import com.soulmael.Utils.types.SComboList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Stand-in for the toolkit's labelled combo of id/text items. The default text is an item with id
 * -1, shown first. onSelected() runs on a user choice only, not on fills or setSelectedItemID.
 */
public class TCombo extends JComboBox<String>
{
    /**
     * The flag of the toolkit's combo is not used here.
     */
    public TCombo(TPanel parent, String label, boolean flag)
    {
        this.label = new JLabel(label);
        parent.add(this.label);
        parent.add(this);
        addActionListener(e ->
        {
            if (!filling) onSelected();
        });
    }

    public void onSelected()
    {
    }

    public void addItem(int id, String text)
    {
        filling = true;
        ids.add(id);
        addItem(text);
        filling = false;
    }

    public void setDefaultText(String text)
    {
        int selected = getSelectedItemID();
        filling = true;
        int idx = ids.indexOf(-1);
        if (idx >= 0)
        {
            ids.remove(idx);
            removeItemAt(idx);
        }
        ids.add(0, -1);
        insertItemAt(text, 0);
        filling = false;
        setSelectedItemID(selected);
    }

    /**
     * Replaces the items (all but the default entry) by the list's items and keeps the selected id
     * when it is still there.
     */
    public void updateFromList(SComboList list)
    {
        int selected = getSelectedItemID();
        filling = true;
        for (int i = ids.size() - 1; i >= 0; i--)
        {
            if (ids.get(i) == -1) continue;
            ids.remove(i);
            removeItemAt(i);
        }
        for (Map.Entry<Integer, String> item : list.getItems().entrySet())
        {
            ids.add(item.getKey());
            addItem(item.getValue());
        }
        filling = false;
        setSelectedItemID(selected);
    }

    public void setSelectedItemID(int id)
    {
        filling = true;
        setSelectedIndex(ids.indexOf(id));
        filling = false;
    }

    /**
     * -1 for the default entry or no selection.
     */
    public int getSelectedItemID()
    {
        int idx = getSelectedIndex();
        return idx < 0 ? -1 : ids.get(idx);
    }

    /**
     * A label above the combo when it has a text.
     */
    public void set_bounds(int x, int y, int w)
    {
        int lh = label.getText().isEmpty() ? 0 : 20;
        label.setBounds(x, y, w, lh);
        setBounds(x, y + lh, w, 25);
    }

    private final JLabel label;
    private final List<Integer> ids = new ArrayList<>();
    private boolean filling = false;
}
