/*
 * Runs a background sender that periodically collects diary, vaccination and queue records from
 * the database and sends email and SMS for them through configured gates, plus a weekly error
 * digest to the administrator. window_show drives startup: build the optional GUI, load
 * configuration and connect, look up both gates, start the one-minute countdown timer, then dock
 * or hide the window and stop the program if both gates are missing. When the countdown reaches
 * zero, runTask runs an STask that pauses the timer, refills the shared senderDatas list, sends
 * for each record, mails the admin log and restarts the timer with a full interval. In no-GUI mode
 * the Swing fields stay null, so UI calls are guarded by WelsaNo.getNoGui() and progress goes to
 * TDebug instead.
 */
package welsano;

import com.soulmael.Tools.Configuration;
import com.soulmael.Tools.Settings;
import com.soulmael.Tools.TButton;
import com.soulmael.Tools.TDebug;
import com.soulmael.Tools.TFrame;
import com.soulmael.Tools.TPanel;
import com.soulmael.Tools.TTabbedPane;
import com.soulmael.Tools.TTextField;
import com.soulmael.Tools.TTray;
import com.soulmael.Tools.docking.TDockManager;
import com.soulmael.Tools.tables.TabDoctors;
import com.soulmael.Tools.tables.TabVetdisSmtp;
import com.soulmael.Utils.database.SDatabase;
import com.soulmael.Utils.database.SQuerySelect;
import com.soulmael.Utils.database.SResult;
import com.soulmael.Utils.dialog.DialogOk;
import com.soulmael.Utils.dialog.DialogOption;
import com.soulmael.Utils.file.OsType;
import com.soulmael.Utils.format.SDateFormat;
import com.soulmael.Utils.format.SFormat;
import com.soulmael.Utils.network.SmsPost;
import com.soulmael.Utils.network.TEmail;
import com.soulmael.Utils.network.TEmailMessage;
import com.soulmael.Utils.swing.SPopupItem;
import com.soulmael.Utils.swing.SPopupMenu;
import com.soulmael.Utils.swing.STask;
import com.soulmael.Utils.swing.STimer;
import com.soulmael.Utils.types.SComboList;
import com.soulmael.Utils.types.SDate;
import com.soulmael.Utils.types.SDateTime;
import com.soulmael.Utils.types.SEvent;
import com.soulmael.Utils.types.SResource;
import com.soulmael.Utils.types.STime;
import com.vetais.module.connectivity.dialogs.DlgSenderSettings;
import com.vetais.module.connectivity.tables.TabMailingTemplates;
import com.vetais.module.connectivity.tables.TabSmsTemplates;
import com.vetais.module.connectivity.tables.TabVetdisSms;
import com.vetais.module.diary.tables.TabDiaryEvents;
import com.vetais.module.sqleditor.tables.TabSqlSenderQueue;
import com.vetais.module.vaccination.tables.TabVaccination;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Holds both the sender state (timer, gates, senders, record list) and the Swing nodes declared at
 * the end of the class; the NODES fields are only assigned by initialize.
 */
public class SenderWindow {

  /* ###########################################################################
                                     PRIVATE
   ########################################################################### */

                   private final String VERSION = "VetAIS sender : 191210-1500";
     private final String      ICON_NAME    = "btico_email";
     private final String      APP_NAME     = "VetAIS Sender";
     /**
      * Period of one timer tick; the countdown in minutes is decremented once per tick.
      */
     private final int   MINUTE_IN_MS = 60*1000;
 
    private Configuration   configuration;
              private TTray tray;

            private String  dbConnect;
            private String  dbDriver;
              private String  dbIP;
              private String  dbPort;
              private String  dbName;
              private String  dbUser;
              private String  dbPass;
              private boolean dbSSL = false;

               /**
                * Remaining ticks before the next automatic run. It is clamped at zero by the tick
                * handler.
                */
               private int           minutes = 0;
               /**
                * Full interval that minutes is reset to whenever timerStart(true) is called, taken
                * from configuration with a floor of 3.
                */
               private int           minutesMax = 0;
               /**
                * Look-back window in hours used by taskSendData to build the lower time limit
                * passed to each record.
                */
               private int           limitHours = 0;
            private STimer           timer = null;
              private STask           task = null;
  private TabVetdisSmtp.VetdisSmtp      vetdisSmtp = null;
      private TabVetdisSms.VetdisSms      vetdisSms = null;
              private TEmail      emailSender = null;
            private SmsPost      smsSender = null;
            /**
             * Shared between taskReloadData, which clears and refills it, and taskSendData, which
             * iterates it; the same list object is also handed to the queue tab.
             */
            private List<SenderData> senderDatas = new ArrayList<>();
            /**
             * Day the weekly admin report was last sent. It is held only in this field, so it
             * starts out null each time the process starts.
             */
            private SDate     dtLastSendLogToAdmin = null;

