package com.vetais.module.connectivity.tables;

import com.soulmael.Tools.TCombo;
import com.soulmael.Utils.database.SDatabase;
import com.soulmael.Utils.database.SResult;
import com.soulmael.Utils.types.SDateTime;

import java.sql.SQLException;

/**
 * Stand-in for the host application's email log (table mailing_logs). The insert and the query
 * are shared with the SMS log.
 */
public class TabMailingLogs
{
    public static void createLog(int userID, int statusID, int typeID, String dstEmail, int doctorID, int clientID, int patientID, String note) throws Exception
    {
        insert("mailing_logs", "dst_email", userID, statusID, typeID, dstEmail, doctorID, clientID, patientID, note);
    }

    /**
     * A filter of -1 takes every type, status, doctor or client.
     */
    public static SResult getLogs(SDateTime from, SDateTime till, int typeID, int statusID, int doctorID, int clientID)
    {
        return select("mailing_logs", "dst_email", "mailing_templates", from, till, typeID, statusID, doctorID, clientID);
    }

    public static String getStatusName(int statusID)
    {
        return statusID == 0 ? "waiting" : statusID == 1 ? "sent" : "not sent";
    }

    public static void fillStatusCombo(TCombo combo)
    {
        for (int id = 0; id < 3; id++) combo.addItem(id, getStatusName(id));
    }

    static void insert(String table, String dstColumn, int userID, int statusID, int typeID, String dst, int doctorID, int clientID, int patientID, String note) throws SQLException
    {
        SDatabase.update("INSERT INTO " + table + " (dt_created, user_id, status_id, type_id, " + dstColumn
                + ", doctor_id, client_id, patient_id, note) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new SDateTime(), userID, statusID, typeID, dst, doctorID, clientID, patientID, note);
    }

    static SResult select(String table, String dstColumn, String templates, SDateTime from, SDateTime till, int typeID, int statusID, int doctorID, int clientID)
    {
        return SDatabase.select("SELECT l.id, l.dt_created, l." + dstColumn + ", COALESCE(t.name, '') AS template_name, l.status_id, l.note"
                + " FROM " + table + " l LEFT JOIN " + templates + " t ON t.type_id = l.type_id"
                + " WHERE l.dt_created BETWEEN ? AND ? AND (? = -1 OR l.type_id = ?) AND (? = -1 OR l.status_id = ?)"
                + " AND (? = -1 OR l.doctor_id = ?) AND (? = -1 OR l.client_id = ?) ORDER BY l.dt_created, l.id",
                from, till, typeID, typeID, statusID, statusID, doctorID, doctorID, clientID, clientID);
    }
}
