package com.soulmael.Utils.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the toolkit's SELECT builder; values given to condition(column, op, value) go in as
 * parameters.
 */
public class SQuerySelect
{
    public void column(String name)
    {
        columns.add(name);
    }

    public void table(String name)
    {
        table = name;
    }

    public void condition(String sql)
    {
        where.append(sql);
    }

    public void condition(String column, String op, Object value)
    {
        where.append(column).append(' ').append(op).append(" ?");
        params.add(value);
    }

    public void and()
    {
        where.append(" AND ");
    }

    public void group(String column)
    {
        group = column;
    }

    public String getSql()
    {
        return "SELECT " + String.join(", ", columns) + " FROM " + table
                + (where.length() > 0 ? " WHERE " + where : "")
                + (group != null ? " GROUP BY " + group : "");
    }

    public List<Object> getParams()
    {
        return params;
    }

    private final List<String> columns = new ArrayList<>();
    private final List<Object> params = new ArrayList<>();
    private final StringBuilder where = new StringBuilder();
    private String table;
    private String group;
}
