package com.vetais.module.connectivity.other;

import com.soulmael.Utils.database.SDatabase;
import com.soulmael.Utils.database.SResult;
import com.soulmael.Utils.types.SDate;
import com.soulmael.Utils.types.SDateTime;
import com.vetais.module.diary.tables.TabDiaryEvents;
import com.vetais.module.sqleditor.tables.TabSqlSenderQueue;
import com.vetais.module.vaccination.tables.TabVaccination;

import java.time.format.DateTimeFormatter;

/**
 * Stand-in for the host application's template filler: #CLIENT#, #PATIENT#, #DOCTOR#, #DATE# and
 * #TIME# become the names and the date of the record that was set.
 */
public class HtmlMailing
{
    public void setDiary(TabDiaryEvents.DiaryEvent diary)
    {
        set(diary.id_client, diary.id_patient, diary.id_doctor, diary.dt_event);
    }

    public void setVaccination(TabVaccination.Vaccination vacc)
    {
        set(vacc.id_client, vacc.id_patient, vacc.id_doctor, vacc.dt_vaccination);
    }

    public void setSqlWizard(TabSqlSenderQueue.SenderQueue wizard)
    {
        set(wizard.client_id, wizard.patient_id, -1, wizard.dt_created);
    }

    public String fill(String template)
    {
        if (template == null) return "";
        return template.replace("#CLIENT#", client).replace("#PATIENT#", patient).replace("#DOCTOR#", doctor)
                .replace("#DATE#", dt == null ? "" : dt.getLocalDateTime().format(SDate.FORMAT))
                .replace("#TIME#", dt == null ? "" : dt.getLocalDateTime().format(TIME));
    }

    private void set(int clientID, int patientID, int doctorID, SDateTime dt)
    {
        client = getName("clients", clientID);
        patient = getName("patients", patientID);
        doctor = getName("doctors", doctorID);
        this.dt = dt;
    }

    /**
     * "" for an id of 0 or less (none) or a missing row.
     */
    private static String getName(String table, int id)
    {
        if (id <= 0) return "";
        SResult r = SDatabase.select("SELECT name FROM " + table + " WHERE id = ?", id);
        String name = r.next() ? r.getString("name") : "";
        r.close();
        return name;
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private String client = "";
    private String patient = "";
    private String doctor = "";
    private SDateTime dt;
}
