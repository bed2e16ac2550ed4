package com.vetais.module.sqleditor.tables;

import com.soulmael.Utils.database.SResult;
import com.soulmael.Utils.types.SDate;
import com.soulmael.Utils.types.SDateTime;
import com.vetais.module.diary.tables.TabDiaryEvents;

import java.util.List;

/**
 * Stand-in for the host application's SQL wizard send queue (table sql_email_sms_queue): items
 * have no doctor and are due from their creation time.
 */
public class TabSqlSenderQueue
{
    public static SResult getQueueForWelsaNo(SDate from, SDate till, int clientID)
    {
        return TabDiaryEvents.selectForWelsaNo("sql_email_sms_queue", "dt_created", "client_id", "patient_id", null, from, till, clientID);
    }

    public static void setIgnoreWelsaNoFor(List<Integer> ids)
    {
        TabDiaryEvents.setIgnore("sql_email_sms_queue", ids);
    }

    public static class SenderQueue
    {
        public void read(SResult r)
        {
            id = r.getInt("id");
            client_id = r.getInt("client_id");
            patient_id = r.getInt("patient_id");
            user_id = r.getInt("user_id");
            send_email = r.getBool("send_email");
            send_sms = r.getBool("send_sms");
            sent_email = r.getInt("sent_email");
            sent_sms = r.getInt("sent_sms");
            dt_created = r.getDateTime("dt_created");
            template_email_id = r.getInt("template_email_id");
            template_sms_id = r.getInt("template_sms_id");
        }

        public boolean save()
        {
            return TabDiaryEvents.update("UPDATE sql_email_sms_queue SET sent_email = ?, sent_sms = ? WHERE id = ?", sent_email, sent_sms, id);
        }

        public int id;
        public int client_id;
        public int patient_id;
        public int user_id;
        public boolean send_email;
        public boolean send_sms;
        /* 0 waiting, 1 sent, 2 not sent */
        public int sent_email;
        public int sent_sms;
        public SDateTime dt_created;
        public int template_email_id;
        public int template_sms_id;
    }
}
