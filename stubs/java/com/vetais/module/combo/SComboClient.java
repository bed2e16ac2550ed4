package com.vetais.module.combo;

import com.soulmael.Tools.TCombo;
import com.soulmael.Tools.TPanel;
import com.soulmael.Utils.database.SDatabase;
import com.soulmael.Utils.database.SResult;
import com.soulmael.Utils.types.SComboList;
import com.soulmael.Utils.types.SResource;

/**
 * Stand-in for the host application's client combo: the clients (id, name), and a default entry
 * for every client (-1). The panels are built before the database connects, so the list is read
 * when the combo is first shown while connected.
 */
public class SComboClient extends TCombo
{
    public SComboClient(TPanel parent, String label)
    {
        super(parent, label, false);
        setDefaultText(SResource.getString("all.all_clients", "All clients"));
        addHierarchyListener(e ->
        {
            if (!loaded && isShowing()) load();
        });
        load();
    }

    private void load()
    {
        if (!SDatabase.is_connected()) return;
        SComboList list = new SComboList();
        SResult r = SDatabase.select("SELECT id, name FROM clients ORDER BY name, id");
        while (r.next()) list.add(r.getInt("id"), r.getString("name"));
        r.close();
        updateFromList(list);
        loaded = true;
    }

    private boolean loaded = false;
}