                  /**
                   * Created in initialize, so it is null in no-GUI mode; createDatabaseConnection
                   * guards its onUpdate call for that reason.
                   */
                  private SComboList      clType;

    private DlgSenderSettings      dlgSenderSettings = null;


    /* ############################################################################
                       PUBLIC
     ############################################################################ */

    public void window_show() {

        // handle debugging
        TDebug.enable(true);
        printInformation();
        if (!WelsaNo.getNoGui())
        {
            // In service mode the docked window is kept from showing at start. This is turned back
            // off below, once the window has been minimized to the tray.
            if (WelsaNo.getIsService()) TDockManager.setDontShowOnInitialize(true);
            // Must run before createConfig, because createDatabaseConnection calls clType.onUpdate
            // in GUI mode and clType would still be null otherwise.
            initialize();
        }
        
        // initalize
        createConfig();
        // Reads the gate IDs from configuration, so it depends on createConfig having loaded the
        // XML and database settings first.
        getSenderSmtpAndSmsSettings();
        // Starts the countdown right away, before the gate and template checks below; those checks
        // can still end the process.
        createTimer();

        // set events and start
        if (!WelsaNo.getNoGui())
        {
            // One event is used for both close and minimize, so the docked window hides to the
            // tray rather than ending the program.
            tabs.selectTab(TAB_QUEUE);
            SEvent event = new SEvent() { public void method() { windowMinimize(); } };
            TDockManager.setTitleAndIcon(APP_NAME,ICON_NAME);
            TDockManager.dockWindow(window);
            TDockManager.setUndockEnabled(false);
            TDockManager.setEventClose(event);
            TDockManager.setEventMinimize(event);
            if (WelsaNo.getIsService())
            {
                // In service mode the window goes straight to the tray. If no tray can be created,
                // windowMinimize falls back to the exit path instead.
                windowMinimize();
                TDockManager.setDontShowOnInitialize(false);
            }
        }

        // check if email and sms gate enabled
        if (vetdisSmtp==null && vetdisSms==null)
        {
            // With neither gate configured nothing can be sent. No-GUI mode prints the reason and
            // exits; GUI mode shows a dialog and then closes without asking for confirmation. Any
            // exception on this path also ends the process.
            try 
            {
                if (WelsaNo.getNoGui())
                {
                    System.out.println("- version: "+VERSION);
                    System.out.println(SResource.getString("msg.sender_gates_not_set", "Email and SMS gates are not set within vetais. Program will not be able to work correctly and must be closed."));
                    err(SResource.getString("msg.sender_gates_not_set", "Email and SMS gates are not set within vetais. Program will not be able to work correctly and must be closed."));
                    System.exit(0);
                }
                else 
                {
                    dlgErr(SResource.getString("msg.sender_gates_not_set", "Email and SMS gates are not set within vetais. Program will not be able to work correctly and must be closed."));
                    window_close(true);
                }
            } 
            catch(Exception e) 
            {
                // cancel
                System.exit(0);
            }
        }

        // check if email and sms templates are filled
        boolean bTempEmailFilled = TabMailingTemplates.getAreTemplatesFilled();
        // A missing template set does not stop no-GUI mode: it only logs the message and carries
        // on. In GUI mode the missing kinds are inserted for the #1 placeholder, and the program
        // closes unless the dialog returns option 1.
        boolean bTempSmsFilled = TabSmsTemplates.getAreTemplatesFilled();
        if (!bTempEmailFilled || !bTempSmsFilled)
        {
            try 
            {
                String s=":";
                if (!bTempEmailFilled) s = SFormat.addToString(s,"EMAIL","");
                if (!bTempSmsFilled) s = SFormat.addToString(s,"SMS",", ");
               if (WelsaNo.getNoGui())
                {
                    System.out.println("- version: "+VERSION);
                    System.out.println(SResource.getString("msg.sender_templates_not_set_service_continue", "Some templates are not filled in vetais. Program will not be able to work correctly and must be closed. Please check following templates #1. Program will continue now.") );
                    err(SResource.getString("msg.sender_templates_not_set_service_continue", "Some templates are not filled in vetais. Program will not be able to work correctly and must be closed. Please check following templates #1. Program will continue now."));
                }
                else 
                {
                    String msg = SResource.getString("msg.sender_templates_not_set_yesno", "Some templates are not filled in vetais. Program will not be able to work correctly and must be closed. Please check following templates #1. Do you want to continue ?");
                    msg = msg.replaceFirst("#1", s);
                    if(DialogOption.error(msg) != 1) window_close(true);
                }
            } 
            catch(Exception e) 
            {
                // cancel
                System.exit(0);
            }
        }        
    }


    
    
    /* ############################################################################
                       PRIVATE                    
     ############################################################################ */

