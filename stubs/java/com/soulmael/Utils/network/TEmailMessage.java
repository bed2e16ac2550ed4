package com.soulmael.Utils.network;

import com.soulmael.Tools.tables.TabVetdisSmtp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the toolkit's mail message: the gate row to send through, the recipients, the
 * hidden (BCC) recipients, the title and the HTML body.
 */
public class TEmailMessage
{
    public void setSmtpSender(TabVetdisSmtp.VetdisSmtp smtp)
    {
        this.smtp = smtp;
    }

    public TabVetdisSmtp.VetdisSmtp getSmtpSender()
    {
        return smtp;
    }

    public void addSendToEmail(String email)
    {
        sendTo.add(email);
    }

    public List<String> getSendToEmails()
    {
        return sendTo;
    }

    public void addSendToEmailBcc(String email)
    {
        sendToBcc.add(email);
    }

    public List<String> getSendToEmailsBcc()
    {
        return sendToBcc;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }

    private TabVetdisSmtp.VetdisSmtp smtp;
    private final List<String> sendTo = new ArrayList<>();
    private final List<String> sendToBcc = new ArrayList<>();
    private String title = "";
    private String message = "";
}
