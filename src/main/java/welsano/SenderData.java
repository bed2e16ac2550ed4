/*
 * Holds one pending notification record (a diary event, a vaccination or an SQL sender-queue
 * entry) with the client's and doctor's contact details, and sends its due emails and SMS
 * messages. A caller builds one instance per record, then calls sendEmail and/or sendSms with the
 * current time and the oldest acceptable time, then calls saveData. Each send step checks the
 * record's enable flag and stored status, fills a template through HtmlMailing, and sends through
 * TEmail or SmsPost. It then writes a row to the mailing or SMS log table and stores the status (1
 * sent, 2 not sent) back on the record, marking the instance changed. The private logNote field
 * carries the outcome text from the send helpers to the log writers, and the colour and log
 * getters expose the latest results.
 */
package welsano;

import com.soulmael.Tools.TDebug;
import com.soulmael.Tools.tables.TabVetdisSmtp;
import com.soulmael.Utils.format.HtmlBuilder;
import com.soulmael.Utils.network.SmsPost;
import com.soulmael.Utils.network.TEmail;
import com.soulmael.Utils.network.TEmailMessage;
import com.soulmael.Utils.types.SDateTime;
import com.soulmael.Utils.types.SResource;
import com.vetais.module.connectivity.other.HtmlMailing;
import com.vetais.module.connectivity.tables.TabMailingLogs;
import com.vetais.module.connectivity.tables.TabMailingTemplates;
import com.vetais.module.connectivity.tables.TabSmsLogs;
import com.vetais.module.connectivity.tables.TabSmsTemplates;
import com.vetais.module.connectivity.tables.TabVetdisSms;
import com.vetais.module.diary.tables.TabDiaryEvents;
import com.vetais.module.sqleditor.tables.TabSqlSenderQueue;
import com.vetais.module.vaccination.tables.TabVaccination;

import java.awt.Color;

/**
 * Every query checks diary first, then vacc, then wizard, so only the first non-null record
 * counts. Each constructor sets just one of the three.
 */
public class SenderData
{
    /**
     * Only the diary form takes doctor contacts and an explicit doctorID, so only diary records
     * can produce doctor email or SMS.
     */
    public SenderData(TabDiaryEvents.DiaryEvent diary, String clientName, String clientEmail, String doctorEmail, String clientMobile, String doctorMobile, int doctorID, boolean isPatientAlive)
    {
        this.diary = diary;
        this.doctorID = doctorID;
        setSenderData(clientName, clientEmail, doctorEmail, clientMobile, doctorMobile, isPatientAlive);
    }

    /**
     * doctorID is copied from the vaccination when one is given and stays -1 otherwise. Doctor
     * contacts are passed as empty strings.
     */
    public SenderData(TabVaccination.Vaccination vacc, String clientName, String clientEmail, String clientMobile, boolean isPatientAlive)
    {
        this.vacc = vacc;
        this.doctorID = (vacc != null ? vacc.id_doctor : -1);
        setSenderData(clientName, clientEmail, "", clientMobile, "", isPatientAlive);
    }

    /**
     * doctorID keeps its field default of -1, and doctor contacts are empty strings, so queue
     * entries only ever address the client.
     */
    public SenderData(TabSqlSenderQueue.SenderQueue wizard, String clientName, String clientEmail, String clientMobile, boolean isPatientAlive)
    {
        this.wizard = wizard;
        setSenderData(clientName, clientEmail, "", clientMobile, "", isPatientAlive);
    }

    /**
     * Emails and mobiles are trimmed, so none of these four arguments may be null or trim() will
     * throw. The name is stored as given. Trimming here means later emptiness checks see "   " as
     * empty.
     */
    private void setSenderData(String clientName, String clientEmail, String doctorEmail, String clientMobile, String doctorMobile, boolean isPatientAlive)
    {
        this.clientName = clientName;
        this.clientEmail = clientEmail.trim();
        this.clientMobile = clientMobile.trim();
        this.doctorEmail = doctorEmail.trim();
        this.doctorMobile = doctorMobile.trim();
        this.isPatientAlive = isPatientAlive;
    }

    /**
     * Both helpers only tag the text with " DBG:" or " ERR:" and pass it to TDebug, so no failure
     * reported here is ever thrown to the caller.
     */
    private void dbg(String msg)
    {
        TDebug.print(" DBG:" + msg);
    }

    private void err(String msg)
    {
        TDebug.print(" ERR:" + msg);
    }

