package com.soulmael.Utils.swing;

import com.soulmael.Tools.TPanel;
import com.soulmael.Utils.types.SComboList;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Stand-in for the toolkit's combo of checkable items: a labelled button that opens a popup of
 * check items (by id) and shows the checked ones.
 */
public class SComboBoxCheck extends JPanel
{
    /**
     * The three flags of the toolkit's control are not used here.
     */
    public SComboBoxCheck(TPanel parent, String label, boolean flag1, boolean flag2, boolean flag3, SComboList list)
    {
        super(null);
        this.label = new JLabel(label);
        add(this.label);
        add(button);
        for (Map.Entry<Integer, String> entry : list.getItems().entrySet())
        {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(entry.getValue());
            item.putClientProperty("CheckBoxMenuItem.doNotCloseOnMouseClick", true);
            item.addActionListener(e -> updateText());
            popup.add(item);
            items.put(entry.getKey(), item);
        }
        button.addActionListener(e -> popup.show(button, 0, button.getHeight()));
        parent.add(this);
        updateText();
    }

    public void setSelectedItems(boolean flag)
    {
        for (JCheckBoxMenuItem item : items.values()) item.setSelected(flag);
        updateText();
    }

    public boolean isItemSelected(int id)
    {
        JCheckBoxMenuItem item = items.get(id);
        return item != null && item.isSelected();
    }

    /**
     * True when any item is checked.
     */
    public boolean isSelected()
    {
        for (JCheckBoxMenuItem item : items.values())
        {
            if (item.isSelected()) return true;
        }
        return false;
    }

    public void set_bounds(int x, int y, int w)
    {
        int lh = label.getText().isEmpty() ? 0 : 20;
        setBounds(x, y, w, lh + 25);
        label.setBounds(0, 0, w, lh);
        button.setBounds(0, lh, w, 25);
    }

    private void updateText()
    {
        StringBuilder s = new StringBuilder();
        for (JCheckBoxMenuItem item : items.values())
        {
            if (!item.isSelected()) continue;
            if (s.length() > 0) s.append(", ");
            s.append(item.getText());
        }
        button.setText(s.toString());
    }

    private final JLabel label;
    private final JButton button = new JButton();
    private final JPopupMenu popup = new JPopupMenu();
    private final Map<Integer, JCheckBoxMenuItem> items = new LinkedHashMap<>();
}
