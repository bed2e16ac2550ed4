package com.vetais.module.connectivity.tables;

import com.soulmael.Utils.database.SResult;
import com.soulmael.Utils.types.SDateTime;

/**
 * Stand-in for the host application's SMS log (table sms_logs), the email log's twin.
 */
public class TabSmsLogs
{
    public static void createLog(int userID, int statusID, int typeID, String dstMobile, int doctorID, int clientID, int patientID, String note) throws Exception
    {
        TabMailingLogs.insert("sms_logs", "dst_mobile", userID, statusID, typeID, dstMobile, doctorID, clientID, patientID, note);
    }

    public static SResult getLogs(SDateTime from, SDateTime till, int typeID, int statusID, int doctorID, int clientID)
    {
        return TabMailingLogs.select("sms_logs", "dst_mobile", "sms_templates", from, till, typeID, statusID, doctorID, clientID);
    }

    public static String getStatusName(int statusID)
    {
        return TabMailingLogs.getStatusName(statusID);
    }
}
