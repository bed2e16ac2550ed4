/*
 * Drives one running program through its window jobs in a fixed order. @BeforeAll seeds four
 * records, answers the start-up question and finds the frame, tabs and panels by class. Each test
 * relies on the state left by the ones before it: the run task sends and logs, then the log, queue
 * and future queue tabs are read, and finally the exit and tray behaviour is checked. The mail
 * server and the static fields are shared by all the tests.
 */
package welsano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import jakarta.mail.Message;
import com.soulmael.Tools.TButton;
import com.soulmael.Tools.TCombo;
import com.soulmael.Tools.TFrame;
import com.soulmael.Tools.TTabbedPane;
import com.soulmael.Tools.TTextField;
import com.soulmael.Utils.database.SDatabase;
import com.soulmael.Utils.swing.SComboBoxCheck;
import com.soulmael.Utils.swing.SPopupItem;
import com.soulmael.Utils.swing.STable;

import java.awt.Color;
import java.awt.SystemTray;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;
import javax.swing.JCheckBoxMenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The window jobs on one program started by WelsaNo, as a user works through them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WindowTest
{
    /**
     * One server for the whole class keeps all messages, so later tests can count what the run
     * task sent.
     */
    @RegisterExtension
    static GreenMailExtension mail = new GreenMailExtension(ServerSetupTest.SMTP).withPerMethodLifecycle(false);

    static TFrame frame;
    static TTabbedPane tabs;
    static TTextField tfMinutes;
    static NodeLog nodeLog;
    static NodeQueue nodeQueue;
    static NodeFutureQueue nodeFuture;
    static SenderWindow window;
    static int ann, bob, diary, old, vacc, wizard;

    @BeforeAll
    static void start() throws Exception
    {
        TestDb.startTray();
        TestDb.reset();
        TestDb.gatesAndTemplates(TestDb.SMTP_PORT, 10);
        TestDb.exec("UPDATE sms_templates SET body = '' WHERE type_id = 4");
        ann = TestDb.client("Ann", "ann@test", "+4200", true);
        bob = TestDb.client("Bob", "bob@test", "", true);
        int doctor = TestDb.insert("INSERT INTO doctors (name, email) VALUES ('Dr', 'dr@test') RETURNING id");
        // Ann's diary event has a doctor and all three channels due 1 hour ago; Bob's old event is
        // due 3 hours ago, by email only.
        diary = TestDb.diary(ann, doctor, 1, true, true, true);
        old = TestDb.diary(bob, 0, 3, true, false, false);
        vacc = TestDb.insert("INSERT INTO vaccination_patient (id_client, id_patient, dt_vaccination, state_email, dt_email)"
                + " VALUES (?, ?, now() + interval '2 days', true, now() - interval '1 hour') RETURNING id", bob, bob);
        // The wizard item asks for an email using template 10, created 1 hour ago.
        wizard = TestDb.insert("INSERT INTO sql_email_sms_queue (client_id, patient_id, dt_created, send_email, template_email_id)"
                + " VALUES (?, ?, now() - interval '1 hour', true, 10) RETURNING id", ann, ann);

        // The answering thread starts before main, so it clicks Yes on the first question dialog;
        // the first test checks that exactly one answer was given.
        TestDb.answer("Yes", null);
        // Disconnects so that the program makes its own connection, as at a real start.
        SDatabase.disconnect();
        WelsaNo.main(new String[0]);
        frame = TestDb.frame();
        tabs = TestDb.find(frame.getContentPane(), TTabbedPane.class, null);
        // Each lookup takes the first component of its class, searching depth first.
        tfMinutes = TestDb.find(frame.getContentPane(), TTextField.class, null);
        nodeLog = TestDb.find(frame.getContentPane(), NodeLog.class, null);
        nodeQueue = TestDb.find(frame.getContentPane(), NodeQueue.class, null);
        nodeFuture = TestDb.find(frame.getContentPane(), NodeFutureQueue.class, null);
        // The window is read from NodeQueue's private parent field by reflection.
        window = (SenderWindow) TestDb.field(nodeQueue, "parent");
    }

    @Test
    @Order(1)
    void startsWithTheTabsAfterTheTemplateQuestion()
    {
        assertEquals(1, TestDb.answered.get());
        assertTrue(frame.isShowing());
        assertEquals("Log", tabs.getTitleAt(0));
        assertEquals("Queue", tabs.getTitleAt(1));
        assertEquals("Future queue", tabs.getTitleAt(2));
        assertEquals(1, tabs.getSelectedIndex());
        // No send-interval setting is stored in this setup, and the counter shows 3.
        assertEquals("3 minutes to update", tfMinutes.getText());
    }

    @Test
    @Order(2)
    void settingsStoreTheHiddenCopyAddress() throws Exception
    {
        // The answer thread types copy@test into the field named vetais_sender_hidden_bbc and
        // clicks OK on the dialog that the Settings button opens.
        TestDb.answer("OK", null, "vetais_sender_hidden_bbc", "copy@test");
        TestDb.edt(() -> TestDb.find(frame.getContentPane(), TButton.class, "Settings").doClick());
        assertEquals(1, TestDb.count("SELECT 1 FROM configuration WHERE name = 'vetais_sender_hidden_bbc' AND value = 'copy@test'"));
    }

    @Test
    @Order(3)
    void runTaskSendsLogsSavesAndColoursTheQueue() throws Exception
    {
        TestDb.edt(() -> TestDb.find(frame.getContentPane(), TButton.class, "Run task").doClick());
        // waitFor polls every 100 ms, for at most about 30 seconds.
        TestDb.waitFor(() -> !window.isTaskRunning());

        // A sum of 3 means each of the diary event's three channels is at 1.
        assertEquals(3, TestDb.value("SELECT sent_email_client + sent_email_doctor + sent_sms_client AS v FROM diary_items WHERE id = ?", diary));
        assertEquals(2, TestDb.value("SELECT sent_email_client AS v FROM diary_items WHERE id = ?", old));
        assertEquals(1, TestDb.value("SELECT sent_email AS v FROM vaccination_patient WHERE id = ?", vacc));
        assertEquals(1, TestDb.value("SELECT sent_email AS v FROM sql_email_sms_queue WHERE id = ?", wizard));
        assertEquals(1, TestDb.count("SELECT 1 FROM sms_logs WHERE status_id = 1 AND dst_mobile = '+4200'"));
        // Five mail log rows: client and doctor of the diary event, the old event, the vaccination
        // and the wizard item.
        assertEquals(5, TestDb.count("SELECT 1 FROM mailing_logs"));
        // The hidden copy address appears in no message's visible recipients.
        for (Message m : mail.getReceivedMessages()) assertFalse(Arrays.toString(m.getAllRecipients()).contains("copy@test"));
        // client and doctor of the diary event, the vaccination and the wizard item, each also to the hidden copy
        assertEquals(4, mail.getManagers().getImapHostManager().getInbox(mail.getUserManager().getUserByEmail("copy@test")).getMessageCount());

        STable table = TestDb.find(nodeQueue, STable.class, null);
        assertEquals(4, table.getRowCount());
        Color[] colours = new Color[2];
        // Rendering happens on the event thread. Column 2 is the client email date-time: row 0,
        // the diary event, is green, and row 1, the old event, is red.
        TestDb.edt(() -> colours[0] = table.prepareRenderer(table.getCellRenderer(0, 2), 0, 2).getBackground());
        TestDb.edt(() -> colours[1] = table.prepareRenderer(table.getCellRenderer(1, 2), 1, 2).getBackground());
        assertEquals(Color.GREEN, colours[0]);
        assertEquals(Color.RED, colours[1]);
        assertTrue(table.getValueAt(1, 3).toString().contains("is older than minimal limit"));
    }

    @Test
    @Order(4)
    void errorReportGoesToTheAdministratorOnThursdaysOnly() throws Exception
    {
        int reports = 0;
        for (Message m : mail.getReceivedMessages()) if (m.getAllRecipients()[0].toString().equals("admin@test")) reports++;
        // Counts messages whose first recipient is admin@test, the doctor with id 0; exactly one
        // is expected on a Thursday, otherwise none.
        assertEquals(LocalDate.now().getDayOfWeek() == DayOfWeek.THURSDAY ? 1 : 0, reports);
    }

    @Test
    @Order(5)
    void logTabFiltersByTypeAndStatusOldestFirst() throws Exception
    {
        TestDb.edt(() -> tabs.selectTab(0));
        STable table = TestDb.find(nodeLog, STable.class, null);
        // Six log rows: five emails and one SMS. The first and last texts of column 0 are compared
        // to check oldest first.
        assertEquals(6, table.getRowCount());
        assertTrue(table.getValueAt(0, 0).toString().compareTo(table.getValueAt(5, 0).toString()) <= 0);

        TCombo cbStatus = TestDb.findAll(nodeLog, TCombo.class).get(1);
        // The second combo filters by status; index 3 leaves only the single not-sent row.
        TestDb.edt(() -> cbStatus.setSelectedIndex(3));
        assertEquals(1, table.getRowCount());
        assertEquals("not sent", table.getValueAt(0, 3));

        TestDb.edt(() -> cbStatus.setSelectedIndex(0));
        TCombo cbType = TestDb.findAll(nodeLog, TCombo.class).get(0);
        // The first combo filters by type; index 3 leaves only the row with template T3.
        TestDb.edt(() -> cbType.setSelectedIndex(3));
        assertEquals(1, table.getRowCount());
        assertEquals("T3", table.getValueAt(0, 1));
    }

    @Test
    @Order(6)
    void queueReloadRefillsWithoutSending() throws Exception
    {
        // A new diary item due 1 hour ago is added after the run, so only a reload can show it.
        int added = TestDb.diary(ann, 0, 1, true, false, false);
        int received = mail.getReceivedMessages().length;
        TestDb.edt(() -> tabs.selectTab(1));
        // The first button in the queue panel is the reload button; afterwards there is one more
        // row, no new mail, and the new item's status is still 0.
        TestDb.edt(() -> TestDb.find(nodeQueue, TButton.class, null).doClick());
        assertEquals(5, TestDb.find(nodeQueue, STable.class, null).getRowCount());
        assertEquals(received, mail.getReceivedMessages().length);
        assertEquals(0, TestDb.value("SELECT sent_email_client AS v FROM diary_items WHERE id = ?", added));
    }

    @Test
    @Order(7)
    @SuppressWarnings("unchecked")
    void futureQueueFiltersBySourceAndDeletesTheTickedRows() throws Exception
    {
        TestDb.edt(() -> tabs.selectTab(2));
        STable table = TestDb.find(nodeFuture, STable.class, null);
        assertEquals(5, table.getRowCount());

        SComboBoxCheck cbSource = TestDb.findAll(nodeFuture, SComboBoxCheck.class).get(0);
        // Ticks source ID 2 through the combo's private items map; the filter button then leaves
        // one row, whose source text is Vaccination.
        TestDb.edt(() -> ((Map<Integer, JCheckBoxMenuItem>) TestDb.field(cbSource, "items")).get(2).setSelected(true));
        TestDb.edt(() -> TestDb.findAll(nodeFuture, TButton.class).get(0).doClick());
        assertEquals(1, table.getRowCount());
        assertEquals("Vaccination", table.getValueAt(0, 3));

        // Unticking every source and filtering again brings back all rows; three of them are then
        // ticked for deletion.
        TestDb.edt(() -> cbSource.setSelectedItems(false));
        TestDb.edt(() -> TestDb.findAll(nodeFuture, TButton.class).get(0).doClick());
        TestDb.edt(() -> table.setValueAt(true, 0, 0));
        TestDb.edt(() -> table.setValueAt(true, 3, 0));
        TestDb.edt(() -> table.setValueAt(true, 4, 0));
        // The answer thread is started before Delete is clicked, so it confirms the question that
        // Delete opens.
        TestDb.answer("Yes", null);
        TestDb.edt(() -> TestDb.find(nodeFuture, TButton.class, "Delete").doClick());

        assertEquals(2, table.getRowCount());
        // Deleting sets ignore_welsano on the three ticked records, spread over three tables, and
        // the table keeps the other two.
        assertEquals(3, TestDb.count("SELECT id FROM diary_items WHERE ignore_welsano UNION ALL SELECT id FROM vaccination_patient WHERE ignore_welsano"
                + " UNION ALL SELECT id FROM sql_email_sms_queue WHERE ignore_welsano"));
    }

    @Test
    @Order(8)
    void exitHidesToTheTrayAndItsQuestionPausesTheTimer() throws Exception
    {
        TButton btExit = TestDb.find(frame.getContentPane(), TButton.class, "Exit");
        // A left click on Exit hides the window to the tray instead of closing the program.
        TestDb.click(btExit, MouseEvent.BUTTON1);
        assertFalse(frame.isVisible());
        assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);

        TestDb.clickTray(frame);
        assertTrue(frame.isVisible());

        // Closing the window also hides it; the tray click that follows brings it back for the
        // right-click check.
        TestDb.edt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertFalse(frame.isVisible());
        TestDb.clickTray(frame);

        TestDb.click(btExit, MouseEvent.BUTTON3);
        String[] during = new String[1];
        // The before action captures the minutes text while the dialog is open, which shows the
        // timer paused during the question.
        TestDb.answer("No", () -> during[0] = tfMinutes.getText());
        SPopupItem[] item = new SPopupItem[1];
        // Every window is searched, since the popup's items may sit in a window of their own.
        for (Window w : Window.getWindows()) if (item[0] == null) item[0] = TestDb.find(w, SPopupItem.class, "Exit application");
        TestDb.edt(() -> item[0].doClick());
        assertTrue(during[0].endsWith("(paused)"));
        // After the No answer, the pause is gone from the counter and the window stays open.
        assertFalse(tfMinutes.getText().contains("paused"));
        assertTrue(frame.isVisible());
    }
}
