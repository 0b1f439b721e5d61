/*
 * Builds bottom-anchored selection dialogs from a flat list of items, where null entries split the
 * list into separately drawn groups. A shared instance inflates a layout into a styled Dialog and
 * returns it together with its root view. showSelectGroupDialog then sizes the window, partitions
 * the items, and appends one ListView plus a spacer per group to that root, which must therefore
 * be a LinearLayout. Item taps report the item's own index and name to the caller's listener and
 * close the dialog, while back-press or an outside touch reports a cancel instead.
 */
package com.gallavia.ksing.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import java.util.ArrayList;
import java.util.List;

public class DialogManager {
    /**
     * Single shared instance, created on the first getInstance call and reused afterwards; the
     * class holds no other state.
     */
    private static DialogManager manager = null;

    private DialogManager() {

    }
    public static DialogManager getInstance() {
        if (manager == null) {
            manager = new DialogManager();
        }
        return manager;
    }

    /**
     * Inflates the layout with no parent, makes it the dialog's content and shows the dialog at
     * once. The returned pair lets callers look up views in the content and adjust the window
     * after it is already visible.
     */
    public DialogInfo showCustomerDialog(Context context, int layout, int styleId) {
        Dialog dialog = new Dialog(context, styleId);

        View dialog_view = View.inflate(context, layout, null);
        dialog.setContentView(dialog_view);
        dialog.show();

        return new DialogInfo(dialog, dialog_view);
    }

    /**
     * Callback for group dialogs: onItemClick gets the ItemInfo.index and name of the tapped
     * entry, and onCancel runs when the dialog is cancelled rather than dismissed by a tap.
     */
    public static interface OnClickListener {
        public void onItemClick(int index, String item);
        public void onCancel();
    }

    public static class DialogInfo {
        public Dialog dialog;
        public View contentView;
        public DialogInfo(Dialog dialog, View contentView) {
            this.dialog = dialog;
            this.contentView = contentView;
        }
    }
    /**
     * One selectable entry. index is passed back to the listener as given, independent of the row
     * position, and an icon of 0 means the row shows no image.
     */
    public static class ItemInfo {
        public int index;
        public String name;
        public int icon;
        public ItemInfo(int index, String name, int icon) {
            this.index = index;
            this.name = name;
            this.icon = icon;
        }
    }

    /**
     * Shows the items as groups of lists; a null entry in {@code list} starts a new group.
     */
    public static DialogInfo showSelectGroupDialog(Context context, List<ItemInfo> list, int alignment, final OnClickListener listener) {
        // A null or empty list shows nothing and returns null, so callers must check the result.
        if (list == null || list.size() <= 0) {
            return null;
        }
        final DialogInfo info = DialogManager.getInstance().showCustomerDialog(context, R.layout.dj_ksing_dialog_choose_group_container, R.style.dj_ksing_MyDialogStyleBottom);
        info.dialog.setCancelable(true);
        Window window = info.dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog spans the display width minus 20dp, leaving a 10dp gap on each side when
        // centered.
        layoutParams.width = DisplayUtils.getDisplayWidth(context) - DisplayUtils.dip2px(context, 20);
        info.dialog.getWindow().setAttributes(layoutParams);
        info.dialog.setCanceledOnTouchOutside(true);

        // Starts with one open group; each null entry closes it and opens a new one, so [A, B,
        // null, C] becomes [[A, B], [C]]. A leading null or two nulls in a row produce an empty
        // group, which still gets its own list and spacer.
        List<List<ItemInfo>> multiList = new ArrayList<>();
        multiList.add(new ArrayList<ItemInfo>());
        for (int i = 0; i < list.size(); i++) {
            ItemInfo itemInfo = list.get(i);
            if (itemInfo == null) {
                multiList.add(new ArrayList<ItemInfo>());
            } else {
                multiList.get(multiList.size() - 1).add(itemInfo);
            }
        }
        ULog.out(multiList);
        // Groups are added in list order, and every group, the last included, is followed by a
        // spacer.
        for (List<ItemInfo> l : multiList) {
            ListView listView = createListView(context, l, alignment, listener, info);
            LinearLayout linearLayout = (LinearLayout) info.contentView;
            linearLayout.addView(listView);
            linearLayout.addView(createSpaceView(context));
        }
        return info;
    }

    /**
     * Builds one group's list and also registers the dialog's cancel listener. With several
     * groups, each call replaces the previous registration with one that calls the same listener.
     */
    private static ListView createListView(Context context, List<ItemInfo> list, int alignment, final OnClickListener listener,
                                           final DialogInfo dialogInfo) {
        ListView listView = (ListView) View.inflate(context, R.layout.dj_ksing_dialog_choose_group_list, null);
        listView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call and convertView is not reused.
                View view = View.inflate(context, R.layout.dj_ksing_dialog_choose_group_dialog_list_item, null);
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_content);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
                TextView textView = (TextView) view.findViewById(R.id.tv_content);
                ItemInfo info = list.get(position);
                textView.setText(info.name);
                // Icon 0 collapses the image with GONE so the text takes its space.
                if (info.icon != 0) {
                    imageView.setImageResource(info.icon);
                } else {
                    imageView.setVisibility(View.GONE);
                }

                // The cast requires ll_content to sit inside a RelativeLayout. If it has no layout
                // params yet, full-size ones are created so the alignment rules have something to
                // attach to.
                RelativeLayout.LayoutParams lytpLayoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                if (lytpLayoutParams == null) {
                    lytpLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                }
                // Alignment 0 pins the content left with a 20px margin, 1 centers it, and 2 pins
                // it right with a 20px margin; any other value adds no rule.
                switch (alignment) {
                    case 0:
                        lytpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        lytpLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        lytpLayoutParams.leftMargin = 20;
                        break;
                    case 1:
                        lytpLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        break;
                    case 2:
                        lytpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lytpLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        lytpLayoutParams.rightMargin = 20;
                        break;
                }
                linearLayout.setLayoutParams(lytpLayoutParams);

                // Picks a background by position so the group reads as one block: a lone row gets
                // the single shape, and three rows get top, center and bottom in that order.
                if (list.size() == 1) {
                    view.setBackgroundResource(R.drawable.dj_ksing_bg_dialog_item_single);
                } else if (position == 0) {
                    view.setBackgroundResource(R.drawable.dj_ksing_bg_dialog_item_top);
                } else if (position == list.size() - 1) {
                    view.setBackgroundResource(R.drawable.dj_ksing_bg_dialog_item_bottom);
                } else {
                    view.setBackgroundResource(R.drawable.dj_ksing_bg_dialog_item_center);
                }
                return view;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list == null ? 0 : list.size();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the ItemInfo back from the adapter so the listener receives its stored
                // index, not the row position. The dismiss() that follows does not fire the cancel
                // listener.
                ItemInfo info = (ItemInfo) adapterView.getAdapter().getItem(position);
                listener.onItemClick(info.index, info.name);
                dialogInfo.dialog.dismiss();
            }
        });
        dialogInfo.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                listener.onCancel();
            }
        });
        return listView;
    }

    /**
     * Full-width blank view, 7dp tall, used as the gap between groups.
     */
    private static View createSpaceView(Context context) {
        View v = new View(context);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 7)));
        return v;
    }
}
