package com.vetais.module.connectivity.dialogs;

import com.soulmael.Tools.Configuration;
import com.soulmael.Utils.dialog.DialogOk;

import java.awt.GridLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Stand-in for the host application's sender settings dialog: the five sender settings of the
 * configuration, stored in the database table configuration on OK. Cancel changes nothing.
 */
public class DlgSenderSettings
{
    public void window_show(Configuration configuration)
    {
        JDialog dlg = new JDialog((java.awt.Frame) null, "Sender settings", true);
        dlg.setLayout(new GridLayout(KEYS.length + 1, 2, 5, 5));
        JTextField[] fields = new JTextField[KEYS.length];
        for (int i = 0; i < KEYS.length; i++)
        {
            fields[i] = new JTextField(configuration.getValueStr(KEYS[i]), 25);
            fields[i].setName(KEYS[i]);
            dlg.add(new JLabel(LABELS[i]));
            dlg.add(fields[i]);
        }
        JButton btOk = new JButton("OK");
        btOk.addActionListener(e ->
        {
            try
            {
                for (int i = 0; i < KEYS.length; i++) configuration.saveDatabase(KEYS[i], fields[i].getText().trim());
                dlg.dispose();
            } catch (Exception ex)
            {
                DialogOk.error(ex.getMessage());
            }
        });
        JButton btCancel = new JButton("Cancel");
        btCancel.addActionListener(e -> dlg.dispose());
        dlg.add(btOk);
        dlg.add(btCancel);
        dlg.pack();
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }

    private static final String[] KEYS = {"vetais_sender_hidden_bbc", "vetais_sender_send_interval", "vetais_sender_limit_hours", "vetais_sender_vetdis_smtp_id", "vetais_sender_vetdis_sms_id"};
    private static final String[] LABELS = {"Hidden BCC email", "Send interval (minutes)", "Limit (hours)", "SMTP gate ID", "SMS gate ID"};
}
