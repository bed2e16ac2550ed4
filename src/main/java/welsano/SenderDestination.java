package welsano;

import com.soulmael.Utils.types.SComboList;
import com.soulmael.Utils.types.SResource;

/**
 * Channels of the queued items. The IDs are read by NodeFutureQueue.btFilter.
 */
public class SenderDestination
{
    public static SComboList createComboList()
    {
        SComboList list = new SComboList();
        list.add(1, SResource.getString("all.email", "Email"));
        list.add(2, SResource.getString("all.sms", "SMS"));
        return list;
    }
}
