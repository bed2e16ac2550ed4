package com.vetais.module.vaccination.tables;

import com.soulmael.Utils.database.SResult;
import com.soulmael.Utils.types.SDate;
import com.soulmael.Utils.types.SDateTime;
import com.vetais.module.diary.tables.TabDiaryEvents;

import java.util.List;

/**
 * Stand-in for the host application's patient vaccinations (table vaccination_patient).
 */
public class TabVaccination
{
    public static SResult getVaccinationsForWelsaNo(SDate from, SDate till, int clientID)
    {
        return TabDiaryEvents.selectForWelsaNo("vaccination_patient", "dt_vaccination", "id_client", "id_patient", "id_doctor", from, till, clientID);
    }

    public static void setIgnoreWelsaNoFor(List<Integer> ids)
    {
        TabDiaryEvents.setIgnore("vaccination_patient", ids);
    }

    public static class Vaccination
    {
        public void read(SResult r)
        {
            id = r.getInt("id");
            id_doctor = r.getInt("id_doctor");
            id_client = r.getInt("id_client");
            id_patient = r.getInt("id_patient");
            user_id = r.getInt("user_id");
            dt_vaccination = r.getDateTime("dt_vaccination");
            state_email = r.getBool("state_email");
            state_sms = r.getBool("state_sms");
            sent_email = r.getInt("sent_email");
            sent_sms = r.getInt("sent_sms");
            dtEmail = r.getDateTime("dt_email");
            dtSms = r.getDateTime("dt_sms");
        }

        public boolean save()
        {
            return TabDiaryEvents.update("UPDATE vaccination_patient SET sent_email = ?, sent_sms = ? WHERE id = ?", sent_email, sent_sms, id);
        }

        public SDateTime getDateTimeEmailClient()
        {
            return dtEmail;
        }

        public SDateTime getDateTimeSmsClient()
        {
            return dtSms;
        }

        public int id;
        public int id_doctor;
        public int id_client;
        public int id_patient;
        public int user_id;
        public SDateTime dt_vaccination;
        public boolean state_email;
        public boolean state_sms;
        /* 0 waiting, 1 sent, 2 not sent */
        public int sent_email;
        public int sent_sms;
        private SDateTime dtEmail;
        private SDateTime dtSms;
    }
}
