/*
 * Shows the loaded records in a table, one row per SenderData, with the type, the client, and a
 * date-time and log column for each of four channels: email client, email doctor, SMS client and
 * SMS doctor. The reload button passes the request to the parent window, and getFrom and getTill
 * expose the chosen date range. setSenderDatas replaces the list and refills the table, and onOpen
 * refills it from the current list. The renderer looks up senderDatas by the same row index that
 * tlQueueUpdate used to fill that row, and uses it to colour each date-time cell by its channel's
 * status.
 */
package welsano;

import com.soulmael.Tools.TButton;
import com.soulmael.Tools.TPanel;
import com.soulmael.Tools.TTextDate;
import com.soulmael.Utils.swing.STable;
import com.soulmael.Utils.types.SDate;
import com.soulmael.Utils.types.SDateTime;
import com.soulmael.Utils.types.SResource;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Panel listing the records loaded for its date range, with the time, status colour and log note
 * of each channel. Reload loads them again without sending anything.
 */
public class NodeQueue extends TPanel
{
    /**
     * parent is stored before initialize runs; the reload handler reads the field at click time.
     */
    public NodeQueue(SenderWindow parent)
    {
        this.parent = parent;
        initialize();
    }

    private void initialize()
    {
        // Returns at once when isCreated reports true, so the controls are not built a second
        // time.
        if (isCreated()) return;

        btReload = new TButton(this)
        {
            @Override
            public void onClicked()
            {
                // Only the parent is asked to reload; this table changes when setSenderDatas or
                // onOpen refill it.
                parent.reloadData();
            }
        };
        btReload.setIcon("btico_magnify");
        btReload.setToolTipText("all.reload", "Reload");


        // Both dates start from the same new SDate, and only the till date is moved forward.
        SDate dtFrom = new SDate();
        SDate dtTill = new SDate();
        // The same default range as the future queue: today to 31 days ahead.
        dtTill.addDays(31);

        tfFrom = new TTextDate(this, SResource.getString("all.from", "From"));
        tfFrom.setDate(dtFrom);

        tfTill = new TTextDate(this, SResource.getString("all.till", "Till"));
        tfTill.setDate(dtTill);
        tfTill.setLimitToUpper();

        // The two date fields are linked in both directions, each given the other.
        tfFrom.setTextDateTill(tfTill);
        tfTill.setTextDateFrom(tfFrom);


        tlQueue = new STable(this)
        {
            @Override
            public Class onGetColumnClass(int col)
            {
                // The class is looked up by column index, so COL_CLS must keep the order of the
                // COL_ constants; for example, columns 2, 4, 6 and 8 are SDateTime.
                return COL_CLS[col];
            }

            @Override
            public Component onPrepareRender(Component c, int row, int col, boolean row_selected, boolean col_selected)
            {
                c = super.onPrepareRender(c, row, col, row_selected, col_selected);

                // The range check keeps the lookup inside senderDatas. Selected cells skip this
                // block and keep the colours that super set.
                if (!row_selected && row >= 0 && row < senderDatas.size())
                {
                    SenderData senderData = senderDatas.get(row);
                    Color bcg = null;
                    // Only the four date-time columns get a status colour, and a null colour
                    // leaves the background as super left it. For example, column 2 takes
                    // getColorForStatusEmailClient.
                    if (col == COL_DT_EMAIL_CLIENT)       bcg = senderData.getColorForStatusEmailClient();
                    else if (col == COL_DT_EMAIL_DOCTOR)  bcg = senderData.getColorForStatusEmailDoctor();
                    else if (col == COL_DT_SMS_CLIENT)    bcg = senderData.getColorForStatusSmsClient();
                    else if (col == COL_DT_SMS_DOCTOR)    bcg = senderData.getColorForStatusSmsDoctor();

                    if (bcg != null) c.setBackground(bcg);
                }

                return c;
            }
        };
        tlQueue.setColumns(COL_NAMES);
    }

