package com.soulmael.Tools.tables;

import com.soulmael.Utils.database.SDatabase;
import com.soulmael.Utils.database.SResult;

/**
 * Stand-in for the toolkit's doctors table (doctors); the administrator is doctor 0.
 */
public class TabDoctors
{
    /**
     * A doctor with an empty email when there is no such row.
     */
    public static Doctor get_doctor_data(int id)
    {
        SResult r = SDatabase.select("SELECT email FROM doctors WHERE id = ?", id);
        Doctor doctor = new Doctor(r.next() ? r.getString("email") : "");
        r.close();
        return doctor;
    }

    public static class Doctor
    {
        Doctor(String email)
        {
            this.email = email;
        }

        public String getEmail()
        {
            return email;
        }

        private final String email;
    }
}
