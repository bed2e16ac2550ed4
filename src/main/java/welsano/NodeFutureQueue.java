/*
 * Lists queued outgoing notifications and lets the user drop chosen ones from the queue. btFilter
 * reads the date range, the client and the source and destination checks, passes the shared
 * senderDatas list to the parent SenderWindow, and then rebuilds the table from that list, so
 * table row i shows senderDatas element i. The Selected checkbox, the select-all panel and
 * tlQueueSelect store the selected flag on the SenderData objects themselves. isSelection and
 * getSelectedSenderData read that flag back for visible rows only. btDelete turns the checked rows
 * into ignore marks on their diary, vaccination or wizard records and then filters again.
 */
package welsano;

import com.soulmael.Tools.TButton;
import com.soulmael.Tools.TPanel;
import com.soulmael.Tools.TTextDate;
import com.soulmael.Utils.dialog.DialogOption;
import com.soulmael.Utils.panel.PanelSelection;
import com.soulmael.Utils.swing.SComboBoxCheck;
import com.soulmael.Utils.swing.STable;
import com.soulmael.Utils.types.SDate;
import com.soulmael.Utils.types.SDateTime;
import com.soulmael.Utils.types.SResource;
import com.vetais.module.combo.SComboClient;
import com.vetais.module.diary.tables.TabDiaryEvents;
import com.vetais.module.others.Resource;
import com.vetais.module.sqleditor.tables.TabSqlSenderQueue;
import com.vetais.module.vaccination.tables.TabVaccination;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public class NodeFutureQueue extends TPanel
{
    /**
     * The parent is stored before initialize runs because btFilter later asks it for the queue
     * data; initialize only builds controls, and the first load happens in onOpen.
     */
    public NodeFutureQueue(final SenderWindow parent)
    {
        this.parent = parent;
        initialize();
    }

    private void initialize()
    {
        if (isCreated()) return;


        // The magnifier button reruns the query with whatever the filter controls hold at that
        // moment.
        btFilter = new TButton(this)
        {
            @Override
            public void onClicked()
            {
                btFilter();
            }
        };
        btFilter.setIcon("btico_magnify");


        btDelete = new TButton(this)
        {
            @Override
            public void onClicked()
            {
                btDelete();
            }
        };
        btDelete.setCaption("all.delete", "Delete");
        btDelete.setIcon("btico_delete");


        // The select-all panel sets the flag on every visible row, then refreshes the Delete
        // button, because tlQueueSelect itself does not call updateGui.
        paSelect = new PanelSelection(this)
        {
            @Override
            public void onSelect(boolean flag)
            {
                tlQueueSelect(flag);
                updateGui();
            }
        };


        // The default range starts on the current date and ends 31 days after it, so a fresh panel
        // shows roughly the next month of queued items.
        SDate dtFrom = new SDate();
        SDate dtTill = new SDate();
        dtTill.addDays(31);


        tfFrom = new TTextDate(this, SResource.getString("all.from", "From"));
        tfFrom.setDate(dtFrom);

        tfTill = new TTextDate(this, SResource.getString("all.till", "Till"));
        tfTill.setDate(dtTill);
        tfTill.setLimitToUpper();

        tfFrom.setTextDateTill(tfTill);
        tfTill.setTextDateFrom(tfFrom);


        cbClient = new SComboClient(this, Resource.client.getText());

        // btFilter reads source items 1, 2 and 3 as diary, vaccination and wizard; all start
        // unchecked, which btFilter treats as every source.
        cbSource = new SComboBoxCheck(this, SResource.getString("all.source", "Source"),
                false, false, false, SenderSource.createComboList());
        cbSource.setSelectedItems(false);

        // btFilter reads destination items 1 and 2 as email and SMS.
        cbDestination = new SComboBoxCheck(this, SResource.getString("all.destination", "Destination"),
                false, false, false, SenderDestination.createComboList());
        cbDestination.setSelectedItems(false);


        // Only the Selected column is editable, so onCellChange in practice only reports checkbox
        // toggles to tlQueueChange.
        tlQueue = new STable(this)
        {
            @Override
            public Class onGetColumnClass(int col)
            {
                return COL_CLS[col];
            }

            @Override
            public boolean onGetIsEditable(int row, int col)
            {
                return col == COL_SELECTED;
            }

            @Override
            public void onCellChange(int row, int col, Object value)
            {
                tlQueueChange(row, col, value);
            }

            // Rows that are not selected get a status colour behind each of the four date-time
            // columns. A null colour keeps the default background, and selected rows keep the
            // table's selection highlight.
            @Override
            public Component onPrepareRender(Component c, int row, int col, boolean row_selected, boolean col_selected)
            {
                c = super.onPrepareRender(c, row, col, row_selected, col_selected);

                if (!row_selected)
                {
                    SenderData senderData = getSenderData(row);
                    if (senderData != null)
                    {
                        Color bcg = null;
                        if (col == COL_DT_EMAIL_CLIENT)       bcg = senderData.getColorForStatusEmailClient();
                        else if (col == COL_DT_EMAIL_DOCTOR)  bcg = senderData.getColorForStatusEmailDoctor();
                        else if (col == COL_DT_SMS_CLIENT)    bcg = senderData.getColorForStatusSmsClient();
                        else if (col == COL_DT_SMS_DOCTOR)    bcg = senderData.getColorForStatusSmsDoctor();

                        if (bcg != null) c.setBackground(bcg);
                    }
                }

                return c;
            }
        };
        tlQueue.setColumns(COL_NAMES);
        tlQueue.setColumnWidth(COL_SELECTED, 40, 40);
    }

    /**
     * Filter button, two date fields and three combos share one top row; the select-all panel and
     * Delete button sit below it; the table takes all remaining space.
     */
    @Override
    public void onSizeChanged(int w, int h)
    {
        int x3 = 5;
        int y3 = 25;
        btFilter.set_size(x3, y3);

        int x0 = x3 + 33;
        int y0 = 5;
        int w0 = 90;
        int h0 = 50;
        tfFrom.set_size(x0, y0, w0);

        int x1 = x0 + w0 + 5;
        tfTill.set_size(x1, y0, w0);

        int x4 = x1 + w0 + 5;
        // The client, source and destination combos split the remaining width. With w = 1000, x4 =
        // 38 + 95 + 95 = 228, so client and source each get (1000 - 228 - 15) / 3 = 252.
        // Destination starts at 742 and takes the rest, 253, which absorbs the rounding.
        int w4 = (w - x4 - 15) / 3;
        cbClient.set_bounds(x4, y0, w4);

        int x5 = x4 + w4 + 5;
        cbSource.set_bounds(x5, y0, w4);

        int x6 = x5 + w4 + 5;
        int w6 = w - x6 - 5;
        cbDestination.set_bounds(x6, y0, w6);

        int x7 = 5;
        int y7 = y0 + h0 + 5;
        paSelect.set_size(x7, y7);

        int x9 = x7 + paSelect.PANEL_WIDTH + 5;
        int w9 = 120;
        btDelete.set_size(x9, y7, w9);

        int x2 = 5;
        int y2 = y7 + paSelect.PANEL_HEIGHT + 5;
        int w2 = w - 10;
        int h2 = h - y2 - 5;
        tlQueue.setBounds(x2, y2, w2, h2);
    }

    /**
     * btFilter already redraws the table and the Delete state from freshly loaded data, so opening
     * the panel always shows the current queue.
     */
    @Override
    public void onOpen()
    {
        btFilter();
        tlQueueUpdate();
        updateGui();
    }

    @Override
    public boolean onClose()
    {
        // Closing is never blocked.
        return true;
    }



    private void btFilter()
    {
        SDate dtFrom = tfFrom.getSDate();
        SDate dtTill = tfTill.getSDate();

        int clientID = cbClient.getSelectedItemID();

        // Index 0 of the source combo is not read; only items 1 to 3 map to the three queue
        // sources.
        boolean bAddDiary = cbSource.isItemSelected(1);
        boolean bAddVacc = cbSource.isItemSelected(2);
        boolean bAddWizard = cbSource.isItemSelected(3);

        // nothing chosen means every source
        if (!cbSource.isSelected())
        {
            bAddDiary = true;
            bAddVacc = true;
            bAddWizard = true;
        }

        // Unlike the source, the destination flags are passed exactly as checked, so with nothing
        // checked both go to the parent as false.
        boolean bAddEmail = cbDestination.isItemSelected(1);
        boolean bAddSms = cbDestination.isItemSelected(2);

        // The same list object is passed every time, and the table is then built from whatever the
        // parent has left in it.
        parent.getSenderData(senderDatas, dtFrom, dtTill, clientID, bAddDiary, bAddVacc, bAddWizard, bAddEmail, bAddSms);

        tlQueueUpdate();
        updateGui();
    }





    /**
     * Only checked rows that are also visible are deleted, and nothing happens unless the user
     * confirms the question.
     */
    private void btDelete()
    {
        List<SenderData> list = getSelectedSenderData();
        if (list.isEmpty()) return;

        String msg = SResource.getString("msg.welsano_delete_queue", "Do you really want to remove selected items in queue? All items will be ignored by VetAIS sender next time when sending will start.");
        // The question must return 1 to continue; any other answer cancels with nothing changed.
        if (DialogOption.question(msg) != 1) return;


        List<Integer> diaryIDs = new ArrayList<>();
        List<Integer> vaccIDs = new ArrayList<>();
        List<Integer> wizardIDs = new ArrayList<>();

        // Each item lands in at most one list: a positive diary ID wins, then vaccination, then
        // wizard, and an item with none of them positive is skipped. For example, diaryID 0 with
        // vaccinationID 17 adds 17 to vaccIDs only.
        for (SenderData data : list)
        {
            int diaryID = data.getDiaryID();
            if (diaryID > 0)
            {
                diaryIDs.add(diaryID);
                continue;
            }

            int vaccID = data.getVaccinationID();
            if (vaccID > 0)
            {
                vaccIDs.add(vaccID);
                continue;
            }

            int wizardID = data.getWizardID();
            if (wizardID > 0)
            {
                wizardIDs.add(wizardID);
            }
        }

        // All three tables are called even when their ID list is empty.
        TabDiaryEvents.setIgnoreWelsaNoFor(diaryIDs);
        TabVaccination.setIgnoreWelsaNoFor(vaccIDs);
        TabSqlSenderQueue.setIgnoreWelsaNoFor(wizardIDs);

        // Filtering again reloads senderDatas from the parent, rebuilds the table and recomputes
        // the Delete button after the marks are written.
        btFilter();
    }








    /* table logic */


    public void tlQueueUpdate()
    {
        // Rows are rebuilt in list order. The checkbox mirrors each item's own flag, so selection
        // survives a redraw as long as the parent keeps the same SenderData objects.
        tlQueue.clear();

        if (senderDatas != null)
        {
            int row = 0;
            tlQueue.setRowCount(senderDatas.size());

            for (SenderData senderData : senderDatas)
            {
                boolean selected = senderData.getSelected();
                boolean isAlive = senderData.getIsPatientAlive();
                String client = senderData.getClientName();
                String type = senderData.getLogTypeStr();
                SDateTime dtEmailCl = senderData.getDateTimeForEmailClient();
                SDateTime dtEmailDo = senderData.getDateTimeForEmailDoctor();
                SDateTime dtSmsCl = senderData.getDateTimeForSmsClient();
                SDateTime dtSmsDo = senderData.getDateTimeForSmsDoctor();

                tlQueue.setValue(selected, row, COL_SELECTED);
                tlQueue.setValue(client, row, COL_CLIENT);
                tlQueue.setValue(isAlive, row, COL_PATIENT_LIVES);
                tlQueue.setValue(type, row, COL_TYPE);
                tlQueue.setValue(dtEmailCl, row, COL_DT_EMAIL_CLIENT);
                tlQueue.setValue(dtEmailDo, row, COL_DT_EMAIL_DOCTOR);
                tlQueue.setValue(dtSmsCl, row, COL_DT_SMS_CLIENT);
                tlQueue.setValue(dtSmsDo, row, COL_DT_SMS_DOCTOR);
                tlQueue.setValue(senderData.getClientEmail(), row, COL_EMAIL_CLIENT);
                tlQueue.setValue(senderData.getClientMobile(), row, COL_MOBILE_CLIENT);
                tlQueue.setValue(senderData.getDoctorEmail(), row, COL_EMAIL_DOCTOR);
                tlQueue.setValue(senderData.getDoctorMobile(), row, COL_MOBILE_DOCTOR);

                row++;
            }
        }

        tlQueue.autoresize();
    }

    /**
     * A checkbox edit writes straight into the matching SenderData, then re-evaluates whether
     * Delete may be enabled; the Boolean cast relies on COL_SELECTED being declared Boolean in
     * COL_CLS.
     */
    private void tlQueueChange(int row, int col, Object value)
    {
        if (col == COL_SELECTED)
        {
            SenderData data = getSenderData(row);
            if (data != null)
            {
                boolean flag = (Boolean) value;
                data.setSelected(flag);
                updateGui();
            }
        }
    }

    /**
     * Bulk check or uncheck of the visible rows; hidden rows keep their flag.
     */
    private void tlQueueSelect(boolean flag)
    {
        // Cell-change events are switched off so the per-row setValue writes are not also handled
        // as user edits through tlQueueChange. They are switched back on at the end.
        tlQueue.setEventCellChangeEnabled(false);

        for (int i = 0; i < senderDatas.size(); i++)
        {
            if (tlQueue.getRowVisible(i))
            {
                SenderData data = getSenderData(i);
                if (data != null)
                {
                    data.setSelected(flag);
                    tlQueue.setValue(flag, i, COL_SELECTED);
                }
            }
        }

        tlQueue.setEventCellChangeEnabled(true);
    }

    /**
     * An index outside the list, or a null list, yields null instead of throwing, which the
     * renderer and the selection loops rely on.
     */
    private SenderData getSenderData(int index)
    {
        SenderData res = null;

        if (senderDatas != null && index >= 0 && index < senderDatas.size())
        {
            res = senderDatas.get(index);
        }

        return res;
    }

    /**
     * Stops at the first visible checked row, so Delete is enabled when at least one visible row
     * is checked.
     */
    private boolean isSelection()
    {
        for (int i = 0; i < senderDatas.size(); i++)
        {
            if (tlQueue.getRowVisible(i))
            {
                SenderData data = getSenderData(i);
                if (data != null && data.getSelected()) return true;
            }
        }

        return false;
    }

    /**
     * Collects the same visible, checked rows that isSelection tests, in table order.
     */
    private List<SenderData> getSelectedSenderData()
    {
        List<SenderData> list = new ArrayList<>();

        for (int i = 0; i < senderDatas.size(); i++)
        {
            if (tlQueue.getRowVisible(i))
            {
                SenderData data = getSenderData(i);
                if (data != null && data.getSelected()) list.add(data);
            }
        }

        return list;
    }

    private void updateGui()
    {
        btDelete.setEnabled(isSelection());
    }









    /* variables */


    private final int COL_SELECTED = 0;
    private final int COL_CLIENT = 1;
    private final int COL_PATIENT_LIVES = 2;
    private final int COL_TYPE = 3;
    private final int COL_DT_EMAIL_CLIENT = 4;
    private final int COL_DT_EMAIL_DOCTOR = 5;
    private final int COL_DT_SMS_CLIENT = 6;
    private final int COL_DT_SMS_DOCTOR = 7;
    private final int COL_EMAIL_CLIENT = 8;
    private final int COL_MOBILE_CLIENT = 9;
    private final int COL_EMAIL_DOCTOR = 10;
    private final int COL_MOBILE_DOCTOR = 11;
    /**
     * COL_NAMES and COL_CLS are indexed by the COL_ constants, so all three must keep the same
     * order; COL_CLS gives Boolean to the two checkbox columns and SDateTime to the four date-time
     * columns.
     */
    private final String[] COL_NAMES = {"selected", "client", "patient lives", "type", "datetime email client", "datetime email doctor", "datetime sms client", "datetime sms doctor", "email client", "mobile client", "email doctor", "mobile doctor"};
    private final Class[] COL_CLS = {Boolean.class, String.class, Boolean.class, String.class, SDateTime.class, SDateTime.class, SDateTime.class, SDateTime.class, String.class, String.class, String.class, String.class};

    /**
     * This list is shared with the parent through getSenderData, and its order defines table row
     * order.
     */
    private List<SenderData> senderDatas = new ArrayList<>();

    private SenderWindow parent;
    private PanelSelection paSelect;


    /* controls */

    private TButton btFilter;
    private TButton btDelete;

    private TTextDate tfFrom;
    private TTextDate tfTill;

    private SComboClient cbClient;
    private SComboBoxCheck cbSource;
    private SComboBoxCheck cbDestination;

    private STable tlQueue;
}