    private void window_resize(int w,int h) {
        // Lays out a bottom row 33 px above the lower edge, with the tabs filling the space above
        // it. For 1000x600: y0=567, Settings at x=5, the minutes field at x=130 (width 250), Run
        // task at 385, Reload at 505, Send at 625, Exit at 875, and the tabs span 5..562
        // vertically (h2=557).
        desktop.set_size( 0, 0,w,h);
        int x0=5;
        int y0=h-25-5-3;
        int w0=120;
        btSettings.set_size( x0,y0,w0);
        int x1=w-w0-5;
        btExit.set_size(x1,y0,w0);
        int x3=x0+w0+5;
        int w3=250;
        tfMinutes.set_size(x3,y0,w3);
        int x4=x3+w3+5;
        int w4=120;
        btStart.set_size(x4,y0,w4);
        // TEST BUTTONS
        int x4a=x4+w4;
        // The test buttons are positioned right after Run task with no gap. They are laid out even
        // while hidden.
        btReload.set_size(x4a,y0,w4);
        int x5=x4a+w4;
        btSend.set_size(x5,y0,w4);
        // TEST BUTTONS END
        int x2=5;
        int y2=5;
        int w2=w-(5+5);
        int h2=y0-y2-5;
        tabs.set_size(x2,y2,w2,h2);
    }
    /**
     * Stops the timer first so no tick fires while the confirmation dialog is open. If the user
     * declines, the timer resumes with the remaining minutes rather than a reset interval. Forced
     * closes and no-GUI mode skip the question.
     */
    private void window_close(boolean bForceClose) {
        timerStop();
        if(!bForceClose && !WelsaNo.getNoGui())
            if(DialogOption.question("Do you realy want to exit aplication?")!=1) {
                timerStart(false);
                return;
            }
        // Teardown order: database connection, tray icon, then flushing the debug log, before the
        // process exits.
        closeDatabaseConnection();
        if(tray!=null) tray.remove();
        TDebug.flushAndCloseLog();
        System.exit(0);
    }
    /**
     * Builds a new tray icon on each minimize and hides the window. If no tray could be created,
     * it falls back to the exit path, which asks whether to quit.
     */
    private void windowMinimize() {
        createTray();
        if(tray!=null) TDockManager.windowHide(); else btExit();
    }
    private void windowMaximize() {
        // Only acts when a tray icon exists. It removes the icon and shows the docked window
        // again.
        if(tray!=null) { tray.remove(); TDockManager.windowShow(); }
    }
    private void createTray() {
        if(WelsaNo.getNoGui()) return;
        tray=new TTray(APP_NAME,ICON_NAME) { public void onClicked() { windowMaximize(); }};
        // A tray that failed to create is removed and cleared, which tells windowMinimize to fall
        // back to exiting.
        if(!tray.isCreated()) { tray.remove(); tray=null; }
    }
    /**
     * Re-reads the interval and look-back hours on every call, but creates the STimer only once;
     * later calls just reset the countdown values.
     */
    private void createTimer() {

        // set variables
        limitHours = getSenderLimitHours();
        minutes = getSenderSendIntervalInMinutes();
        minutesMax = minutes;

        // create and start timer
        if(timer==null) { 
            timer=new STimer(MINUTE_IN_MS) {
                public void onAction() {
                    // With a 5-minute interval the ticks show 4, 3, 2, 1, 0 and the task starts on
                    // the fifth tick. If a task is already running, runTask returns and minutes
                    // stays at 0, so each following tick tries again.
                    minutes--;
                    if (minutes<0) minutes=0;
                    tfMinutesUpdate();

                    // run the automatic task every x minutes
                    if (minutes<1) runTask();
                }
            }; 
            timer.start(); 
        }        
        tfMinutesUpdate();
    }
    private void dbg(String msg)
    {
        SDateTime dtNow = new SDateTime();
        TDebug.print(dtNow.toString() + " :" + msg);
    }
    /**
     * Writes the same timestamped line as dbg; the separate name only marks the call as an error
     * in the code.
     */
    private void err(String msg)
    {
        SDateTime dtNow = new SDateTime();
        TDebug.print(dtNow.toString() + " :" + msg);
    }
    /**
     * Passing true restarts a full interval (used after a task finishes). Passing false resumes
     * from the remaining minutes (used after a declined exit or a manual reload).
     */
    public void timerStart(boolean resetMinutes)
    {
        if (timer != null) 
        {
            if (resetMinutes) minutes = minutesMax;
            timer.start(); 
        }
        tfMinutesUpdate();
    }
    public void timerStop()
    {
        if (timer != null) timer.stop(); 
        tfMinutesUpdate();
    }
    private void printInformation() 
    {
        SDateTime date = new SDateTime();
        TDebug.print("Version : "+VERSION);
        TDebug.print("OS : "+OsType.getOsName());
        TDebug.print("Encoding set to : "+System.getProperty("file.encoding") );
        TDebug.print("Today is : "+date.get_dmy_hms());
        TDebug.printhr();
    }
    private void btExit() {
        window_close(false);
    }
    
