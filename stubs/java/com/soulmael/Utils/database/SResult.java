package com.soulmael.Utils.database;

import com.soulmael.Utils.types.SDateTime;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the toolkit's query result: the rows are read at once, a NULL text reads as "",
 * a NULL number as 0.
 */
public class SResult
{
    public SResult()
    {
    }

    public SResult(ResultSet rs) throws SQLException
    {
        ResultSetMetaData meta = rs.getMetaData();
        while (rs.next())
        {
            Map<String, Object> row = new HashMap<>();
            for (int i = 1; i <= meta.getColumnCount(); i++) row.put(meta.getColumnLabel(i).toLowerCase(), rs.getObject(i));
            rows.add(row);
        }
    }

    public boolean next()
    {
        return ++index < rows.size();
    }

    public int getCount()
    {
        return rows.size();
    }

    public String getString(String column)
    {
        Object v = rows.get(index).get(column);
        return v == null ? "" : v.toString();
    }

    public int getInt(String column)
    {
        Object v = rows.get(index).get(column);
        return v == null ? 0 : ((Number) v).intValue();
    }

    public boolean getBool(String column)
    {
        Object v = rows.get(index).get(column);
        return v != null && (Boolean) v;
    }

    public SDateTime getDateTime(String column)
    {
        Object v = rows.get(index).get(column);
        return v == null ? null : new SDateTime(((Timestamp) v).toLocalDateTime());
    }

    public void close()
    {
        rows.clear();
    }

    private final List<Map<String, Object>> rows = new ArrayList<>();
    private int index = -1;
}
