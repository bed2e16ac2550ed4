package com.soulmael.Tools.tables;

import com.soulmael.Utils.database.SDatabase;
import com.soulmael.Utils.database.SResult;

/**
 * Stand-in for the toolkit's SMTP gate settings (table vetdis_smtp).
 */
public class TabVetdisSmtp
{
    /**
     * null when there is no such row (ids start at 1, so 0 means unset).
     */
    public static VetdisSmtp get_one(int id)
    {
        SResult r = SDatabase.select("SELECT * FROM vetdis_smtp WHERE id = ?", id);
        VetdisSmtp smtp = r.next() ? new VetdisSmtp(r) : null;
        r.close();
        return smtp;
    }

    public static class VetdisSmtp
    {
        VetdisSmtp(SResult r)
        {
            host = r.getString("host");
            port = r.getInt("port");
            user = r.getString("username");
            password = r.getString("password");
            ssl = r.getBool("ssl");
            senderEmail = r.getString("sender_email");
        }

        public String getHost()
        {
            return host;
        }

        public int getPort()
        {
            return port;
        }

        public String getUser()
        {
            return user;
        }

        public String getPassword()
        {
            return password;
        }

        public boolean getSsl()
        {
            return ssl;
        }

        public String getSenderEmail()
        {
            return senderEmail;
        }

        private final String host;
        private final int port;
        private final String user;
        private final String password;
        private final boolean ssl;
        private final String senderEmail;
    }
}