    /* ----------------------------------------------------------------------------- *\
     * DATABASE CONNECTION
    \* ----------------------------------------------------------------------------- */
    private void createConfig() {
        
        /* inicialize configuration and load data */
        configuration=new Configuration();
        Settings.setConfiguration(configuration);
        Settings.setUserID(0,-1);
        if(!configuration.loadXml()) TDebug.print("Using default configuration for XML");
        if(configuration.getValueBool("log_file")) TDebug.enableLogToFile();
        dbDriver = configuration.getValueStr("database_driver");
        dbConnect = configuration.getValueStr("database_connect");
        dbIP = configuration.getValueStr("database_ip");
        dbPort = configuration.getValueStr("database_port");
        dbName = configuration.getValueStr("database_name");
        dbUser = configuration.getValueStr("database_user");
        dbPass = configuration.getValueStr("database_password");
        dbSSL = configuration.getValueBool("database_ssl");        
        // Writes the configuration back right after reading the database values from it.
        configuration.saveXml();

        // check if connected
        try
        {
            createDatabaseConnection();
        }
        catch( Exception e )
        {
            TDebug.error(e);
        }
    }
    /**
     * Returns at once when already connected, so callers can invoke it before every task as a
     * cheap reconnect check. It throws when the connect call fails. Date formats are reloaded only
     * when the database-stored configuration loaded successfully.
     */
    public void createDatabaseConnection() throws Exception
    {
        // check if connected
        if (SDatabase.is_connected()) return;
        
        if(!SDatabase.connect(dbDriver,dbConnect,dbIP,dbPort,dbName,dbUser,dbPass,dbSSL)) throw new Exception("Connection to database ["+SDatabase.getDatabaseName()+"] failed!");

        if(!configuration.loadDatabase()) 
        {
            TDebug.print("Using default configuration for DB");
        }
        else
        {
            SDateFormat.reload();
        }

        // reload types
        if(!WelsaNo.getNoGui()) clType.onUpdate();

    }
    private void closeDatabaseConnection()
    {
        SDatabase.disconnect();
    }

    /* ----------------------------------------------------------------------------- *\
     * GUI
    \* ----------------------------------------------------------------------------- */
    private void btSettings() {
        if(WelsaNo.getNoGui()) return;                
        // The settings dialog is created lazily on first use and reused afterwards, each time
        // shown with the current configuration.
        if (dlgSenderSettings==null) dlgSenderSettings = new DlgSenderSettings();
        dlgSenderSettings.window_show(configuration);
    }
    /**
     * While a task is running this shows the scan message instead of the countdown. Otherwise it
     * shows the minutes left, with a paused suffix when the timer is stopped. For example, 4
     * minutes with the timer stopped shows "4 minutes to update (paused)".
     */
    private void tfMinutesUpdate()
    {
        if(WelsaNo.getNoGui()) 
        {
            dbg("Minutes to update:"+minutes);
            return;
        }
        if (task!=null && task.isRunning()) 
        {
            tfMinutes.setText(SResource.getString("all.scan_in_progress", "scan in progress..."));
            return;
        }
        tfMinutes.setText(minutes+" " + SResource.getString("all.x_min_to_update", "minutes to update") + (timer.isRunning()?"":" (" + SResource.getString("all.timer_paused", "paused") +")") );
    }
    private void tfMinutesUpdate(int count, int size)
    {
        if(WelsaNo.getNoGui()) 
        {
            dbg("Task in progress...");
            return;
        }
        // Shows per-record progress during sending, for example "3/10 task in progress...".
        tfMinutes.setText(""+count+"/"+size+" " + SResource.getString("all.task_in_progress", "task in progress...")  );
    }

