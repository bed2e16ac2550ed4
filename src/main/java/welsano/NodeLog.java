/*
 * Shows email and SMS log entries for a date range, type and status as one list ordered by time.
 * The refresh button and every filter control call tlLogUpdate, which runs loadLogData to query
 * both log tables with the same filters, copies each row into a Data record, sorts the combined
 * list by creation time and then refills the table. The type combo is filled from the parent in
 * onOpen before the first load, while the status combo is filled once in initialize from the
 * mailing-log statuses.
 */
package welsano;

import com.soulmael.Tools.TButton;
import com.soulmael.Tools.TCombo;
import com.soulmael.Tools.TPanel;
import com.soulmael.Tools.TTextDate;
import com.soulmael.Utils.database.SResult;
import com.soulmael.Utils.swing.STable;
import com.soulmael.Utils.types.SDate;
import com.soulmael.Utils.types.SDateTime;
import com.soulmael.Utils.types.SResource;
import com.soulmael.Utils.types.STime;
import com.vetais.module.connectivity.tables.TabMailingLogs;
import com.vetais.module.connectivity.tables.TabSmsLogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NodeLog extends TPanel
{
    public NodeLog(SenderWindow parent)
    {
        this.parent = parent;
        initialize();
    }

    private void initialize()
    {
        if (isCreated()) return;

        // Refresh re-queries both log tables with the current filters.
        btRefresh = new TButton(this)
        {
            @Override
            public void onClicked()
            {
                tlLogUpdate();
            }
        };
        btRefresh.setIcon("btico_refresh");
        btRefresh.setToolTipText("all.refresh", "Refresh");


        // Each date change triggers a full reload.
        tfFrom = new TTextDate(this, SResource.getString("all.from", "From"))
        {
            @Override
            public void onDateChanged()
            {
                tlLogUpdate();
            }
        };
        // Moves the From date 30 days earlier than the value it starts with.
        tfFrom.addDays(-30);

        tfTill = new TTextDate(this, SResource.getString("all.till", "Till"))
        {
            @Override
            public void onDateChanged()
            {
                tlLogUpdate();
            }
        };
        tfFrom.setTextDateTill(tfTill);
        tfTill.setTextDateFrom(tfFrom);


        // Starting at ID -1 shows the "Type" placeholder; the selected ID, including -1, is passed
        // unchanged to both log queries.
        cbType = new TCombo(this, "", false)
        {
            @Override
            public void onSelected()
            {
                tlLogUpdate();
            }
        };
        cbType.setDefaultText(res_type);
        cbType.setSelectedItemID(-1);

        cbStatus = new TCombo(this, "", false)
        {
            @Override
            public void onSelected()
            {
                tlLogUpdate();
            }
        };
        cbStatus.setDefaultText(res_status);
        cbStatus.setSelectedItemID(-1);
        // The status list comes from the mailing-log table, but its selected ID is also used for
        // the SMS log query.
        TabMailingLogs.fillStatusCombo(cbStatus);

        tlLog = new STable(this)
        {
            @Override
            public Class onGetColumnClass(int col)
            {
                return COL_CLS[col];
            }
        };
        tlLog.setColumns(COL_NAMES);
    }

    @Override
    public void onSizeChanged(int w, int h)
    {
        int x4 = 5;
        int y4 = 5;
        int w4 = 28;
        btRefresh.set_size(x4, y4);

        int x0 = x4 + w4 + 5;
        int y0 = 5;
        int l0 = tfFrom.getLabelWidth();
        int w0 = 90;
        int h0 = 35;
        // Date fields are sized by their own label width plus a fixed 90 px input.
        tfFrom.set_size(x0, y0, l0, w0);

        int x1 = x0 + w0 + l0 + 10;
        int l1 = tfTill.getLabelWidth();
        tfTill.set_size(x1, y0, l1, w0);

        int x2 = x1 + w0 + l1 + 10;
        // The two combos split what is left. With both labels 40 px wide, x1 = 38 + 90 + 40 + 10 =
        // 178 and x2 = 178 + 90 + 40 + 10 = 318, so at w = 900 each combo gets (900 - 318 - 10) /
        // 2 = 286.
        int w2 = (w - x2 - 10) / 2;
        cbType.set_bounds(x2, y0, w2);

        int x3 = x2 + w2 + 5;
        cbStatus.set_bounds(x3, y0, w2);

        int x5 = 5;
        int y5 = y0 + h0;
        int w5 = w - 10;
        int h5 = h - y5 - 5;
        tlLog.setBounds(x5, y5, w5, h5);
    }

    @Override
    public void onOpen()
    {
        // The type list is loaded here, so the first tlLogUpdate already sees the parent's types.
        cbType.updateFromList(parent.getComboListType());
        tlLogUpdate();
    }




    /* load data */

    private class Data implements Comparable<Data>
    {
        private SDateTime dtCreated;
        private String destination;
        private String type;
        private String status;
        private String note;

        /**
         * Ordering uses only the creation time, which lets sorting interleave email and SMS
         * entries chronologically.
         */
        @Override
        public int compareTo(Data o)
        {
            return dtCreated.compareTo(o.dtCreated);
        }
    }

    private List<Data> datas = new ArrayList<>();

    private void loadLogData()
    {
        datas.clear();

        // Both queries span from 00:00:00 on the From date to 23:59:59 on the Till date. With both
        // dates equal, the whole day is still covered.
        SDate dtFrom = tfFrom.getSDate();
        SDate dtTill = tfTill.getSDate();

        int logTypeID = cbType.getSelectedItemID();
        int statusID = cbStatus.getSelectedItemID();


        // logs from email

        SResult r1 = TabMailingLogs.getLogs(new SDateTime(dtFrom, new STime(0, 0, 0)), new SDateTime(dtTill, new STime(23, 59, 59)), logTypeID, statusID, -1, -1);
        // A null result adds nothing; otherwise every row is copied and the result is closed after
        // reading.
        if (r1 != null)
        {
            while(r1.next())
            {
                Data d = new Data();
                d.dtCreated = r1.getDateTime("dt_created");
                d.destination = r1.getString("dst_email");
                d.type = r1.getString("template_name");
                d.status = TabMailingLogs.getStatusName(r1.getInt("status_id"));
                d.note = r1.getString("note");

                datas.add(d);
            }
            r1.close();
        }


        // logs from sms

        SResult r2 = TabSmsLogs.getLogs(new SDateTime(dtFrom, new STime(0, 0, 0)), new SDateTime(dtTill, new STime(23, 59, 59)), logTypeID, statusID, -1, -1);
        // SMS rows fill the same Data fields, with the mobile number as destination.
        if (r2 != null)
        {
            while(r2.next())
            {
                Data d = new Data();
                d.dtCreated = r2.getDateTime("dt_created");
                d.destination = r2.getString("dst_mobile");
                d.type = r2.getString("template_name");
                d.status = TabSmsLogs.getStatusName(r2.getInt("status_id"));
                d.note = r2.getString("note");

                datas.add(d);
            }
            r2.close();
        }

        // Collections.sort is stable, so email and SMS entries with equal timestamps stay in that
        // order.
        Collections.sort(datas);
    }

    /**
     * Every call queries both tables again; nothing is cached between filter changes.
     */
    private void tlLogUpdate()
    {
        loadLogData();

        tlLog.clear();

        // With no data the table is simply left cleared.
        if (!datas.isEmpty())
        {
            tlLog.setRowCount(datas.size());
            int row = 0;

            for (Data d : datas)
            {
                tlLog.setValue(d.dtCreated, row, COL_DATETIME);
                tlLog.setValue(d.type, row, COL_TYPE);
                tlLog.setValue(d.destination, row, COL_DESTINATION);
                tlLog.setValue(d.status, row, COL_STATUS);
                tlLog.setValue(d.note, row, COL_NOTE);

                row++;
            }
        }

        tlLog.autoresize();
    }




    /* variables */

    private String res_type = SResource.getString("all.type", "Type");
    private String res_status = SResource.getString("all.status", "Status");
    private String res_datetime = SResource.getString("all.datetime", "Datetime");
    private String res_destination = SResource.getString("all.destination", "Destination");
    private String res_note = SResource.getString("all.note", "Note");


    private final int COL_DATETIME = 0;
    private final int COL_TYPE = 1;
    private final int COL_DESTINATION = 2;
    private final int COL_STATUS = 3;
    private final int COL_NOTE = 4;
    /**
     * COL_NAMES reads the res_ strings, which works because they are declared above it; Java runs
     * field initializers top to bottom, so moving them below would leave null headers.
     */
    private final String[] COL_NAMES = {res_datetime, res_type, res_destination, res_status, res_note};
    private final Class[] COL_CLS = {SDateTime.class, String.class, String.class, String.class, String.class};

    /**
     * Used only in onOpen to fetch the type list.
     */
    private SenderWindow parent;


    /* controls */

    private TButton btRefresh;
    private TTextDate tfFrom;
    private TTextDate tfTill;
    private TCombo cbType;
    private TCombo cbStatus;
    private STable tlLog;
}
