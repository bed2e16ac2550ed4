package com.vetais.module.diary.tables;

import com.soulmael.Tools.TDebug;
import com.soulmael.Utils.database.SDatabase;
import com.soulmael.Utils.database.SResult;
import com.soulmael.Utils.types.SDate;
import com.soulmael.Utils.types.SDateTime;

import java.sql.SQLException;
import java.util.List;

/**
 * Stand-in for the host application's diary events (table diary_items). It also holds the load,
 * ignore and update helpers that the vaccination and wizard stand-ins share.
 */
public class TabDiaryEvents
{
    public static SResult getDiaryItemsForWelsaNo(SDate from, SDate till, int clientID)
    {
        return selectForWelsaNo("diary_items", "dt_event", "id_client", "id_patient", "id_doctor", from, till, clientID);
    }

    public static void setIgnoreWelsaNoFor(List<Integer> ids)
    {
        setIgnore("diary_items", ids);
    }

    /**
     * Rows not ignored, dated in from-till by day (a null or empty date leaves that end open), of
     * one client or all (id -1 or 0), with the client's and doctor's contacts (doctorColumn null:
     * none) and patient_state, true when the patient lives or there is none.
     */
    public static SResult selectForWelsaNo(String table, String dateColumn, String clientColumn, String patientColumn, String doctorColumn, SDate from, SDate till, int clientID)
    {
        SDate f = (from == null || from.isEmpty() ? null : from);
        SDate t = (till == null || till.isEmpty() ? null : till);
        String date = "t." + dateColumn + "::date";
        return SDatabase.select("SELECT t.*, COALESCE(c.name, '') AS client_name, COALESCE(c.email, '') AS client_email,"
                + " COALESCE(c.mobile, '') AS client_mobile, COALESCE(d.email, '') AS doctor_email,"
                + " COALESCE(d.mobile, '') AS doctor_mobile, COALESCE(d.id, -1) AS doctor_id,"
                + " COALESCE(p.alive, true) AS patient_state FROM " + table + " t"
                + " LEFT JOIN clients c ON c.id = t." + clientColumn
                + " LEFT JOIN patients p ON p.id = t." + patientColumn
                + " LEFT JOIN doctors d ON d.id = " + (doctorColumn == null ? "NULL" : "t." + doctorColumn)
                + " WHERE NOT t.ignore_welsano AND (?::date IS NULL OR " + date + " >= ?::date)"
                + " AND (?::date IS NULL OR " + date + " <= ?::date) AND (? <= 0 OR t." + clientColumn + " = ?)"
                + " ORDER BY t." + dateColumn + ", t.id", f, f, t, t, clientID, clientID);
    }

    public static void setIgnore(String table, List<Integer> ids)
    {
        if (!ids.isEmpty()) update("UPDATE " + table + " SET ignore_welsano = true WHERE id = ANY(?)", (Object) ids.toArray());
    }

    /**
     * False when nothing changed or on an error, which is printed.
     */
    public static boolean update(String sql, Object... params)
    {
        try
        {
            return SDatabase.update(sql, params) > 0;
        } catch (SQLException e)
        {
            TDebug.error(e);
            return false;
        }
    }

    public static class DiaryEvent
    {
        public void read(SResult r)
        {
            id = r.getInt("id");
            id_client = r.getInt("id_client");
            id_patient = r.getInt("id_patient");
            id_user = r.getInt("id_user");
            id_doctor = r.getInt("id_doctor");
            dt_event = r.getDateTime("dt_event");
            state_email_client = r.getBool("state_email_client");
            state_email_doctor = r.getBool("state_email_doctor");
            state_sms_client = r.getBool("state_sms_client");
            state_sms_doctor = r.getBool("state_sms_doctor");
            sent_email_client = r.getInt("sent_email_client");
            sent_email_doctor = r.getInt("sent_email_doctor");
            sent_sms_client = r.getInt("sent_sms_client");
            sent_sms_doctor = r.getInt("sent_sms_doctor");
            dtEmailClient = r.getDateTime("dt_email_client");
            dtEmailDoctor = r.getDateTime("dt_email_doctor");
            dtSmsClient = r.getDateTime("dt_sms_client");
            dtSmsDoctor = r.getDateTime("dt_sms_doctor");
        }

        public boolean saveWithoutAsking()
        {
            return update("UPDATE diary_items SET sent_email_client = ?, sent_email_doctor = ?, sent_sms_client = ?, sent_sms_doctor = ? WHERE id = ?",
                    sent_email_client, sent_email_doctor, sent_sms_client, sent_sms_doctor, id);
        }

        public SDateTime getDateTimeEmailClient()
        {
            return dtEmailClient;
        }

        public SDateTime getDateTimeEmailDoctor()
        {
            return dtEmailDoctor;
        }

        public SDateTime getDateTimeSmsClient()
        {
            return dtSmsClient;
        }

        public SDateTime getDateTimeSmsDoctor()
        {
            return dtSmsDoctor;
        }

        public int id;
        public int id_client;
        public int id_patient;
        public int id_user;
        public int id_doctor;
        public SDateTime dt_event;
        public boolean state_email_client;
        public boolean state_email_doctor;
        public boolean state_sms_client;
        public boolean state_sms_doctor;
        /* 0 waiting, 1 sent, 2 not sent */
        public int sent_email_client;
        public int sent_email_doctor;
        public int sent_sms_client;
        public int sent_sms_doctor;
        private SDateTime dtEmailClient;
        private SDateTime dtEmailDoctor;
        private SDateTime dtSmsClient;
        private SDateTime dtSmsDoctor;
    }
}
