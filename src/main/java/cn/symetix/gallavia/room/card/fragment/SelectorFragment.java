package cn.symetix.gallavia.room.card.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shows a single-choice list of SelectorItems under a title. Picking one finishes the hosting
 * activity with RESULT_OK and the command and the picked item as its result.
 */
public class SelectorFragment extends Fragment {

    /**
     * EXTRA_CMD is used both in the arguments and in the result intent, so the caller learns which
     * setting was picked.
     */
    public static final String EXTRA_CMD = "selector_cmd";
    public static final String EXTRA_TITLE = "selector_title";
    public static final String EXTRA_ITEMS = "selector_items";
    public static final String EXTRA_RESULT = "selector_result";

    /**
     * One choice: its position in the list, the text shown (name), the value it stands for, and
     * whether it is the current choice. tag is for the caller.
     */
    public static class SelectorItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public int pos;
        public String name;
        public String value;
        public boolean isSelected;
        /**
         * Must be serializable or null whenever the item is put in a Bundle or an Intent.
         */
        public Object tag;

        public SelectorItem() {
        }

        public SelectorItem(int pos, String name, String value) {
            this.pos = pos;
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return "SelectorItem{pos=" + pos + ", name='" + name + "', value='" + value + "', isSelected=" + isSelected + "}";
        }
    }

    private int cmd;

    /**
     * cmd comes back unchanged with the pick; SettingCode passes its ordinal here. The list and
     * its items travel as a Serializable.
     */
    public static SelectorFragment newInstance(int cmd, String title, ArrayList<SelectorItem> items) {
        SelectorFragment fragment = new SelectorFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_CMD, cmd);
        args.putString(EXTRA_TITLE, title);
        args.putSerializable(EXTRA_ITEMS, items);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same dp-to-pixel conversion as the dispatcher, dropping the fraction.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing arguments give cmd 0, no title and no rows. cmd is read here, before any row can
        // be clicked.
        Bundle args = getArguments();
        cmd = args == null ? 0 : args.getInt(EXTRA_CMD);
        String title = args == null ? null : args.getString(EXTRA_TITLE);
        ArrayList<SelectorItem> items = args == null ? null : (ArrayList<SelectorItem>) args.getSerializable(EXTRA_ITEMS);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));

        ScrollView scroll = new ScrollView(getContext());
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (items != null) {
            for (final SelectorItem item : items) {
                TextView row = new TextView(getContext());
                // Every item with isSelected set is marked and shown in red; nothing here limits
                // that to one item.
                row.setText(item.isSelected ? item.name + "  \u2713" : item.name);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                row.setTextColor(item.isSelected ? Color.RED : Color.BLACK);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(16), 0, dp(16), 0);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(item);
                    }
                });
                list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
            }
        }
        return root;
    }

    /**
     * A click while detached does nothing. The pick goes back as the hosting activity's result,
     * then the activity closes.
     */
    private void select(SelectorItem item) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_CMD, cmd);
        data.putExtra(EXTRA_RESULT, item);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
