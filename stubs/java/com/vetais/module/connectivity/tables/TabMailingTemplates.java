package com.vetais.module.connectivity.tables;

import com.soulmael.Utils.database.SDatabase;
import com.soulmael.Utils.database.SResult;
import com.soulmael.Utils.types.SComboList;

/**
 * Stand-in for the host application's email templates (table mailing_templates), one per type:
 * 1 diary event with a patient, 2 doctor, 3 vaccination, 4 diary event without a patient, others
 * for the SQL wizard.
 */
public class TabMailingTemplates
{
    /**
     * The template types (type id, name), read again on onUpdate().
     */
    public static SComboList createCombolist()
    {
        SComboList list = new SComboList()
        {
            @Override
            public void onUpdate()
            {
                clear();
                SResult r = SDatabase.select("SELECT type_id, name FROM mailing_templates ORDER BY type_id");
                while (r.next()) add(r.getInt("type_id"), r.getString("name"));
                r.close();
            }
        };
        if (SDatabase.is_connected()) list.onUpdate();
        return list;
    }

    public static boolean getAreTemplatesFilled()
    {
        return areFilled("mailing_templates");
    }

    /**
     * {title, body}, "" where missing.
     */
    public static String[] getDocData(int type)
    {
        return new String[] {getText("mailing_templates", "title", type), getText("mailing_templates", "body", type)};
    }

    public static String getLogTypeName(int type)
    {
        return getText("mailing_templates", "name", type);
    }

    static String getText(String table, String column, int type)
    {
        SResult r = SDatabase.select("SELECT " + column + " FROM " + table + " WHERE type_id = ?", type);
        String text = r.next() ? r.getString(column) : "";
        r.close();
        return text;
    }

    /**
     * False while one of the types 1-4 has no row or an empty body.
     */
    static boolean areFilled(String table)
    {
        SResult r = SDatabase.select("SELECT count(*) AS n FROM " + table + " WHERE type_id BETWEEN 1 AND 4 AND btrim(body) <> ''");
        boolean filled = r.next() && r.getInt("n") == 4;
        r.close();
        return filled;
    }
}
