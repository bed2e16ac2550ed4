package com.soulmael.Utils.database;

import com.soulmael.Tools.TDebug;
import com.soulmael.Utils.types.SDate;
import com.soulmael.Utils.types.SDateTime;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Stand-in for the toolkit's database access: one JDBC connection, statements with parameters.
 */
public class SDatabase
{
    public static boolean connect(String driver, String connect, String ip, String port, String name, String user, String pass, boolean ssl)
    {
        databaseName = name;
        try
        {
            Class.forName(driver);
            Properties props = new Properties();
            props.setProperty("user", user);
            props.setProperty("password", pass);
            props.setProperty("ssl", Boolean.toString(ssl));
            connection = DriverManager.getConnection(connect + ip + ":" + port + "/" + name, props);
            return true;
        } catch (Exception e)
        {
            TDebug.error(e);
            return false;
        }
    }

    public static boolean is_connected()
    {
        try
        {
            return connection != null && connection.isValid(5);
        } catch (SQLException e)
        {
            return false;
        }
    }

    public static void disconnect()
    {
        try
        {
            if (connection != null) connection.close();
        } catch (SQLException e)
        {
            TDebug.error(e);
        }
        connection = null;
    }

    public static String getDatabaseName()
    {
        return databaseName;
    }

    public static SResult execute(SQuerySelect q)
    {
        return select(q.getSql(), q.getParams().toArray());
    }

    /**
     * Runs a query; on failure the error is printed and the result is empty.
     */
    public static SResult select(String sql, Object... params)
    {
        try (PreparedStatement st = prepare(sql, params))
        {
            return new SResult(st.executeQuery());
        } catch (Exception e)
        {
            TDebug.error(e);
            return new SResult();
        }
    }

    /**
     * Runs an insert, update or delete and returns the count of rows it changed.
     */
    public static int update(String sql, Object... params) throws SQLException
    {
        if (connection == null) throw new SQLException("Not connected to database");
        try (PreparedStatement st = prepare(sql, params))
        {
            return st.executeUpdate();
        }
    }

    private static PreparedStatement prepare(String sql, Object... params) throws SQLException
    {
        if (connection == null) throw new SQLException("Not connected to database");
        PreparedStatement st = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++)
        {
            Object p = params[i];
            if (p instanceof SDate) p = java.sql.Date.valueOf(((SDate) p).getLocalDate());
            else if (p instanceof SDateTime) p = java.sql.Timestamp.valueOf(((SDateTime) p).getLocalDateTime());
            else if (p instanceof Object[]) p = connection.createArrayOf("integer", (Object[]) p);
            st.setObject(i + 1, p);
        }
        return st;
    }

    private static Connection connection;
    private static String databaseName = "";
}