    /* ----------------------------------------------------------------------------- *\
     * MAIN METHODS 
    \* ----------------------------------------------------------------------------- */
    public boolean isTaskRunning()
    {
        if (task!=null && task.isRunning()) return true;
        return false;
    }
    /**
     * The running check stops a manual Run task click and a timer tick from starting overlapping
     * tasks. Inside the task, the timer is stopped so no ticks pile up during a long send. task is
     * cleared before timerStart so that the label switches back to the countdown.
     */
    private void runTask() {
        if (isTaskRunning()) return; 
        task = new STask() { 
            public void method() {
                timerStop(); 
                taskReloadData(true);                  
                taskSendData();
                sendLogToAdmin();
                task = null;
                timerStart(true);
            }
        };
        task.setDisabledWaitDialog(); 
        task.start();
    }
    /**
     * Reloads synchronously on the caller's thread without sending anything, then resumes the
     * countdown where it was rather than resetting it.
     */
    public void reloadData() 
    {
        if (isTaskRunning()) return; 
        timerStop(); 
        taskReloadData(false);
        task=null; 
        timerStart(false);
    }
    /**
     * Reconnects if needed, then refills senderDatas with diary, vaccination and queue records
     * between the two dates. No-GUI mode uses the fixed dates below, while GUI mode takes them
     * from the queue tab's filter. Errors are logged, and the tab selection at the end still runs.
     */
    private void taskReloadData(boolean bReloadTabs) 
    {
        try 
        {
            // check if connected
            createDatabaseConnection();

            // load data
            SDate dtFrom=null;
            SDate dtTill=null;
            if (WelsaNo.getNoGui())
            {
dtFrom = new SDate();
dtTill = new SDate(1,1,1900);
            }
            else 
            {
                dtFrom=nodeQueue.getFrom();
                dtTill=nodeQueue.getTill();
            }

            // add diary, vaccination and queue records for the selected dates
            getSenderData(senderDatas, dtFrom, dtTill, -1, true, true, true, false, false);

            // initialize sender for email and sms sending
boolean DEBUG_ENABLED=true;
boolean SIMULATION_ONLY=false;
            if (emailSender==null) 
            { 
                emailSender = new TEmail(); 
emailSender.setDebugEnabled(DEBUG_ENABLED); 
emailSender.setSimulationEnabled(SIMULATION_ONLY); 
            }
            if (smsSender==null) 
            { 
                smsSender = new SmsPost(); 
smsSender.setDebugEnabled(DEBUG_ENABLED); 
smsSender.setSimulationEnabled(SIMULATION_ONLY); 
            }

            // info about founded senderData
            if (senderDatas.isEmpty())
            {
                dbg("No data found in vaccination_patient and diary_items table");
            }
            else
            {
                dbg("Found "+senderDatas.size()+" records in vaccination_patient/diary_items/sql_email_sms_queue tables.");
            }
            TDebug.printhr();

            // load tabs
            if(!WelsaNo.getNoGui()) 
            {
                nodeQueue.setSenderDatas(senderDatas);
            }


        } catch(Exception e) { TDebug.error(e); err(e.getMessage()); }
        if(bReloadTabs && !WelsaNo.getNoGui()) tabs.selectTab(TAB_QUEUE);
    }
    /**
     * Returns early, doing nothing, only when both gates are missing; a single missing gate just
     * skips that channel per record. Records are processed one after another on the task thread.
     * saveData runs after both send attempts for every record, whichever channels were tried.
     */
    private void taskSendData() 
    {
        if (vetdisSmtp==null && vetdisSms==null) 
        {
            err("Cannot send email or sms when there is no email or sms gate set.");
            return;
        }

        
        // check to send emails
        if (!senderDatas.isEmpty())
        {
            // send mal and text messages
            SDateTime dtNow = new SDateTime();
            SDateTime dtLimitMin = new SDateTime(); 
            // Lower bound for sending: with limitHours=24 and the current time 10.12 15:00, the
            // window is 9.12 15:00 to 10.12 15:00. Each record gets both bounds to decide for
            // itself.
            dtLimitMin.add(0,0,0,-limitHours,0);
            dbg("Sending emails and sms only for records with datetime between "+dtLimitMin.get_dmy_hm()+" and "+dtNow.get_dmy_hm());

            // get sender parameters
            String emailHiddenBBC = getSenderHiddenBBC();

            // send emails
            int max = senderDatas.size();   
            int cnt = 1;
            for (SenderData senderData : senderDatas)
            {
                tfMinutesUpdate(cnt++, max);
                TDebug.printhr();
                dbg(senderData.debug());
                if (vetdisSmtp!=null) senderData.sendEmail(dtNow,dtLimitMin,emailSender,vetdisSmtp,emailHiddenBBC);
                if (vetdisSms!=null) senderData.sendSms(dtNow,dtLimitMin,smsSender,vetdisSms);
                senderData.saveData();
            }
            
        }
    
        // After sending, the log and queue tabs are refreshed and the queue tab is brought to the
        // front.
        if(!WelsaNo.getNoGui()) 
        {
            tfMinutes.setText("Task finished.");
            nodeLog.onOpen();
            nodeQueue.onOpen();
            tabs.selectTab(TAB_QUEUE);
        }
    }
    

    /* ###########################################################################
                       SenderData
    ########################################################################### */

