package welsano;

import com.soulmael.Utils.types.SComboList;
import com.soulmael.Utils.types.SResource;

/**
 * Sources of the queued items. The IDs are read by NodeFutureQueue.btFilter, the texts are those of
 * SenderData.getLogTypeStr.
 */
public class SenderSource
{
    public static SComboList createComboList()
    {
        SComboList list = new SComboList();
        list.add(1, SResource.getString("all.diary", "Diary"));
        list.add(2, SResource.getString("all.vaccination", "Vaccination"));
        list.add(3, SResource.getString("all.sql_wizard", "SQL wizard"));
        return list;
    }
}
