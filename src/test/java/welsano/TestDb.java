package welsano;

import com.soulmael.Tools.TFrame;
import com.soulmael.Utils.database.SDatabase;
import com.soulmael.Utils.database.SResult;
import com.soulmael.Utils.network.SmsGateway;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.SystemTray;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: the local database sender with stubs/schema.sql and gate, template and record rows,
 * the SMS gateway stand-in, and answers to the dialogs that the program opens.
 */
class TestDb
{
    static final int SMTP_PORT = 3025;

    /** Loads the schema, empties every table and connects the program's database access. */
    static void reset() throws Exception
    {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/sender", "sender", "sender"))
        {
            c.createStatement().execute(Files.readString(Path.of("stubs/schema.sql")));
            c.createStatement().execute("TRUNCATE configuration, clients, patients, doctors, diary_items, vaccination_patient,"
                    + " sql_email_sms_queue, mailing_logs, sms_logs, mailing_templates, sms_templates, vetdis_smtp, vetdis_sms RESTART IDENTITY");
        }
        if (!SDatabase.is_connected()) SDatabase.connect("org.postgresql.Driver", "jdbc:postgresql://", "localhost", "5432", "sender", "sender", "sender", false);
    }

    /** Gates 1, the settings naming them, templates of types 1-4 and 10, the administrator. */
    static void gatesAndTemplates(int smtpPort, int smsCredit) throws Exception
    {
        int port = SmsGateway.start(smsCredit, 0).getAddress().getPort();
        System.setProperty("sms.gateway", "http://localhost:" + port + "/sms");
        exec("INSERT INTO vetdis_smtp (host, port, sender_email) VALUES ('localhost', ?, 'practice@test')", smtpPort);
        exec("INSERT INTO vetdis_sms (sender_name) VALUES ('Practice')");
        setting("vetais_sender_vetdis_smtp_id", "1");
        setting("vetais_sender_vetdis_sms_id", "1");
        for (int type : new int[] {1, 2, 3, 4, 10})
        {
            exec("INSERT INTO mailing_templates VALUES (?, ?, 'Title #PATIENT#', 'Dear #CLIENT#, #PATIENT# on #DATE#')", type, "T" + type);
            exec("INSERT INTO sms_templates VALUES (?, ?, '#PATIENT# on #DATE# #TIME#')", type, "S" + type);
        }
        exec("INSERT INTO doctors (id, name, email) VALUES (0, 'Admin', 'admin@test')");
    }

    static void setting(String name, String value) throws Exception
    {
        exec("INSERT INTO configuration VALUES (?, ?) ON CONFLICT (name) DO UPDATE SET value = EXCLUDED.value", name, value);
    }

    /** The id that an INSERT ... RETURNING id gives. */
    static int insert(String sql, Object... params)
    {
        return value(sql.replace("RETURNING id", "RETURNING id AS v"), params);
    }

    /** The column v of the first row. */
    static int value(String sql, Object... params)
    {
        SResult r = SDatabase.select(sql, params);
        r.next();
        return r.getInt("v");
    }

    static void exec(String sql, Object... params) throws Exception
    {
        SDatabase.update(sql, params);
    }

    static int client(String name, String email, String mobile, boolean patientAlive) throws Exception
    {
        int id = insert("INSERT INTO clients (name, email, mobile) VALUES (?, ?, ?) RETURNING id", name, email, mobile);
        exec("INSERT INTO patients (id, name, alive) VALUES (?, ?, ?)", id, "Pet of " + name, patientAlive);
        return id;
    }

    /** A diary event of the client (and its patient) tomorrow, its channels due hoursAgo. */
    static int diary(int client, int doctor, int hoursAgo, boolean emailClient, boolean emailDoctor, boolean smsClient)
    {
        return insert("INSERT INTO diary_items (id_client, id_patient, id_doctor, dt_event, state_email_client, state_email_doctor, state_sms_client,"
                + " dt_email_client, dt_email_doctor, dt_sms_client) VALUES (?, ?, ?, now() + interval '1 day', ?, ?, ?,"
                + " now() - make_interval(hours => ?), now() - make_interval(hours => ?), now() - make_interval(hours => ?)) RETURNING id",
                client, client, doctor > 0 ? doctor : null, emailClient, emailDoctor, smsClient, hoursAgo, hoursAgo, hoursAgo);
    }

    static int count(String sql, Object... params)
    {
        return SDatabase.select(sql, params).getCount();
    }

    static final java.util.concurrent.atomic.AtomicInteger answered = new java.util.concurrent.atomic.AtomicInteger();

    /** Starts a tray on the test display, so that the program can hide to it. */
    static void startTray() throws Exception
    {
        Process tray = new ProcessBuilder("trayer").start();
        Runtime.getRuntime().addShutdownHook(new Thread(tray::destroy));
        waitFor(SystemTray::isSupported);
    }

    /**
     * Clicks the button of the next dialog that shows, after running before and typing the given
     * texts into its named fields; answered counts the clicks.
     */
    static Thread answer(String button, Runnable before, String... fieldAndText)
    {
        Thread t = new Thread(() ->
        {
            for (int i = 0; i < 200; i++)
            {
                for (Window w : Window.getWindows())
                {
                    if (!(w instanceof JDialog) || !w.isShowing()) continue;
                    AbstractButton b = find(w, AbstractButton.class, button);
                    if (b == null) continue;
                    if (before != null) before.run();
                    SwingUtilities.invokeLater(() ->
                    {
                        answered.incrementAndGet();
                        for (int f = 0; f < fieldAndText.length; f += 2) find(w, JTextField.class, fieldAndText[f]).setText(fieldAndText[f + 1]);
                        b.doClick();
                    });
                    return;
                }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** The first component of the class whose text or name is the given one (null: any). */
    static <T extends Component> T find(Container root, Class<T> cls, String textOrName)
    {
        List<T> all = findAll(root, cls);
        for (T c : all)
        {
            String text = c instanceof AbstractButton ? ((AbstractButton) c).getText() : null;
            if (textOrName == null || textOrName.equals(text) || textOrName.equals(c.getName())) return c;
        }
        return null;
    }

    static <T extends Component> List<T> findAll(Container root, Class<T> cls)
    {
        List<T> list = new ArrayList<>();
        for (Component c : root.getComponents())
        {
            if (cls.isInstance(c)) list.add(cls.cast(c));
            if (c instanceof Container) list.addAll(findAll((Container) c, cls));
        }
        return list;
    }

    static Object field(Object o, String name) throws Exception
    {
        var f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    interface Action
    {
        void run() throws Exception;
    }

    /** Runs a user's action on the event thread, as Swing does. */
    static void edt(Action action) throws Exception
    {
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                action.run();
            } catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
    }

    /** A click with the given mouse button, on the event thread. */
    static void click(Component c, int button) throws Exception
    {
        edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, button)));
    }

    /** A left click on the program's tray icon, on the event thread. */
    static void clickTray(Component source) throws Exception
    {
        MouseEvent e = new MouseEvent(source, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1);
        edt(() -> SystemTray.getSystemTray().getTrayIcons()[0].getMouseListeners()[0].mouseClicked(e));
    }

    /** The program's main window. */
    static TFrame frame()
    {
        for (Frame f : Frame.getFrames()) if (f instanceof TFrame) return (TFrame) f;
        return null;
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(100);
    }
}
