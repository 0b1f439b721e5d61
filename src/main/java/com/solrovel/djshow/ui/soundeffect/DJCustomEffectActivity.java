/*
 * Shows the custom effects held by DJSoundEffectManager in a RecyclerView and keeps an empty-state
 * label in step with them. The adapter holds no copy: every count and bind goes through effects(),
 * which asks the manager again, so the rows always reflect the manager's list as it stands. A tap
 * hands the effect to the manager and leaves the screen. A long press opens a confirm dialog whose
 * confirm path deletes through the manager, then refreshes the rows and the empty label.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.gallavia.yage.utils.DialogUtil;
import com.solrovel.djshow.utils.CheckUtil;

import java.util.List;

/**
 * The user's saved custom sound effects. Tapping one turns it on and closes the screen; a long
 * press offers to delete it. The list is DJSoundEffectManager's own, so deletions are stored there.
 */
public class DJCustomEffectActivity extends BaseSwipeBackActivity {

    RecyclerView mainRv;
    TextView emptyTv;

    private CustomEffectAdapter adapter;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, DJCustomEffectActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views below are looked up right after super.onCreate, so the layout named by
        // getContentView has to be in place by then.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("自定义音效");
        // The back arrow routes to this activity's onClick, which finishes the screen.
        findViewById(R.id.iv_back).setOnClickListener(this);
        mainRv = findViewById(R.id.main_rv);
        emptyTv = findViewById(R.id.tv_empty);

        adapter = new CustomEffectAdapter();
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        // Sets the empty label for the first list; after this only a confirmed deletion calls it
        // again.
        refreshEmpty();
    }

    /**
     * Fetched fresh on each call rather than cached, so the item count, the bound rows and the
     * empty check all see the manager's current list.
     */
    private List<DJSoundEffectBean> effects() {
        return DJSoundEffectManager.getInstance().getCustomEffectList();
    }

    private void refreshEmpty() {
        // CheckUtil.isEmpty counts a null list as empty too, so the label also shows when the
        // manager returns no list at all.
        emptyTv.setVisibility(CheckUtil.isEmpty(effects()) ? View.VISIBLE : View.GONE);
    }

    private void useEffect(DJSoundEffectBean bean) {
        // Starts the effect before finishing; the toast text is a fixed prefix followed by
        // bean.name.
        DJSoundEffectManager.getInstance().startEffect(bean);
        ToastUtil.toast(this, "已使用音效：" + bean.name);
        finish();
    }

    private void deleteEffect(final DJSoundEffectBean bean) {
        DialogUtil.showDJConfirmDialog(this, "取消", "删除", "", "确定删除音效“" + bean.name + "”吗？",
                new DialogUtil.OnSubmitListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The adapter re-reads the list after this removal, so it must be told the
                        // whole data set changed; without that the RecyclerView would keep stale
                        // rows and bind positions against the shorter list.
                        DJSoundEffectManager.getInstance().removeCustonEffect(bean);
                        adapter.notifyDataSetChanged();
                        // Removing the last effect turns the empty label visible here.
                        refreshEmpty();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_custom_effect;
    }

    private static class CustomEffectHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_plus;

        CustomEffectHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_plus = itemView.findViewById(R.id.iv_plus);
        }
    }

    private class CustomEffectAdapter extends RecyclerView.Adapter<CustomEffectHolder> {

        @NonNull
        @Override
        public CustomEffectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CustomEffectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_new_custom_effect, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CustomEffectHolder holder, int position) {
            // position indexes the live manager list, which is why every change to that list has
            // to reach the adapter before the next bind.
            final DJSoundEffectBean bean = effects().get(position);
            // Every row in this list hides the iv_plus icon.
            holder.iv_plus.setVisibility(View.GONE);
            holder.tv_name.setText(bean.name);
            DJSoundEffectBean cur = DJSoundEffectManager.getInstance().getCurEffectBean();
            // Marks the row whose id equals the current effect's id. No current effect, or one
            // with a null id, leaves every row unselected; for example, a current id of "7"
            // selects only the row whose bean.id is "7".
            holder.tv_name.setSelected(cur != null && cur.id != null && cur.id.equals(bean.id));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    useEffect(bean);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    deleteEffect(bean);
                    // Returning true consumes the long press, so the tap listener does not also
                    // run and apply the effect.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            List<DJSoundEffectBean> list = effects();
            // A null list from the manager yields zero rows instead of a NullPointerException.
            return list == null ? 0 : list.size();
        }
    }
}
