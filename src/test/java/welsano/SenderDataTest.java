/*
 * Tests the per-channel send rules of SenderData against a PostgreSQL database that is reset
 * before each test, with a GreenMail SMTP server and an SMS gateway allowing one message. load
 * reads records through SenderWindow.getSenderData. send points the SMTP gate at a given port,
 * then sends, logs and saves each record the way a task run does. Assertions read the sent_ status
 * columns of diary_items, the received mail, and the rows in mailing_logs and sms_logs. In these
 * assertions, 1 means sent, 2 means not sent and 0 means untouched.
 */
package welsano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.soulmael.Tools.tables.TabVetdisSmtp;
import com.soulmael.Utils.network.SmsPost;
import com.soulmael.Utils.network.TEmail;
import com.soulmael.Utils.types.SDate;
import com.soulmael.Utils.types.SDateTime;
import com.vetais.module.connectivity.tables.TabVetdisSms;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The channel rules of SenderData on records loaded by SenderWindow.getSenderData.
 */
class SenderDataTest
{
    /**
     * TestDb.SMTP_PORT is 3025, the port of ServerSetupTest.SMTP. With the default per-method
     * lifecycle, each test starts with an empty mailbox.
     */
    @RegisterExtension
    static GreenMailExtension mail = new GreenMailExtension(ServerSetupTest.SMTP);

    @BeforeEach
    void setUp() throws Exception
    {
        // reset must come first, because it truncates every table that gatesAndTemplates then
        // fills; the SMS credit of 1 allows a single message.
        TestDb.reset();
        TestDb.gatesAndTemplates(TestDb.SMTP_PORT, 1);
    }

    private List<SenderData> load(boolean email, boolean sms)
    {
        List<SenderData> list = new ArrayList<>();
        // The last two flags filter by email and SMS channel, as
        // bothChannelFiltersKeepOnlyRecordsWithBoth shows; all other arguments are the same in
        // every call.
        new SenderWindow().getSenderData(list, new SDate(), new SDate(1, 1, 1900), -1, true, true, true, email, sms);
        return list;
    }

    /** Sends every loaded record as a task run does, with a limit of one hour. */
    private List<SenderData> send(int smtpPort) throws Exception
    {
        // Loads without channel filters, so every record is sent on both channels.
        List<SenderData> list = load(false, false);
        SDateTime now = new SDateTime();
        // The limit is one hour before now. Going by dueTooOldAndNotYetDue, a record due 1 hour
        // ago is still sent, while one due 3 hours ago is past the limit.
        SDateTime limit = new SDateTime();
        limit.add(0, 0, 0, -1, 0);
        // The port is set after loading but before sending. send(1) relies on this to reach a port
        // with no server and get a connection error.
        TestDb.exec("UPDATE vetdis_smtp SET port = ?", smtpPort);
        for (SenderData data : list)
        {
            data.sendEmail(now, limit, new TEmail(), TabVetdisSmtp.get_one(1), "");
            data.sendSms(now, limit, new SmsPost(), TabVetdisSms.get_one(1));
            // saveData writes the statuses that status() then reads back from diary_items.
            data.saveData();
        }
        return list;
    }

    private int status(String column, int id)
    {
        // The column name is joined into the SQL text; it only ever receives the fixed column
        // names used in these tests.
        return TestDb.value("SELECT " + column + " AS v FROM diary_items WHERE id = ?", id);
    }

    @Test
    void dueTooOldAndNotYetDue() throws Exception
    {
        int client = TestDb.client("Ann", "ann@test", "", true);
        // The hoursAgo values 1, 3 and -2 set due times of 1 hour ago, 3 hours ago and 2 hours
        // ahead.
        int due = TestDb.diary(client, 0, 1, true, false, false);
        int old = TestDb.diary(client, 0, 3, true, false, false);
        int future = TestDb.diary(client, 0, -2, true, false, false);

        List<SenderData> list = send(TestDb.SMTP_PORT);

        assertEquals(1, status("sent_email_client", due));
        assertEquals(2, status("sent_email_client", old));
        assertEquals(0, status("sent_email_client", future));
        assertEquals(1, mail.getReceivedMessages().length);
        // Index 1 is the old record, which relies on load returning records in insert order.
        assertTrue(list.get(1).getLogForEmailClient().contains("is older than minimal limit"));
        // Two log rows: one for the sent record and one for the record too old to send; the future
        // record writes none.
        assertEquals(2, TestDb.count("SELECT id FROM mailing_logs"));
    }