    /**
     * The label comes from SResource with an English fallback, chosen by which record is set.
     */
    public String getLogTypeStr()
    {
        if (diary != null)
            return SResource.getString("all.diary", "Diary");
        if (vacc != null)
            return SResource.getString("all.vaccination", "Vaccination");
        if (wizard != null)
            return SResource.getString("all.sql_wizard", "SQL wizard");
        // Reached only when all three records are null, for example when the vaccination
        // constructor was given null.
        return "--UNKNOWN--";
    }

    /**
     * These four return the note from the most recent log write for each channel. They stay ""
     * until a send attempt runs, and are also "" after a successful send, because the send helpers
     * clear logNote on success.
     */
    public String getLogForEmailClient()
    {
        return logEmailClient;
    }

    public String getLogForEmailDoctor()
    {
        return logEmailDoctor;
    }

    public String getLogForSmsClient()
    {
        return logSmsClient;
    }

    public String getLogForSmsDoctor()
    {
        return logSmsDoctor;
    }

    /**
     * Each returns green for status 1, red for status 2 and null otherwise, so callers must accept
     * null for waiting (0) or missing (-1) entries.
     */
    public Color getColorForStatusEmailClient()
    {
        return getColorForStatus(getStatusClientEmail());
    }

    public Color getColorForStatusEmailDoctor()
    {
        return getColorForStatus(getStatusDoctorEmail());
    }

    public Color getColorForStatusSmsClient()
    {
        return getColorForStatus(getStatusClientSms());
    }

    public Color getColorForStatusSmsDoctor()
    {
        return getColorForStatus(getStatusDoctorSms());
    }

    /**
     * Any status other than 1 or 2, including 0 and the -1 "no record" value, maps to null rather
     * than a default colour.
     */
    private Color getColorForStatus(int status)
    {
        if (status == 2)
            return colStatusFailed;
        if (status == 1)
            return colStatusSent;
        return null;
    }

    /**
     * Returns the record's stored client-email status, or -1 when no record is set. The field read
     * differs per record type.
     */
    private int getStatusClientEmail()
    {
        if (diary != null)
            return diary.sent_email_client;
        if (vacc != null)
            return vacc.sent_email;
        if (wizard != null)
            return wizard.sent_email;
        return -1;
    }

    private int getStatusClientSms()
    {
        if (diary != null)
            return diary.sent_sms_client;
        if (vacc != null)
            return vacc.sent_sms;
        if (wizard != null)
            return wizard.sent_sms;
        return -1;
    }

    /**
     * Doctor statuses exist only on diary events, so vaccination and queue entries always report
     * -1 here and in getStatusDoctorSms.
     */
    private int getStatusDoctorEmail()
    {
        if (diary != null)
            return diary.sent_email_doctor;
        return -1;
    }

    private int getStatusDoctorSms()
    {
        if (diary != null)
            return diary.sent_sms_doctor;
        return -1;
    }