    @Override
    public void onSizeChanged(int w, int h)
    {
        // Worked layout: the button sits at (5,25), the from field at x=38 and the till field at
        // 38+90+5=133, each 90 wide. The table starts at y=5+50+5=60 and fills the rest with
        // 5-pixel margins, so w=800 and h=600 give a 790x535 table.
        int x3 = 5;
        int y3 = 25;
        btReload.set_size(x3, y3);

        int x0 = x3 + 33;
        int y0 = 5;
        int w0 = 90;
        int h0 = 50;
        tfFrom.set_size(x0, y0, w0);

        int x1 = x0 + w0 + 5;
        tfTill.set_size(x1, y0, w0);

        int x2 = 5;
        int y2 = y0 + h0 + 5;
        int w2 = w - 10;
        int h2 = h - y2 - 5;
        tlQueue.setBounds(x2, y2, w2, h2);
    }

    @Override
    public void onOpen()
    {
        // Each time the panel opens, the table is refilled from the list it currently holds.
        tlQueueUpdate();
    }

    public SDate getFrom()
    {
        return tfFrom.getSDate();
    }

    public SDate getTill()
    {
        return tfTill.getSDate();
    }

    public void setSenderDatas(List<SenderData> senderDatas)
    {
        // The list is kept as given; the renderer reads it again on each paint, so it must stay in
        // the same row order as the table.
        this.senderDatas = senderDatas;
        tlQueueUpdate();
    }



    /* table logic */

    private void tlQueueUpdate()
    {
        // The table is cleared and resized to the list, so an empty list leaves zero rows.
        tlQueue.clear();
        tlQueue.setRowCount(senderDatas.size());

        // row counts up from 0 in list order, matching the index that onPrepareRender uses into
        // senderDatas.
        int row = 0;
        for (SenderData senderData : senderDatas)
        {
            tlQueue.setValue(senderData.getLogTypeStr(), row, COL_TYPE);
            tlQueue.setValue(senderData.getClientName(), row, COL_CLIENT);
            tlQueue.setValue(senderData.getDateTimeForEmailClient(), row, COL_DT_EMAIL_CLIENT);
            tlQueue.setValue(senderData.getLogForEmailClient(), row, COL_LOG_EMAIL_CLIENT);
            tlQueue.setValue(senderData.getDateTimeForEmailDoctor(), row, COL_DT_EMAIL_DOCTOR);
            tlQueue.setValue(senderData.getLogForEmailDoctor(), row, COL_LOG_EMAIL_DOCTOR);
            tlQueue.setValue(senderData.getDateTimeForSmsClient(), row, COL_DT_SMS_CLIENT);
            tlQueue.setValue(senderData.getLogForSmsClient(), row, COL_LOG_SMS_CLIENT);
            tlQueue.setValue(senderData.getDateTimeForSmsDoctor(), row, COL_DT_SMS_DOCTOR);
            tlQueue.setValue(senderData.getLogForSmsDoctor(), row, COL_LOG_SMS_DOCTOR);
            row++;
        }

        // Column widths are fitted after all values are set.
        tlQueue.autoresize();
    }



    /* variables */

    private final int COL_TYPE = 0;
    private final int COL_CLIENT = 1;
    private final int COL_DT_EMAIL_CLIENT = 2;
    private final int COL_LOG_EMAIL_CLIENT = 3;
    private final int COL_DT_EMAIL_DOCTOR = 4;
    private final int COL_LOG_EMAIL_DOCTOR = 5;
    private final int COL_DT_SMS_CLIENT = 6;
    private final int COL_LOG_SMS_CLIENT = 7;
    private final int COL_DT_SMS_DOCTOR = 8;
    private final int COL_LOG_SMS_DOCTOR = 9;
    /**
     * Header texts, in the same order as the COL_ indices 0 to 9.
     */
    private final String[] COL_NAMES = {"type", "client", "datetime email client", "log email client", "datetime email doctor", "log email doctor", "datetime sms client", "log sms client", "datetime sms doctor", "log sms doctor"};
    private final Class[] COL_CLS = {String.class, String.class, SDateTime.class, String.class, SDateTime.class, String.class, SDateTime.class, String.class, SDateTime.class, String.class};

    /**
     * The list starts empty, so the renderer and tlQueueUpdate work before any data is set.
     */
    private List<SenderData> senderDatas = new ArrayList<>();

    private SenderWindow parent;


    /* controls */

    private TButton btReload;
    private TTextDate tfFrom;
    private TTextDate tfTill;
    private STable tlQueue;
}
