package com.soulmael.Utils.types;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the toolkit's id/text list that combos fill from. A list read from a source
 * overrides onUpdate() to refill itself.
 */
public class SComboList
{
    public void add(int id, String text)
    {
        items.put(id, text);
    }

    public void clear()
    {
        items.clear();
    }

    public Map<Integer, String> getItems()
    {
        return items;
    }

    public void onUpdate()
    {
    }

    private final Map<Integer, String> items = new LinkedHashMap<>();
}