    /**
     * Returns false once the status is 1 or when the record's email flag is off. A status of 0 or
     * 2 passes, so an entry that failed earlier is offered for sending again on the next pass.
     */
    private boolean canSendEmailToClient()
    {
        if (diary != null)
        {
            if (diary.sent_email_client == 1) //uz bolo poslane
                return false;
            if (!diary.state_email_client)
                return false;
            return true;
        }
        if (vacc != null)
        {
            if (vacc.sent_email == 1) //uz bolo poslane
                return false;
            if (!vacc.state_email)
                return false;
            return true;
        }
        if (wizard != null)
        {
            if (wizard.sent_email == 1) //uz bolo poslane
                return false;
            if (!wizard.send_email)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Same rule as the client check, but only diary events can qualify.
     */
    private boolean canSendEmailToDoctor()
    {
        if (diary != null)
        {
            if (diary.sent_email_doctor == 1) //uz bolo poslane
                return false;
            if (!diary.state_email_doctor)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Mirrors canSendEmailToClient for the SMS status and flag fields, including letting status 2
     * through for another attempt.
     */
    private boolean canSendSmsToClient()
    {
        if (diary != null)
        {
            if (diary.sent_sms_client == 1) //uz bolo poslane
                return false;
            if (!diary.state_sms_client)
                return false;
            return true;
        }
        if (vacc != null)
        {
            if (vacc.sent_sms == 1) //uz bolo poslane
                return false;
            if (!vacc.state_sms)
                return false;
            return true;
        }
        if (wizard != null)
        {
            if (wizard.sent_sms == 1) //uz bolo poslane
                return false;
            if (!wizard.send_sms)
                return false;
            return true;
        }
        return false;
    }

    private boolean canSendSmsToDoctor()
    {
        if (diary != null)
        {
            if (diary.sent_sms_doctor == 1) //uz bolo poslane
                return false;
            if (!diary.state_sms_doctor)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Each ID getter returns -1 when its record type is not the one held, so at most one of the
     * three is not -1.
     */
    public int getDiaryID()
    {
        return (diary != null ? diary.id : -1);
    }

    public int getVaccinationID()
    {
        return (vacc != null ? vacc.id : -1);
    }

    public int getWizardID()
    {
        return (wizard != null ? wizard.id : -1);
    }

    /**
     * True when at least one email recipient has an enabled flag and a scheduled time. The SMS
     * variant below applies the same rule to the SMS getters.
     */
    public boolean getIsEmailSet()
    {
        return (getDateTimeForEmailClient() != null || getDateTimeForEmailDoctor() != null);
    }

    public boolean getIsSmsSet()
    {
        return (getDateTimeForSmsClient() != null || getDateTimeForSmsDoctor() != null);
    }

    /**
     * Returns null when the record's email flag is off, which is what makes getIsEmailSet and the
     * send methods skip it. Diary and vaccination records supply their own scheduled time.
     */
    public SDateTime getDateTimeForEmailClient()
    {
        if (diary != null)
        {
            if (diary.state_email_client)
                return diary.getDateTimeEmailClient();
        } else if (vacc != null)
        {
            if (vacc.state_email)
                return vacc.getDateTimeEmailClient();
        } else if (wizard != null)
        {
            // Queue entries have no separate schedule. Their creation time is used, so they are
            // due as soon as they are checked after being created.
            if (wizard.send_email)
                return wizard.dt_created;
        }
        return null;
    }

    /**
     * Only diary events carry a doctor email time. Every other record gives null.
     */
    public SDateTime getDateTimeForEmailDoctor()
    {
        if (diary != null)
        {
            if (diary.state_email_doctor)
                return diary.getDateTimeEmailDoctor();
        }
        return null;
    }

    /**
     * Follows getDateTimeForEmailClient for SMS: per-record scheduled time, the queue entry's
     * creation time, or null when the flag is off.
     */
    public SDateTime getDateTimeForSmsClient()
    {
        if (diary != null)
        {
            if (diary.state_sms_client)
                return diary.getDateTimeSmsClient();
        } else if (vacc != null)
        {
            if (vacc.state_sms)
                return vacc.getDateTimeSmsClient();
        } else if (wizard != null)
        {
            if (wizard.send_sms)
                return wizard.dt_created;
        }
        return null;
    }

    public SDateTime getDateTimeForSmsDoctor()
    {
        if (diary != null)
        {
            if (diary.state_sms_doctor)
                return diary.getDateTimeSmsDoctor();
        }
        return null;
    }

    /**
     * Handles the client email of whichever record is set, then the doctor email for diary events.
     * Each due message ends with status 1 or 2, a log row and the changed flag set. dtLimitOld
     * must be non-null whenever a message is due, because it is read and printed.
     */
    public void sendEmail(SDateTime dtNow, SDateTime dtLimitOld, TEmail emailSender, TabVetdisSmtp.VetdisSmtp smtp, String emailHiddenBBC)
    {
        if (canSendEmailToClient())
        {
            if (diary != null)
            {
                SDateTime dtEmailClient = getDateTimeForEmailClient();
                // A message is attempted only when compare against dtNow with precision argument
                // 11 returns -1. Any other result leaves the status, log and changed flag
                // untouched for a later pass.
                if (dtEmailClient != null && dtEmailClient.compare(dtNow, 11) == -1)
                {
                    // A diary event with a positive patient ID uses template/log type 1. One with
                    // no patient (0 or negative) uses type 4.
                    int logTypeID = (diary.id_patient > 0 ? 1 : 4);
                    int statusID = 0;
                    // Entries past dtLimitOld are marked failed without contacting anyone. The
                    // note is set here because createLogEmail below reads logNote, so that order
                    // must be kept.
                    if (dtEmailClient.isOlderThan(dtLimitOld, 11))
                    {
                        statusID = 2;
                        setLogNote("Email datetime " + dtEmailClient.toString() + " is older than minimal limit " + dtLimitOld.toString() + " when sending on " + dtNow.toString());
                    } else
                    {
                        // The template pair is read from TabMailingTemplates: element 0 is the
                        // subject and element 1 is the body. Both are filled with this diary's
                        // values before sending, and titleDef serves as the fallback subject.
                        HtmlMailing html = new HtmlMailing();
                        html.setDiary(diary);
                        String titleDef = TabMailingTemplates.getLogTypeName(logTypeID);
                        String[] docData = TabMailingTemplates.getDocData(logTypeID);
                        String title = html.fill(docData[0]);
                        String msg = html.fill(docData[1]);
                        // sendEmailTo returns only 1 or 2 and sets logNote itself, so statusID is
                        // never left at its initial 0.
                        statusID = sendEmailTo(emailSender, smtp, clientEmail, emailHiddenBBC, titleDef, title, msg);
                    }
                    // The log is written before the status is stored on the record. The returned
                    // note is kept for getLogForEmailClient.
                    logEmailClient = createLogEmail(statusID, logTypeID, clientEmail, -1/*nie je doktor*/, diary.id_client, diary.id_patient, diary.id_user);
                    // Storing the status here is what makes canSendEmailToClient refuse a second
                    // send once it is 1. setChanged lets saveData persist it.
                    diary.sent_email_client = statusID;
                    setChanged(true);
                }
            }
            if (vacc != null)
            {
                SDateTime dtEmailClient = getDateTimeForEmailClient();
                if (dtEmailClient != null && dtEmailClient.compare(dtNow, 11) == -1)
                {
                    // Vaccinations always use template/log type 3, whatever the record contains.
                    int logTypeID = 3; //vakcinacia
                    int statusID = 0;
                    if (dtEmailClient.isOlderThan(dtLimitOld, 11))
                    {
                        statusID = 2;
                        setLogNote("Email datetime " + dtEmailClient.toString() + " is older than minimal limit " + dtLimitOld.toString() + " when sending on " + dtNow.toString());
                    } else
                    {
                        HtmlMailing html = new HtmlMailing();
                        html.setVaccination(vacc);
                        String titleDef = TabMailingTemplates.getLogTypeName(logTypeID);
                        String[] docData = TabMailingTemplates.getDocData(logTypeID);
                        String title = html.fill(docData[0]);
                        String msg = html.fill(docData[1]);
                        statusID = sendEmailTo(emailSender, smtp, clientEmail, emailHiddenBBC, titleDef, title, msg);
                    }
                    logEmailClient = createLogEmail(statusID, logTypeID, clientEmail, -1/*nie je doktor*/, vacc.id_client, vacc.id_patient, vacc.user_id);
                    vacc.sent_email = statusID;
                    setChanged(true);
                }
            }
            if (wizard != null)
            {
                SDateTime dtEmailClient = getDateTimeForEmailClient();
                if (dtEmailClient != null && dtEmailClient.compare(dtNow, 11) == -1)
                {
                    // Queue entries name their own email template, and that ID is also used as the
                    // log type.
                    int logTypeID = wizard.template_email_id;
                    int statusID = 0;
                    if (dtEmailClient.isOlderThan(dtLimitOld, 11))
                    {
                        statusID = 2;
                        setLogNote("Email datetime " + dtEmailClient.toString() + " is older than minimal limit " + dtLimitOld.toString() + " when sending on " + dtNow.toString());
                    } else
                    {
                        HtmlMailing html = new HtmlMailing();
                        html.setSqlWizard(wizard);
                        String titleDef = TabMailingTemplates.getLogTypeName(logTypeID);
                        String[] docData = TabMailingTemplates.getDocData(logTypeID);
                        String title = html.fill(docData[0]);
                        String msg = html.fill(docData[1]);
                        statusID = sendEmailTo(emailSender, smtp, clientEmail, emailHiddenBBC, titleDef, title, msg);
                    }
                    // Queue entries use client_id/patient_id/user_id field names, unlike the diary
                    // and vaccination records.
                    logEmailClient = createLogEmail(statusID, logTypeID, clientEmail, -1/*nie je doktor*/, wizard.client_id, wizard.patient_id, wizard.user_id);
                    wizard.sent_email = statusID;
                    setChanged(true);
                }
            }
        }
        // The doctor branch is checked independently of the client branch, so one call can send
        // both messages for a diary event.
        if (canSendEmailToDoctor())
        {
            if (diary != null)
            {
                SDateTime dtEmailDoctor = getDateTimeForEmailDoctor();
                if (dtEmailDoctor != null && dtEmailDoctor.compare(dtNow, 11) == -1)
                {
                    // Doctor messages always use template/log type 2.
                    int logTypeID = 2; //doktori
                    int statusID = 0;
                    if (dtEmailDoctor.isOlderThan(dtLimitOld, 11))
                    {
                        statusID = 2;
                        setLogNote("Email datetime " + dtEmailDoctor.toString() + " is older than minimal limit " + dtLimitOld.toString() + " when sending on " + dtNow.toString());
                    } else
                    {
                        HtmlMailing html = new HtmlMailing();
                        html.setDiary(diary);
                        String titleDef = TabMailingTemplates.getLogTypeName(logTypeID);
                        String[] docData = TabMailingTemplates.getDocData(logTypeID);
                        String title = html.fill(docData[0]);
                        String msg = html.fill(docData[1]);
                        statusID = sendEmailTo(emailSender, smtp, doctorEmail, emailHiddenBBC, titleDef, title, msg);
                    }
                    // The doctor's ID is logged with -1 for client and patient. The diary's user
                    // ID is recorded as the sender.
                    logEmailDoctor = createLogEmail(statusID, logTypeID, doctorEmail, doctorID, -1/*nie je client*/, -1/*nie je pacient*/, diary.id_user); //logujem posielatela
                    diary.sent_email_doctor = statusID;
                    setChanged(true);
                }
            }
        }
    }

    /**
     * Returns 1 only after emailSender.send completes without throwing. Every refusal or exception
     * yields 2 with logNote explaining why, so callers need only these two values.
     */
    private int sendEmailTo(TEmail emailSender, TabVetdisSmtp.VetdisSmtp smtp, String emailTo, String emailHiddenBBC, String titleDef, String title, String msg)
    {
        // A patient marked not alive blocks every email before any message is built, giving status
        // 2 with a fixed note.
        if (!getIsPatientAlive())
        {
            setLogNote("patient is not alive");
            return 2;
        }
        TEmailMessage email = new TEmailMessage();
        email.setSmtpSender(smtp);
        email.addSendToEmail(emailTo);
        // emailHiddenBBC must not be null; an empty string means no extra recipient. It is added
        // as a hidden (BCC) recipient, so neither side sees the other's address.
        if (!emailHiddenBBC.isEmpty())
            email.addSendToEmailBcc(emailHiddenBBC);
        // A template whose filled subject is blank falls back to the template type name. Example:
        // title "  " becomes titleDef.
        if (title.trim().isEmpty())
            title = titleDef;
        email.setTitle(title);
        email.setMessage(msg);
        try
        {
            dbg("Sending email to:" + emailTo + (emailHiddenBBC.isEmpty() ? "" : " and hiddenBBC:" + emailHiddenBBC) + " with title:" + title);
            // Missing recipients and empty bodies are turned into exceptions, so they reach the
            // same catch block, status and note as a real send failure.
            if (emailTo.trim().isEmpty())
                throw new Exception("Email not set");
            if (msg.trim().isEmpty())
                throw new Exception("Email message is empty for emailTo:" + emailTo + " with title:" + title);
            emailSender.send(email);
            // Clearing the note on success keeps an earlier failure's text out of this log row.
            setLogNote("");
            return 1;
        } catch (Exception e)
        {
            err(e.getMessage());
            setLogNote(e.getMessage());
            return 2;
        }
    }

    /**
     * Mirrors sendEmail for SMS: client SMS for any record type, then doctor SMS for diary events.
     * It uses the same due test, age limit, statuses and changed flag.
     */
    public void sendSms(SDateTime dtNow, SDateTime dtLimitOld, SmsPost smsSender, TabVetdisSms.VetdisSms sms)
    {
        if (canSendSmsToClient())
        {
            if (diary != null)
            {
                SDateTime dtSmsClient = getDateTimeForSmsClient();
                if (dtSmsClient != null && dtSmsClient.compare(dtNow, 11) == -1)
                {
                    int logTypeID = (diary.id_patient > 0 ? 1 : 4);
                    int statusID = 0;
                    if (dtSmsClient.isOlderThan(dtLimitOld, 11))
                    {
                        statusID = 2;
                        setLogNote("SMS datetime " + dtSmsClient.toString() + " is older than minimal limit " + dtLimitOld.toString() + " when sending on " + dtNow.toString());
                    } else
                    {
                        HtmlMailing html = new HtmlMailing();
                        html.setDiary(diary);
                        String titleDef = TabSmsTemplates.getLogTypeName(logTypeID);
                        // SMS templates are a single text with no subject. titleDef only appears
                        // in debug and error text.
                        String docData = TabSmsTemplates.getDocData(logTypeID);
                        String msg = html.fill(docData);
                        // The filled text goes to clientMobile. sendSmsTo returns 1 or 2 and
                        // leaves the reason in logNote for the log row written next.
                        statusID = sendSmsTo(smsSender, sms, clientMobile, titleDef, msg);
                    }
                    logSmsClient = createLogSms(statusID, logTypeID, clientMobile, -1/*nie je doktor*/, diary.id_client, diary.id_patient, diary.id_user);
                    diary.sent_sms_client = statusID;
                    setChanged(true);
                }
            }
            if (vacc != null)
            {
                SDateTime dtSmsClient = getDateTimeForSmsClient();
                if (dtSmsClient != null && dtSmsClient.compare(dtNow, 11) == -1)
                {
                    int logTypeID = 3; //vakcinacia
                    int statusID = 0;
                    if (dtSmsClient.isOlderThan(dtLimitOld, 11))
                    {
                        statusID = 2;
                        setLogNote("SMS datetime " + dtSmsClient.toString() + " is older than minimal limit " + dtLimitOld.toString() + " when sending on " + dtNow.toString());
                    } else
                    {
                        HtmlMailing html = new HtmlMailing();
                        html.setVaccination(vacc);
                        String titleDef = TabSmsTemplates.getLogTypeName(logTypeID);
                        String docData = TabSmsTemplates.getDocData(logTypeID);
                        String msg = html.fill(docData);
                        statusID = sendSmsTo(smsSender, sms, clientMobile, titleDef, msg);
                    }
                    logSmsClient = createLogSms(statusID, logTypeID, clientMobile, -1 /*nie je doktor*/, vacc.id_client, vacc.id_patient, vacc.user_id);
                    vacc.sent_sms = statusID;
                    setChanged(true);
                }
            }
            if (wizard != null)
            {
                SDateTime dtSmsClient = getDateTimeForSmsClient();
                if (dtSmsClient != null && dtSmsClient.compare(dtNow, 11) == -1)
                {
                    // Queue entries name their own SMS template, which also becomes the log type.
                    int logTypeID = wizard.template_sms_id;
                    int statusID = 0;
                    if (dtSmsClient.isOlderThan(dtLimitOld, 11))
                    {
                        statusID = 2;
                        setLogNote("SMS datetime " + dtSmsClient.toString() + " is older than minimal limit " + dtLimitOld.toString() + " when sending on " + dtNow.toString());
                    } else
                    {
                        HtmlMailing html = new HtmlMailing();
                        html.setSqlWizard(wizard);
                        String titleDef = TabSmsTemplates.getLogTypeName(logTypeID);
                        String docData = TabSmsTemplates.getDocData(logTypeID);
                        String msg = html.fill(docData);
                        statusID = sendSmsTo(smsSender, sms, clientMobile, titleDef, msg);
                    }
                    logSmsClient = createLogSms(statusID, logTypeID, clientMobile, -1/*nie je doktor*/, wizard.client_id, wizard.patient_id, wizard.user_id);
                    wizard.sent_sms = statusID;
                    setChanged(true);
                }
            }
        }
        if (canSendSmsToDoctor())
        {
            if (diary != null)
            {
                SDateTime dtSmsDoctor = getDateTimeForSmsDoctor();
                if (dtSmsDoctor != null && dtSmsDoctor.compare(dtNow, 11) == -1)
                {
                    int logTypeID = 2; //doktori
                    int statusID = 0;
                    if (dtSmsDoctor.isOlderThan(dtLimitOld, 11))
                    {
                        statusID = 2;
                        setLogNote("SMS datetime " + dtSmsDoctor.toString() + " is older than minimal limit " + dtLimitOld.toString() + " when sending on " + dtNow.toString());
                    } else
                    {
                        HtmlMailing html = new HtmlMailing();
                        html.setDiary(diary);
                        String titleDef = TabSmsTemplates.getLogTypeName(logTypeID);
                        String docData = TabSmsTemplates.getDocData(logTypeID);
                        String msg = html.fill(docData);
                        statusID = sendSmsTo(smsSender, sms, doctorMobile, titleDef, msg);
                    }
                    // As with doctor email, the log row carries doctorID with -1 for client and
                    // patient.
                    logSmsDoctor = createLogSms(statusID, logTypeID, doctorMobile, doctorID, -1 /*nie je client*/, -1 /*nie je pacient*/, diary.id_user);
                    diary.sent_sms_doctor = statusID;
                    setChanged(true);
                }
            }
        }
    }

    /**
     * Returns 1 only when the gateway reports 0. Every other path, including a dead patient, a
     * blank mobile, a blank message or a gateway error code, returns 2 with a note.
     */
    private int sendSmsTo(SmsPost smsSender, TabVetdisSms.VetdisSms sms, String mobile, String titleDef, String msg)
    {
        if (!getIsPatientAlive())
        {
            setLogNote("patient is not alive");
            return 2;
        }
        try
        {
            dbg("Sending sms to:" + mobile + " with title:" + titleDef);
            if (mobile.trim().isEmpty())
                throw new Exception("Mobile not set");
            if (msg.trim().isEmpty())
                throw new Exception("Sms message is empty for mobile:" + mobile + " with title:" + titleDef);
            // The gateway credentials and settings are applied from the sms configuration before
            // every send, so one SmsPost can be shared across records.
            smsSender.setVariables(sms.getPublicKey(), sms.getPrivateKey(), sms.getSmsType(), sms.getSmsVersion());
            // The sender name comes from the configuration, and null is passed as the third
            // argument.
            int smsResult = smsSender.send(mobile, sms.getSenderName(), null, msg);
            // Codes 1 and other non-zero values are thrown, so their messages land in logNote
            // through the catch block below.
            switch (smsResult)
            {
                case 0 ->
                {
                    setLogNote("");
                    return 1;
                }
                case 1 ->
                { //podla sms metodiky vratilo hlasku o tom ze nemam na konte peniaze
                    throw new Exception("Sms not send. Not enough money on sms gate account!");
                }
                default ->
                { //podla sms metodiky vratilo iny error
                    throw new Exception("Sms not send!");
                }
            }
        } catch (Exception e)
        {
            err(e.getMessage());
            setLogNote(e.getMessage());
            return 2;
        }
    }

    /**
     * logNote is overwritten on every attempt, so it only describes the most recent message
     * handled by this instance.
     */
    private void setLogNote(String logNote)
    {
        this.logNote = logNote;
    }

    /**
     * Writes one mailing-log row using the current logNote and returns that note for the caller to
     * keep. A failed insert is only reported through err and does not change the message's status.
     */
    private String createLogEmail(int statusID, int logTypeID, String dstEmail, int doctorID, int clientID, int patientID, int userID)
    {
        // The prefix only affects debug text. A doctorID of -1 is treated as a client message.
        String prefix = (doctorID == -1 ? "Client" : "Doctor");
        try
        {
            TabMailingLogs.createLog(userID, statusID, logTypeID, dstEmail, doctorID, clientID, patientID, logNote);
            dbg(prefix + " mailing log created:" + logNote);
        } catch (Exception e)
        {
            err(prefix + " mailing log not created:" + e.getMessage());
        }
        return logNote;
    }

    /**
     * SMS counterpart of createLogEmail, writing to TabSmsLogs with the same fallback behaviour
     * and return value.
     */
    private String createLogSms(int statusID, int logTypeID, String dstMobile, int doctorID, int clientID, int patientID, int userID)
    {
        String prefix = (doctorID == -1 ? "Client" : "Doctor");
        try
        {
            TabSmsLogs.createLog(userID, statusID, logTypeID, dstMobile, doctorID, clientID, patientID, logNote);
            dbg(prefix + " sms log created:" + logNote);
        } catch (Exception e)
        {
            err(prefix + " sms log not created:" + e.getMessage());
        }
        return logNote;
    }

    /**
     * Does nothing unless a send step marked the instance changed, so calling it after a pass with
     * nothing due writes nothing.
     */
    public void saveData()
    {
        if (!changed)
            return;
        // The flag is cleared before saving, so a failed save is only reported. A second saveData
        // call will not retry it unless another send sets the flag again.
        setChanged(false);
        // Each else pairs with the inner if, so success or failure is logged for whichever record
        // is held. Diary events are saved through saveWithoutAsking, while the others use save.
        if (diary != null)
            if (!diary.saveWithoutAsking())
                err("Record not saved for diary_items.id=" + diary.id);
            else
                dbg("Record saved for diary_items.id=" + diary.id);
        if (vacc != null)
            if (!vacc.save())
                err("Record not saved for vaccination_patient=" + vacc.id);
            else
                dbg("Record saved for vaccination_patient=" + vacc.id);
        if (wizard != null)
            if (!wizard.save())
                err("Record not saved for sql_email_sms_queue=" + wizard.id);
            else
                dbg("Record saved for sql_email_sms_queue=" + wizard.id);
    }

    /**
     * Builds a readable summary listing only the channels whose flags are on. It shows each
     * channel's status text, destination (or "missing") and the time the getters return.
     */
    public String debug()
    {
        HtmlBuilder s = new HtmlBuilder();
        s.append(" Sending data");
        s.eol();
        s.append(" isPatientAlive:");
        s.append(Boolean.toString(isPatientAlive));
        if (diary != null)
        {
            s.eol();
            s.append(" type:diary id=" + diary.id);
            if (diary.state_email_client)
            {
                s.eol();
                s.append(" client email - status:" + getSentDesc(diary.sent_email_client) + ", email:" + getDestDesc(clientEmail) + ", date:" + getDateTimeForEmailClient());
            }
            if (diary.state_email_doctor)
            {
                s.eol();
                s.append(" doctor email - status:" + getSentDesc(diary.sent_email_doctor) + ", email:" + getDestDesc(doctorEmail) + ", date:" + getDateTimeForEmailDoctor());
            }
            if (diary.state_sms_client)
            {
                s.eol();
                s.append(" client sms - status:" + getSentDesc(diary.sent_sms_client) + ", mobile:" + getDestDesc(clientMobile) + ", date:" + getDateTimeForSmsClient());
            }
            if (diary.state_sms_doctor)
            {
                s.eol();
                s.append(" doctor sms - status:" + getSentDesc(diary.sent_sms_doctor) + ", mobile:" + getDestDesc(doctorMobile) + ", date:" + getDateTimeForSmsDoctor());
            }
        }
        if (vacc != null)
        {
            s.append(" type:vacc id=" + vacc.id);
            if (vacc.state_email)
            {
                s.eol();
                s.append(" client email - status:" + getSentDesc(vacc.sent_email) + ", email:" + getDestDesc(clientEmail) + ", date:" + getDateTimeForEmailClient());
            }
            if (vacc.state_sms)
            {
                s.eol();
                s.append(" client sms - status:" + getSentDesc(vacc.sent_sms) + ", mobile:" + getDestDesc(clientMobile) + ", date:" + getDateTimeForSmsClient());
            }
        }
        if (wizard != null)
        {
            s.append(" type:sql wizard id=" + wizard.id);
            if (wizard.send_email)
            {
                s.eol();
                s.append(" client email - status:" + getSentDesc(wizard.sent_email) + ", email:" + getDestDesc(clientEmail) + ", date:" + getDateTimeForEmailClient());
            }
            if (wizard.send_sms)
            {
                s.eol();
                s.append(" client sms - status:" + getSentDesc(wizard.sent_sms) + ", mobile:" + getDestDesc(clientMobile) + ", date:" + getDateTimeForSmsClient());
            }
        }
        return s.toString();
    }

    /**
     * 0 reads "waiting" and 1 "sent". Every other value, including 2 and -1, reads "not sent".
     */
    private String getSentDesc(int sentStatus)
    {
        return sentStatus == 0 ? "waiting" : sentStatus == 1 ? "sent" : "not sent";
    }

    /**
     * Blank destinations print as "missing". A null would throw on trim.
     */
    private String getDestDesc(String dest)
    {
        dest = dest.trim();
        return dest.isEmpty() ? "missing" : dest;
    }

    /**
     * Checked by both send helpers. A false value turns every due message into status 2 without
     * contacting anyone.
     */
    public boolean getIsPatientAlive()
    {
        return isPatientAlive;
    }

    /**
     * selected is only stored and returned here, and none of the sending or saving methods read
     * it.
     */
    public boolean getSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public String getClientName()
    {
        return clientName;
    }

    /**
     * Set to true by every completed send attempt and cleared by saveData.
     */
    public void setChanged(boolean changed)
    {
        this.changed = changed;
    }

    public String getClientEmail()
    {
        return clientEmail;
    }

    public String getClientMobile()
    {
        return clientMobile;
    }

    public String getDoctorEmail()
    {
        return doctorEmail;
    }

    public String getDoctorMobile()
    {
        return doctorMobile;
    }
    /**
     * selected is a caller-managed flag that no logic in this class reads.
     */
    private boolean selected = false;
    /**
     * True after any status was written to the record and not yet saved.
     */
    private boolean changed = false;
    /**
     * Exactly one of these three records is normally set, and the one set decides which fields,
     * templates and IDs are used.
     */
    private TabDiaryEvents.DiaryEvent diary;
    private TabVaccination.Vaccination vacc;
    private TabSqlSenderQueue.SenderQueue wizard;
    private String clientName;
    private String clientEmail;
    private String doctorEmail;
    private String clientMobile;
    private String doctorMobile;
    private boolean isPatientAlive;
    /**
     * -1 unless the diary constructor supplies a value or the vaccination carries one.
     */
    private int doctorID = -1;
    private final Color colStatusSent = Color.GREEN;
    private final Color colStatusFailed = Color.RED;
    /**
     * Shared scratch text. The send helpers and the age check write it, and
     * createLogEmail/createLogSms read it into the log row.
     */
    private String logNote = "";
    /**
     * These keep the last note per channel for the getters, starting as "".
     */
    private String logEmailClient = "";
    private String logEmailDoctor = "";
    private String logSmsClient = "";
    private String logSmsDoctor = "";
}