    public void getSenderData(List<SenderData> list, SDate dtFrom, SDate dtTill, int clientID, 
                              boolean bAddDiary, boolean bAddVacc, boolean bAddWizard,
                              boolean bAddEmail, boolean bAddSms)
    {
        // Clears the list first, so every call replaces the previous contents. Sources are then
        // appended in a fixed order: diary, vaccination, then queue.
        list.clear();
        if (bAddDiary) getSenderDataForDiaryItems(list, dtFrom, dtTill, clientID, bAddEmail, bAddSms);
        if (bAddVacc) getSenderDataForVaccinations(list, dtFrom, dtTill, clientID, bAddEmail, bAddSms);
        if (bAddWizard) getSenderDataForSqlQueue(list, dtFrom, dtTill, clientID, bAddEmail, bAddSms);
    }
    /**
     * Diary rows also carry the doctor's email, mobile and ID, which go into the SenderData
     * constructor that takes a DiaryEvent. The result set is closed after the loop.
     */
    private void getSenderDataForDiaryItems(List<SenderData> list, SDate dtFrom, SDate dtTill, int clientID, boolean bAddEmail, boolean bAddSms)
    {
        // get diary items for the sender
        SResult r = TabDiaryEvents.getDiaryItemsForWelsaNo(dtFrom, dtTill, clientID);
        while (r.next())
        {
            // get values
            String clientName = r.getString("client_name");
            String clientEmail = r.getString("client_email");
            String clientMobile = r.getString("client_mobile");
            String doctorEmail = r.getString("doctor_email");
            String doctorMobile = r.getString("doctor_mobile");
            int doctorID = r.getInt("doctor_id");
            boolean isPatientAlive = r.getBool("patient_state");

            // get diary event
            TabDiaryEvents.DiaryEvent diary = new TabDiaryEvents.DiaryEvent();
            diary.read(r);

            // save data to array
            SenderData data = new SenderData(diary, clientName, clientEmail, doctorEmail, clientMobile, doctorMobile, doctorID, isPatientAlive);
            // With bAddEmail true, rows without an email contact are skipped; with bAddSms true,
            // rows without an SMS contact are skipped. If both are true, a row must have both
            // contacts to be kept.
            if ((bAddEmail && !data.getIsEmailSet()) ||
                (bAddSms && !data.getIsSmsSet())) continue;
            list.add(data);
        }
        r.close();
    }
    /**
     * Same pattern as the diary loader, but vaccination rows carry only client contacts.
     */
    private void getSenderDataForVaccinations(List<SenderData> list, SDate dtFrom, SDate dtTill, int clientID, boolean bAddEmail, boolean bAddSms)
    {
        // get vaccinations for the sender
        SResult r = TabVaccination.getVaccinationsForWelsaNo(dtFrom, dtTill, clientID);
        while (r.next())
        {
            // get values
            String clientName = r.getString("client_name");
            String clientEmail = r.getString("client_email");
            String clientMobile = r.getString("client_mobile");
            boolean isPatientAlive = r.getBool("patient_state");

            // get vaccination 
            var vacc = new TabVaccination.Vaccination();
            vacc.read(r);
            
            // save data to array
            SenderData data = new SenderData(vacc, clientName, clientEmail, clientMobile, isPatientAlive);
            if ((bAddEmail && !data.getIsEmailSet()) ||
                (bAddSms && !data.getIsSmsSet())) continue;
            list.add(data);
        }
        r.close();
    }
    /**
     * Same pattern for queued sender items, which also carry only client contacts.
     */
    private void getSenderDataForSqlQueue(List<SenderData> list, SDate dtFrom, SDate dtTill, int clientID, boolean bAddEmail, boolean bAddSms)
    {
        // get queued items for the sender
        SResult r = TabSqlSenderQueue.getQueueForWelsaNo(dtFrom, dtTill, clientID);
        while (r.next())
        {
            // get values
            String clientName = r.getString("client_name");
            String clientEmail = r.getString("client_email");
            String clientMobile = r.getString("client_mobile");
            boolean isPatientAlive = r.getBool("patient_state");

            // get queue item
            var wizard = new TabSqlSenderQueue.SenderQueue();
            wizard.read(r);
            
            // save data to array
            SenderData data = new SenderData(wizard, clientName, clientEmail, clientMobile, isPatientAlive);
            if ((bAddEmail && !data.getIsEmailSet()) ||
                (bAddSms && !data.getIsSmsSet())) continue;
            list.add(data);
        }
        r.close();
    }

    /* ###########################################################################
                                SENDER settings
    ########################################################################### */
    private String getSenderHiddenBBC()
    {
        // Returned as-is from configuration and passed to every email send.
        return configuration.getValueStr("vetais_sender_hidden_bbc");
    }
    private int getSenderSendIntervalInMinutes()
    {
        int min = configuration.getValueInt("vetais_sender_send_interval");
        // A missing or zero value becomes 3, so the timer can never fire a task every minute.
        if (min<3) min=3;   // minimal value is 3 minutes
        return min;
    }
    private int getSenderLimitHours()
    {
        int hrs = configuration.getValueInt("vetais_sender_limit_hours");
        // A value of 0 becomes 1, so the send window always covers at least the last hour.
        if (hrs<1) hrs=1;   // minimal is 1 hours
        return hrs;
    }
    private int getSenderSmtpID()
    {
        return configuration.getValueInt("vetais_sender_vetdis_smtp_id");
    }
    private int getSenderSmsID()
    {
        return configuration.getValueInt("vetais_sender_vetdis_sms_id");
    }
    
