package com.vetais.module.connectivity.tables;

import com.soulmael.Utils.database.SDatabase;
import com.soulmael.Utils.database.SResult;

/**
 * Stand-in for the host application's SMS gate settings (table vetdis_sms).
 */
public class TabVetdisSms
{
    /**
     * null when there is no such row (ids start at 1, so 0 means unset).
     */
    public static VetdisSms get_one(int id)
    {
        SResult r = SDatabase.select("SELECT * FROM vetdis_sms WHERE id = ?", id);
        VetdisSms sms = r.next() ? new VetdisSms(r) : null;
        r.close();
        return sms;
    }

    public static class VetdisSms
    {
        VetdisSms(SResult r)
        {
            publicKey = r.getString("public_key");
            privateKey = r.getString("private_key");
            smsType = r.getString("sms_type");
            smsVersion = r.getString("sms_version");
            senderName = r.getString("sender_name");
        }

        public String getPublicKey()
        {
            return publicKey;
        }

        public String getPrivateKey()
        {
            return privateKey;
        }

        public String getSmsType()
        {
            return smsType;
        }

        public String getSmsVersion()
        {
            return smsVersion;
        }

        public String getSenderName()
        {
            return senderName;
        }

        private final String publicKey;
        private final String privateKey;
        private final String smsType;
        private final String smsVersion;
        private final String senderName;
    }
}
