/*
 * Shows bottom-sheet menus built from KMenu lists. The first dialog lays out each menu as a
 * full-width text row with a divider; it opens a fresh dialog for entries with sub-menus and
 * otherwise forwards the tap. The second dialog fills a three-column grid and one or two vertical
 * lists through MyMenuAdapter, and lets the caller's return value keep it open. Both dialogs find
 * the tapped KMenu through the row view's tag, which the click handlers check before acting.
 */
package com.gallavia.ksing.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KMenu;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.ui.view.KNestedScrollView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solrovel.djshow.ui.view.CustomBottomSheetDialog;

import java.util.List;

public class DialogUtil {

    /**
     * menus must be non-null; rows are added in list order, and the dialog is shown before
     * returning.
     */
    public static void showBottomMenuDialog(Context context, final List<KMenu> menus, final View.OnClickListener onClickListener) {

        final CustomBottomSheetDialog dialog = new CustomBottomSheetDialog(context, R.style.dj_ksing_MyDialogStyleBottom);
        View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object o = v.getTag();
                if (o instanceof KMenu) {
                    KMenu menu = (KMenu) o;
                    // An entry with a null or empty sub-menu list is a leaf and goes to the
                    // caller's listener with the row view, whose id and tag are the menu's.
                    // Otherwise the sub-menu opens as a new dialog with the same listener.
                    if (menu.getSubMenu() == null || menu.getSubMenu().size() == 0) {
                        //没有子菜单
                        onClickListener.onClick(v);
                    } else {
                        //有子菜单
                        //需要弹出子菜单
                        List<KMenu> subMenu = menu.getSubMenu();
                        showBottomMenuDialog(context, subMenu, onClickListener);
                    }
                }
                // The current dialog closes after any row tap, including one that opened a
                // sub-menu, so only the new dialog stays on screen.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };

        View dialogC = View.inflate(context, R.layout.dialog_dj_bottom_container, null);
        LinearLayout linearLayout = dialogC.findViewById(R.id.ll_container);
        // Each row gets 16dp padding on all sides and a 1dp divider, both converted to pixels once
        // for the whole loop.
        int margin_length = DisplayUtil.dp2px(context, 16);
        int line_height = DisplayUtil.dp2px(context, 1);

        TypedValue typedValue = new TypedValue();
        // Resolves the theme's selectable background once; its resource id gives every row the
        // standard touch feedback.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        for (KMenu menu : menus) {
            TextView tv = new TextView(context);
            tv.setText(menu.getTitle());
            tv.setTextColor(context.getResources().getColor(R.color.dj_color_707070));
            // A positive selectedColorRes replaces the default grey text colour; 0 or less keeps
            // it.
            if (menu.selectedColorRes > 0) {
                tv.setTextColor(context.getResources().getColor(menu.selectedColorRes));
            }
            tv.setPadding(margin_length, margin_length, margin_length, margin_length);
            tv.setGravity(Gravity.CENTER);
            // Setting the view id to the menu id lets the listener tell rows apart with v.getId().
            tv.setId(menu.getId());
            tv.setOnClickListener(onItemClickListener);
            tv.setTag(menu);
            tv.setBackgroundResource(typedValue.resourceId);
            linearLayout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            View line = LayoutInflater.from(context).inflate(com.gallavia.base.R.layout.dj_base_layout_horizontal_divider_30p, null);
            line.setBackgroundResource(com.gallavia.base.R.color.dj_base_color_80111111);
            linearLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, line_height));
        }
        // The cancel button only dismisses; it does not call the caller's listener.
        dialogC.findViewById(com.gallavia.yage.push.R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogC);
        dialog.show();
    }

    /**
     * Top menus fill a 3-column grid and middle menus a vertical list with dividers. Bottom menus
     * fill a second such list only when that list is non-empty.
     */
    public static void showAudioPlayerBottomMenuDialog(Context context, final List<KMenu> topMenus,
                                                       final List<KMenu> middleMenus, final List<KMenu> bottomMenus, final OnReturnListener onClickListener) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.dj_ksing_MyDialogStyleBottom);

        View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays false when the tapped view carries no KMenu, so such a tap always closes
                // the dialog.
                boolean isokClose = false;
                Object o = v.getTag();
                if (o instanceof KMenu) {
                    // a true result keeps the dialog open
                    isokClose = onClickListener.onClick(v);
                }
                if (dialog.isShowing()) {
                    if (!isokClose) {
                        dialog.dismiss();
                    }
                }
            }
        };

        View dialogC = View.inflate(context, R.layout.dialog_dj_bottom_audio_player_container, null);

        RecyclerView topRecyclerView = dialogC.findViewById(R.id.rl_menu_container);
        MyMenuAdapter menuAdapter = new MyMenuAdapter(topMenus, onItemClickListener, R.layout.dialog_dj_menu_item);
        topRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        topRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off in each list so the enclosing scroll view handles all
        // scrolling.
        topRecyclerView.setNestedScrollingEnabled(false);
        topRecyclerView.setHasFixedSize(true);
        topRecyclerView.setAdapter(menuAdapter);

        //加菜单
        RecyclerView middleRecyclerView = dialogC.findViewById(R.id.rl_menu_container_middle);
        menuAdapter = new MyMenuAdapter(middleMenus, onItemClickListener, R.layout.dialog_dj_menu_horizontal_item, true);
        middleRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        middleRecyclerView.setItemAnimator(new DefaultItemAnimator());
        middleRecyclerView.setNestedScrollingEnabled(false);
        middleRecyclerView.setHasFixedSize(true);
        middleRecyclerView.setAdapter(menuAdapter);

        //加菜单
        if (bottomMenus != null && bottomMenus.size() > 0) {
            KNestedScrollView scrollView = dialogC.findViewById(R.id.kscroll_view);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            lp.height = DisplayUtil.dp2px(App.getInstance(), 300);
            scrollView.setLayoutParams(lp);

            RecyclerView recyclerView = dialogC.findViewById(R.id.rl_menu_container_bottom);
            recyclerView.setVisibility(View.VISIBLE);
            menuAdapter = new MyMenuAdapter(bottomMenus, onItemClickListener, R.layout.dialog_dj_menu_horizontal_item, true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(menuAdapter);
        }

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        dialog.setContentView(dialogC);
        dialog.show();
    }

    /**
     * Returning true keeps the audio player menu open after a tap; false closes it.
     */
    public interface OnReturnListener {
        boolean onClick(View v);
    }

    /**
     * Binds KMenu rows with a row layout chosen per instance; a null list counts as zero items.
     */
    public static class MyMenuAdapter extends RecyclerView.Adapter<MyMenuViewHolder> {
        private List<KMenu> list;
        private View.OnClickListener onClickListener;
        private int resLayout;
        private boolean hasBottomLine = false;

        public MyMenuAdapter(List<KMenu> list, View.OnClickListener onClickListener, int res) {
            this.list = list;
            this.onClickListener = onClickListener;
            this.resLayout = res;
        }

        public MyMenuAdapter(List<KMenu> list, View.OnClickListener onClickListener, int res, boolean hasLine) {
            this(list, onClickListener, res);
            this.hasBottomLine = hasLine;
        }

        @NonNull
        @Override
        public MyMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int pos = list.size();
            return new MyMenuViewHolder(View.inflate(parent.getContext(), resLayout, null), pos);
        }

        @Override
        public void onBindViewHolder(@NonNull MyMenuViewHolder holder, int position) {
            KMenu menu = list.get(position);
            holder.imageView.setImageResource(menu.getIconSelector());
            // Bit 0 of showType controls the red dot: showType 3 shows it and 2 hides it.
            // INVISIBLE keeps the dot's space in the layout.
            holder.tv_red_point.setVisibility((menu.showType & 1) != 0 ? View.VISIBLE : View.INVISIBLE);
            holder.textView.setText(menu.getTitle());


            // With hasBottomLine and 4 items, rows 0 to 2 show the divider and row 3 hides it;
            // without hasBottomLine no row shows one.
            if (hasBottomLine && position == list.size() - 1) {
                holder.view_bottom_line.setVisibility(View.INVISIBLE);
            } else if (hasBottomLine && position < list.size() - 1) {
                holder.view_bottom_line.setVisibility(View.VISIBLE);
            } else {
                holder.view_bottom_line.setVisibility(View.INVISIBLE);
            }
            // The tag carries the KMenu so the dialog's click handler can pass it through the
            // instanceof check.
            holder.itemView.setTag(menu);
            holder.itemView.setOnClickListener(onClickListener);
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }
    }

    /**
     * Holds one menu row's views; ButterKnife fills them through the generated binding class.
     */
    public static class MyMenuViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_menu_icon)
        public ImageView imageView;
        @BindView(R.id.tv_menu_title)
        public TextView textView;
        @BindView(R.id.view_bottom_line)
        public View view_bottom_line;
        @BindView(R.id.tv_red_point)
        public TextView tv_red_point;

        public MyMenuViewHolder(View itemView, int pos) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
