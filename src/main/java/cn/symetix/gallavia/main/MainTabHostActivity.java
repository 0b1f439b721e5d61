/*
 * Holds the intent keys and tab tags for the main host screen, with static helpers that start
 * MainHostActivity and can pass an entry item and ids as extras; the class itself is not an
 * Activity.
 */
package cn.symetix.gallavia.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.gallavia.blackbeauty.main.ui.MainHostActivity;

import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.ServerLog;
import com.garretra.kshare.utils.ULog;

public class MainTabHostActivity {

    public static final String TAG = MainTabHostActivity.class.getSimpleName();

    /**
     * Keys under which launch stores its optional arguments.
     */
    public static final String INTENT_ENTRY_ITEM = "entry_item";
    public static final String INTENT_ENTRY_BZID = "entry_bzid";
    public static final String INTENT_ENTRY_RID = "entry_rid";
    public static boolean isRunning = false;
    public static final String TAB_MAIN_TAG = "main";
    public static final String TAB_SINGING_TAG = "singing";
    public static final String TAB_MESSAGE_TAG = "message";
    public static final String TAB_ZONE_TAG = "my_zone";
    public static final String TAB_FIND_TAG = "find";
    public static String APLICATION_RUNNING = "aplication_running";
    /**
     * Private and never reassigned here, so getCurrTab always returns the main tab tag.
     */
    private String currTabId = TAB_MAIN_TAG;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MainHostActivity.class);
        context.startActivity(intent);
    }

    /**
     * A null item, or an empty bzid or rid, is left out of the intent rather than stored as an
     * empty extra.
     */
    public static void launch(Context context, GuangChang.Item item, String bzid, String rid) {

        Intent intent = new Intent(context, MainHostActivity.class);
        if (item != null)
            intent.putExtra(INTENT_ENTRY_ITEM, item);
        if (!TextUtils.isEmpty(bzid))
            intent.putExtra(INTENT_ENTRY_BZID, bzid);
        if (!TextUtils.isEmpty(rid))
            intent.putExtra(INTENT_ENTRY_RID, rid);
        ULog.d(TAG, "intent: " + intent.getExtras());
        context.startActivity(intent);
    }

    /**
     * Sends one fixed message each at debug, info and error level through ServerLog; the view
     * argument is not read.
     */
    public void log(View v) {
        ServerLog.debug("debug server log");
        ServerLog.info("info server log");
        ServerLog.error("error server log");
    }

    public String getCurrTab() {
        return currTabId;
    }
}
