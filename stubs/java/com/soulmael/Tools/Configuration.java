package com.soulmael.Tools;

import com.soulmael.Utils.database.SDatabase;
import com.soulmael.Utils.database.SResult;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for the toolkit's configuration: config.xml in the working folder, and the rows of the
 * database table configuration (name, value). Unset values read as "", 0 and false.
 */
public class Configuration
{
    public Configuration()
    {
        xml.setProperty("database_driver", "org.postgresql.Driver");
        xml.setProperty("database_connect", "jdbc:postgresql://");
        xml.setProperty("database_ip", "localhost");
        xml.setProperty("database_port", "5432");
        xml.setProperty("database_name", "sender");
        xml.setProperty("database_user", "sender");
        xml.setProperty("database_password", "sender");
        xml.setProperty("database_ssl", "false");
        xml.setProperty("log_file", "false");
    }

    public boolean loadXml()
    {
        try (InputStream in = new FileInputStream(FILE_NAME))
        {
            xml.loadFromXML(in);
            return true;
        } catch (Exception e)
        {
            return false;
        }
    }

    public boolean saveXml()
    {
        try (OutputStream out = new FileOutputStream(FILE_NAME))
        {
            xml.storeToXML(out, "sender configuration");
            return true;
        } catch (Exception e)
        {
            TDebug.error(e);
            return false;
        }
    }

    public boolean loadDatabase()
    {
        SResult r = SDatabase.select("SELECT name, value FROM configuration");
        if (r.getCount() == 0) return false;
        while (r.next()) database.setProperty(r.getString("name"), r.getString("value"));
        r.close();
        return true;
    }

    /**
     * Stores the value in the configuration table and here.
     */
    public void saveDatabase(String name, String value) throws Exception
    {
        if (SDatabase.update("UPDATE configuration SET value=? WHERE name=?", value, name) == 0)
            SDatabase.update("INSERT INTO configuration (name, value) VALUES (?, ?)", name, value);
        database.setProperty(name, value);
    }

    public String getValueStr(String name)
    {
        return database.getProperty(name, xml.getProperty(name, ""));
    }

    public int getValueInt(String name)
    {
        try
        {
            return Integer.parseInt(getValueStr(name).trim());
        } catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public boolean getValueBool(String name)
    {
        return Boolean.parseBoolean(getValueStr(name).trim());
    }

    public static final String FILE_NAME = "config.xml";
    private final Properties xml = new Properties();
    private final Properties database = new Properties();
}