    private void getSenderSmtpAndSmsSettings()
    {
        // get smtp and sms settings
        vetdisSmtp = TabVetdisSmtp.get_one(getSenderSmtpID());
        if (vetdisSmtp==null) err("SMTP settings not available!");
        vetdisSms = TabVetdisSms.get_one(getSenderSmsID());
        if (vetdisSms==null) err("SMS settings not available!");
    }


    /* ###########################################################################
                                ###### COMBO ###### 
    ########################################################################### */
    public SComboList getComboListType()
    {
        return clType;
    }

    /* ###########################################################################
                                Send error to admin
    ########################################################################### */
    private void sendLogToAdmin()
    {
        try 
        {
            // check if email is set to be able to send log
            if (vetdisSmtp==null) return;
            if (emailSender==null) return;

            if (!SDatabase.is_connected()) return;      // no log when there is no connection

            // check day in week
            SDate dtToday = new SDate();
            if (dtToday.getDayOfWeek() != 5) return;   // only once per week

            // check if already sent today
            if (dtLastSendLogToAdmin!=null && dtLastSendLogToAdmin.isEqual(dtToday)) return;

            // get admin email
            SDate dtDate = new SDate();
            // The report covers the last seven days from midnight: on the 10th it starts at the
            // 3rd 00:00:00.
            dtDate.addDays(-7); // log of last 7 days
            SDateTime dtFrom = new SDateTime(dtDate, new STime(0,0,0));
            // The recipient is the doctor record with ID 0; without an email address on that
            // record, no report is sent.
            TabDoctors.Doctor admin = TabDoctors.get_doctor_data(0);
            String adminEmail = admin.getEmail();
            if (adminEmail.isEmpty()) return;   // dont send email if admin email is not set

            // get all errors from sms and mail sender
            StringBuilder s = new StringBuilder();     
            // SMS errors are appended before email errors, so the message lists the SMS section
            // first.
            getErrorsInSms(s, dtFrom);
            getErrorInEmail(s, dtFrom);
            String emailMsg = s.toString();

            // send error to admin email
            if (emailMsg.isEmpty()) return;
            TEmailMessage email = new TEmailMessage();
            email.setSmtpSender(vetdisSmtp);
            email.addSendToEmail(adminEmail);
            email.setTitle("VetAis sender error report from " + dtDate.getDateDMY() + " till " + dtToday.getDateDMY());
            email.setMessage(emailMsg);
            emailSender.send(email);
 
            // save log that the data was sent
            dtLastSendLogToAdmin = dtToday;
        }
        catch (Exception e)
        {
            // if unable to send admin log, print the reason
            TDebug.print("Failed to sent error report to administrator email. " + e.getMessage());
        }
    }
    /**
     * Selects distinct notes from the SMS log rows that have status_id above 1 and were created
     * after dtFrom. Grouping by note means repeated failures with the same text appear only once.
     */
    private void getErrorsInSms(StringBuilder s, SDateTime dtFrom)
    {
        SQuerySelect q = new SQuerySelect();
        q.column("note");
        q.table("sms_logs");
        q.condition("id > 0");              // all sms
        q.and();
        q.condition("status_id > 1");       // all sms after upload this is a error
        q.and();
        q.condition("dt_created",">",dtFrom);     // filter from start date
        // group by note prevent to send mass messages for the only one error
        q.group("note");
        getErrorsFromLogs(s,"SMS LOGS",q);
    }
    /**
     * Same query against the mailing log, so the email section also lists each distinct error note
     * once.
     */
    private void getErrorInEmail(StringBuilder s, SDateTime dtFrom)
    {
        SQuerySelect q = new SQuerySelect();
        q.column("note");
        q.table("mailing_logs");
        q.condition("id > 0");               // all mailings
        q.and();
        q.condition("status_id > 1");        // all mailing after upload this is a error
        q.and();
        q.condition("dt_created",">",dtFrom);     // filter from start date
        // group by note prevent to send mass messages for the only one error
        q.group("note");
        getErrorsFromLogs(s,"EMAIL LOGS",q);
    }
    private void getErrorsFromLogs(StringBuilder s, String logTitle, SQuerySelect q)
    {
        // The result is closed whether or not any rows were found.
        SResult r = SDatabase.execute(q);
        if (r.getCount()>0)
        {
            // The report body is joined with HTML line breaks rather than newline characters.
            final String NEWLINE="<br>";
            // A section is added only when its log has rows. If both logs are empty, s stays empty
            // and sendLogToAdmin skips the email.
            s.append("-----------").append(NEWLINE).append(logTitle).append(NEWLINE).append("-----------").append(NEWLINE);
            while (r.next())
            {
                String note = r.getString("note");
                s.append(note).append(NEWLINE);
            }
        }
        r.close();
    }
    