    @Test
    void sentBlocksResendWhileNotSentIsRetried() throws Exception
    {
        int client = TestDb.client("Ann", "ann@test", "", true);
        int sent = TestDb.diary(client, 0, 1, true, false, false);
        int failed = TestDb.diary(client, 0, 1, true, false, false);
        // The record already at 1 must not be sent again, while the one at 2 is retried and ends
        // at 1, so only one message arrives.
        TestDb.exec("UPDATE diary_items SET sent_email_client = 1 WHERE id = ?", sent);
        TestDb.exec("UPDATE diary_items SET sent_email_client = 2 WHERE id = ?", failed);

        send(TestDb.SMTP_PORT);

        assertEquals(1, status("sent_email_client", failed));
        assertEquals(1, mail.getReceivedMessages().length);
        assertEquals(1, TestDb.count("SELECT id FROM mailing_logs"));
    }

    @Test
    void deadPatientEmptyAddressAndEmptyBodyEndNotSent() throws Exception
    {
        int dead = TestDb.diary(TestDb.client("Dead", "dead@test", "", false), 0, 1, true, false, false);
        int noAddress = TestDb.diary(TestDb.client("NoMail", "", "", true), 0, 1, true, false, false);
        // This diary item has no id_patient, so the one without a patient is the third record.
        int noPatient = TestDb.insert("INSERT INTO diary_items (id_client, dt_event, state_email_client, dt_email_client)"
                + " VALUES (?, now() + interval '1 day', true, now() - interval '1 hour') RETURNING id", TestDb.client("Ann", "ann@test", "", true));
        // The type 4 template body is set to a single space; only the third record reaches the
        // empty-body check, because the first two stop at earlier checks.
        TestDb.exec("UPDATE mailing_templates SET body = ' ' WHERE type_id = 4");

        List<SenderData> list = send(TestDb.SMTP_PORT);

        assertEquals(2, status("sent_email_client", dead));
        assertEquals(2, status("sent_email_client", noAddress));
        assertEquals(2, status("sent_email_client", noPatient));
        assertEquals("patient is not alive", list.get(0).getLogForEmailClient());
        assertEquals("Email not set", list.get(1).getLogForEmailClient());
        assertTrue(list.get(2).getLogForEmailClient().startsWith("Email message is empty"));
        assertEquals(0, mail.getReceivedMessages().length);
    }

    @Test
    void spentSmsCreditAndUnreachableSmtpEndNotSentWithTheReason() throws Exception
    {
        int client = TestDb.client("Ann", "ann@test", "+4200", true);
        // The second record has email off but SMS on. With a credit of 1, the first SMS uses it up
        // and the second gets the gateway's money message.
        int first = TestDb.diary(client, 0, 1, true, false, true);
        int second = TestDb.diary(client, 0, 1, false, false, true);

        // The SMTP gate on port 1 makes the first record's email end as not sent, with the
        // connection error as its log.
        List<SenderData> list = send(1);

        assertEquals(1, status("sent_sms_client", first));
        assertEquals(2, status("sent_sms_client", second));
        assertEquals("Sms not send. Not enough money on sms gate account!", list.get(1).getLogForSmsClient());
        assertEquals(2, status("sent_email_client", first));
        assertTrue(list.get(0).getLogForEmailClient().contains("Couldn't connect to host"));
        // Only the refused SMS leaves a status 2 row with the "Sms not send." note.
        assertEquals(1, TestDb.count("SELECT id FROM sms_logs WHERE status_id = 2 AND note LIKE 'Sms not send.%'"));
    }

    @Test
    void bothChannelFiltersKeepOnlyRecordsWithBoth() throws Exception
    {
        int client = TestDb.client("Ann", "ann@test", "+4200", true);
        TestDb.diary(client, 0, 1, true, false, false);
        TestDb.diary(client, 0, 1, true, false, true);
        // Three records in all: a diary item with email only, a diary item with email and SMS, and
        // a vaccination with SMS only.
        TestDb.insert("INSERT INTO vaccination_patient (id_client, id_patient, state_sms, dt_sms) VALUES (?, ?, true, now()) RETURNING id", client, client);

        assertEquals(3, load(false, false).size());
        assertEquals(2, load(true, false).size());
        assertEquals(2, load(false, true).size());
        // Email alone keeps the two diary items, SMS alone keeps the second diary item and the
        // vaccination, and both flags keep only the record that has both channels.
        assertEquals(1, load(true, true).size());
    }
}
