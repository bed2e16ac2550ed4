package com.soulmael.Utils.swing;

import com.soulmael.Tools.TPanel;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Stand-in for the toolkit's table: a JTable in a scroll pane added to the panel; setBounds
 * places the scroll pane. Hooks give the column classes, editable cells, user edits and the cell
 * colours. Rows are never filtered.
 */
public class STable extends JTable
{
    public STable(TPanel parent)
    {
        setModel(new DefaultTableModel()
        {
            @Override
            public Class<?> getColumnClass(int col)
            {
                return onGetColumnClass(col);
            }

            @Override
            public boolean isCellEditable(int row, int col)
            {
                return onGetIsEditable(row, col);
            }
        });
        scroll = new JScrollPane(this);
        parent.add(scroll);
        // The renderers are made now, while nothing paints: the sender fills its tables from its
        // task thread, and a renderer made there while the event thread paints can deadlock.
        getDefaultRenderer(Boolean.class);
        getDefaultRenderer(Object.class);
    }

    public Class<?> onGetColumnClass(int col)
    {
        return Object.class;
    }

    public boolean onGetIsEditable(int row, int col)
    {
        return false;
    }

    public void onCellChange(int row, int col, Object value)
    {
    }

    /**
     * Resets the cell to the table's colours, so a colour set for one cell does not stick to the
     * next one.
     */
    public Component onPrepareRender(Component c, int row, int col, boolean row_selected, boolean col_selected)
    {
        c.setBackground(row_selected ? getSelectionBackground() : getBackground());
        c.setForeground(row_selected ? getSelectionForeground() : getForeground());
        return c;
    }

    public void setColumns(String[] names)
    {
        model().setColumnIdentifiers(names);
    }

    public void setColumnWidth(int col, int min, int max)
    {
        TableColumn tc = getColumnModel().getColumn(col);
        tc.setMinWidth(min);
        tc.setMaxWidth(max);
        tc.setPreferredWidth(min);
    }

    public void clear()
    {
        model().setRowCount(0);
    }

    public void setRowCount(int count)
    {
        model().setRowCount(count);
    }

    /**
     * Sets a cell without reporting it to onCellChange.
     */
    public void setValue(Object value, int row, int col)
    {
        model().setValueAt(value, row, col);
    }

    public void setEventCellChangeEnabled(boolean flag)
    {
        cellChangeEnabled = flag;
    }

    public boolean getRowVisible(int row)
    {
        return row >= 0 && row < getRowCount();
    }

    /**
     * Sizes each column to its header and cells.
     */
    public void autoresize()
    {
        for (int col = 0; col < getColumnCount(); col++)
        {
            TableColumn tc = getColumnModel().getColumn(col);
            TableCellRenderer hr = getTableHeader().getDefaultRenderer();
            int w = hr.getTableCellRendererComponent(this, tc.getHeaderValue(), false, false, -1, col).getPreferredSize().width;
            for (int row = 0; row < getRowCount(); row++)
            {
                w = Math.max(w, prepareRenderer(getCellRenderer(row, col), row, col).getPreferredSize().width);
            }
            tc.setPreferredWidth(w + 10);
        }
    }

    /* the editor stores a user edit through here */

    @Override
    public void setValueAt(Object value, int row, int col)
    {
        super.setValueAt(value, row, col);
        if (cellChangeEnabled) onCellChange(convertRowIndexToModel(row), convertColumnIndexToModel(col), value);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int col)
    {
        Component c = super.prepareRenderer(renderer, row, col);
        return onPrepareRender(c, row, convertColumnIndexToModel(col), isRowSelected(row), isColumnSelected(col));
    }

    /**
     * Columns fill the width when they fit; otherwise the table scrolls sideways.
     */
    @Override
    public boolean getScrollableTracksViewportWidth()
    {
        return getParent() == null || getPreferredSize().width < getParent().getWidth();
    }

    /* setBounds from the panel's layout places the scroll pane; the viewport sizes and moves the
       table through setSize and setLocation */

    @Override
    public void setBounds(int x, int y, int w, int h)
    {
        if (scroll == null) super.setBounds(x, y, w, h);
        else scroll.setBounds(x, y, w, h);
    }

    @Override
    public void setSize(int w, int h)
    {
        super.setBounds(getX(), getY(), w, h);
    }

    @Override
    public void setSize(Dimension d)
    {
        setSize(d.width, d.height);
    }

    @Override
    public void setLocation(int x, int y)
    {
        super.setBounds(x, y, getWidth(), getHeight());
    }

    private DefaultTableModel model()
    {
        return (DefaultTableModel) getModel();
    }

    private JScrollPane scroll;
    private boolean cellChangeEnabled = true;
}