    /* ################################### HELPERS ###############################*/
    private void dlgErr(String msg)
    {
        // Shows a dialog only when a GUI exists; in no-GUI mode the message goes to the debug log.
        if(!WelsaNo.getNoGui()) DialogOk.error(msg);
        else TDebug.error(msg);
    }
    
    /* ###########################################################################
                                NODES
    ########################################################################### */
    private final int        WINDOW_WIDTH  = 1000;
    private final int        WINDOW_HEIGHT = 600;
    /**
     * These indices follow the order of the addPanel calls in initialize: Log, Queue, then Future
     * queue.
     */
    private final int        TAB_LOG=0;
    private final int        TAB_QUEUE=1;
    private final int        TAB_FILTER=2;

    private TFrame           window;  
    private TPanel           desktop;                        
    private TButton          btSettings;
                    
    private TTabbedPane      tabs;
    private TButton          btExit;
    private TTextField       tfMinutes;
    private NodeLog          nodeLog;
    private NodeQueue        nodeQueue;
    private NodeFutureQueue  nodeFilter;

    private TButton          btStart;
    
    // TEST BUTTONS
    private TButton          btReload;
    private TButton          btSend;

    // INITIALIZATION
    private void initialize()
    {
        // Safe to call more than once: once the desktop panel exists, the call returns without
        // building a second window.
        if(desktop!=null) return;
        desktop=new TPanel();
        clType = TabMailingTemplates.createCombolist();
        btSettings=new TButton(desktop,"Settings") { public void onClicked() { btSettings(); }};
        btSettings.setIcon("btico_settings");
        // The Exit button gets no onClicked handler. Its behaviour comes entirely from the mouse
        // listener below, so a left click never ends the program directly.
        btExit=new TButton(desktop,"Exit");
        btExit.setIcon("btico_close");
        
        // SET MOUSE EVENT ( LEFT MOUSE TO HIDE WINDOW AND RIGHT MOUSE BUTTON TO ASK THE TERMINATION  
        btExit.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (SwingUtilities.isLeftMouseButton(e)) 
                {
                    windowMinimize();
                }
                else if (SwingUtilities.isRightMouseButton(e))
                {
                    SPopupMenu menu = new SPopupMenu(); 
                    new SPopupItem(menu,"Minimize application") { public void onSelected() { windowMinimize(); }};
                    // The exit item goes through window_close(false), which still asks for
                    // confirmation in GUI mode.
                    new SPopupItem(menu,"Exit application") { public void onSelected() { btExit(); }};
                    menu.showAbove(btExit);
                }
            }
        });
        
        // RUN TASK NOW
        btStart=new TButton(desktop,"Run task") { public void onClicked() { runTask(); }};
        btStart.setToolTipText("Run task manualy.");

        // TEST BUTTONS BECAME ONLY FOR LOAD AND SEND SPECIFIC TASKS IN TEST PURPOSES
        btReload=new TButton(desktop,"Reload") { public void onClicked() { taskReloadData(true); }};
        btReload.setIcon("btico_magnify");
        btReload.setVisible(false);
        btSend=new TButton(desktop,"TEST:Sending") { public void onClicked() { taskSendData(); }};
        btSend.setToolTipText("Set From-Till dates in queue tab. Then click reload, check data. And press send to start email sending.");
        btSend.setVisible(false);
        
        // TEXTFIELD
        tfMinutes=new TTextField(desktop);
        // The minutes field is display-only and rewritten by the tfMinutesUpdate overloads.
        tfMinutes.setStatic();

        // TABS
        nodeLog=new NodeLog(this);
        nodeQueue=new NodeQueue(this);
        nodeFilter=new NodeFutureQueue(this);
        tabs=new TTabbedPane(desktop);
        tabs.setBorderNone();
        tabs.addPanel(SResource.getString("all.log", "Log"),nodeLog);
        tabs.addPanel(SResource.getString("all.queue", "Queue"),nodeQueue);
        tabs.addPanel(SResource.getString("all.queue_future", "Future queue"),nodeFilter);

        // WINDOW
        window=new TFrame(desktop,WINDOW_WIDTH,WINDOW_HEIGHT,APP_NAME,true) {
            public void onResized(int w,int h) { window_resize(w,h); }
            public void onClosing() { windowMinimize(); }
            public void onMinimized() { windowMinimize(); }
        };
        window.setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
        window.setMinimumSize(WINDOW_WIDTH,WINDOW_HEIGHT);
        window.setIcon(ICON_NAME);
        window.setName(APP_NAME);
    }
}
