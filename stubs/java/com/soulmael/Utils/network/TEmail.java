package com.soulmael.Utils.network;

import com.soulmael.Tools.TDebug;
import com.soulmael.Tools.tables.TabVetdisSmtp;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.util.Properties;

/**
 * Stand-in for the toolkit's mail sender: sends a TEmailMessage over SMTP (SSL: SMTPS) through
 * the server its gate row names, from the gate's sender address. A failed send throws with the
 * reason.
 */
public class TEmail
{
    public void send(TEmailMessage email) throws Exception
    {
        TabVetdisSmtp.VetdisSmtp smtp = email.getSmtpSender();
        if (smtp == null) throw new Exception("Email not sent: no SMTP gate set");
        String to = String.join(", ", email.getSendToEmails());
        if (debugEnabled) TDebug.print("Email to:" + to + " title:" + email.getTitle());
        if (simulationEnabled)
        {
            TDebug.print("Simulation: email to:" + to + " would be sent through " + smtp.getHost());
            return;
        }
        String protocol = smtp.getSsl() ? "smtps" : "smtp";
        String p = "mail." + protocol + ".";
        boolean auth = smtp.getUser() != null && !smtp.getUser().isEmpty();
        Properties props = new Properties();
        props.put(p + "host", smtp.getHost());
        props.put(p + "port", String.valueOf(smtp.getPort()));
        props.put(p + "auth", String.valueOf(auth));
        props.put(p + "connectiontimeout", TIMEOUT_MS);
        props.put(p + "timeout", TIMEOUT_MS);
        props.put(p + "writetimeout", TIMEOUT_MS);
        Session session = Session.getInstance(props);
        try (Transport transport = session.getTransport(protocol))
        {
            MimeMessage m = new MimeMessage(session);
            m.setFrom(new InternetAddress(smtp.getSenderEmail()));
            for (String address : email.getSendToEmails())
                m.addRecipients(Message.RecipientType.TO, InternetAddress.parse(address));
            for (String address : email.getSendToEmailsBcc())
                m.addRecipients(Message.RecipientType.BCC, InternetAddress.parse(address));
            m.setSubject(email.getTitle(), "UTF-8");
            m.setText(email.getMessage(), "UTF-8", "html");
            m.saveChanges();
            if (auth) transport.connect(smtp.getUser(), smtp.getPassword());
            else transport.connect();
            transport.sendMessage(m, m.getAllRecipients());
        } catch (MessagingException e)
        {
            Throwable cause = e.getCause();
            String reason = e.getMessage() + (cause == null ? "" : " (" + cause.getMessage() + ")");
            throw new Exception("Email not sent to " + to + " through " + smtp.getHost() + ":" + smtp.getPort() + ": "
                + reason.replaceAll("\\s+", " ").trim(), e);
        }
    }

    public void setDebugEnabled(boolean flag)
    {
        debugEnabled = flag;
    }

    public void setSimulationEnabled(boolean flag)
    {
        simulationEnabled = flag;
    }

    private static final String TIMEOUT_MS = "5000";
    private boolean debugEnabled = false;
    private boolean simulationEnabled = false;
}
