/*
 * Builds selector items for a SettingCode from paired string-array resources and opens
 * SelectorActivity with them. Only PokerDispatchPokerType and PokerDispatchPokerCount map to
 * arrays; other codes give null, and goSelector then does nothing. Item k pairs keys[k] with
 * values[k] and is marked selected when its value equals selectedItem.
 */
package cn.symetix.gallavia.room.card.util;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.card.activity.SelectorActivity;
import cn.symetix.gallavia.room.card.fragment.SelectorFragment;
import cn.symetix.gallavia.room.card.model.SettingCode;

import com.garretra.kshare.KShareApplication;

import java.util.ArrayList;

public class SelectorUtil {
    public static ArrayList<SelectorFragment.SelectorItem> assembleSelectItemArr(SettingCode cmd, String selectedItem) {
        int keysId = 0;
        int valuesId = 0;
        switch (cmd) {
            case PokerDispatchPokerType:
                keysId = R.array.card_dispatch_type_keys;
                valuesId = R.array.card_dispatch_type_values;
                break;
            case PokerDispatchPokerCount:
                keysId = R.array.card_dispatch_count_keys;
                valuesId = R.array.card_dispatch_count_values;
                break;
            default:
                break;
        }

        // Any code without a case above ends here with null.
        if (keysId == 0 || valuesId == 0) {
            return null;
        }

        String[] keys = KShareApplication.getInstance().getResources().getStringArray(keysId);
        String[] values = KShareApplication.getInstance().getResources().getStringArray(valuesId);

        ArrayList<SelectorFragment.SelectorItem> list = new ArrayList<>();
        if (keys != null && keys.length != 0) {
            for (int k = 0; k < keys.length; k++) {
                SelectorFragment.SelectorItem item = new SelectorFragment.SelectorItem(k, keys[k],
                        values == null || k >= values.length ? null : values[k]);
                // An empty value or an empty selection leaves the item unselected.
                item.isSelected = !(TextUtils.isEmpty(item.value) || TextUtils.isEmpty(selectedItem))
                        && item.value.equals(selectedItem);
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Builds a fresh list with nothing selected. Only the upper bound is checked, so posi must be
     * at least 0.
     */
    public static SelectorFragment.SelectorItem findSelectItemByPos(SettingCode cmd, int posi) {
        ArrayList<SelectorFragment.SelectorItem> list = assembleSelectItemArr(cmd, null);
        if (list == null || list.size() <= posi) {
            return null;
        }
        return list.get(posi);
    }

    public static void goSelector(Activity activity, SettingCode cmd, int titleResId, String selectedItem) {
        if (activity == null) {
            return;
        }
        // The enum ordinal becomes the int code, so the receiver must map it back by ordinal;
        // reordering SettingCode changes every code.
        goSelector(activity, cmd.ordinal(), activity.getString(titleResId),
                assembleSelectItemArr(cmd, selectedItem));
    }

    public static void goSelector(Fragment fragment, SettingCode cmd, int titleResId, String selectedItem) {
        if (fragment == null) {
            return;
        }
        // fragment.getString needs the fragment to be attached to a context.
        goSelector(fragment, cmd.ordinal(), fragment.getString(titleResId),
                assembleSelectItemArr(cmd, selectedItem));
    }

    public static void goSelector(Activity activity, int cmd, String title, ArrayList<SelectorFragment.SelectorItem> items) {
        // A null or empty list, including one for an unmapped code, returns without launching
        // anything.
        if (activity == null || items == null || items.size() == 0) {
            return;
        }

        SelectorActivity.launch(activity, cmd, title, items);
    }

    public static void goSelector(Fragment fragment, int cmd, String title, ArrayList<SelectorFragment.SelectorItem> items) {
        if (fragment == null || items == null || items.size() == 0) {
            return;
        }

        SelectorActivity.launch(fragment, cmd, title, items);
    }
}
