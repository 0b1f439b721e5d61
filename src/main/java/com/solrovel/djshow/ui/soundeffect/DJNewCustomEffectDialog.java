/*
 * Shows a dialog at the bottom of the screen, as wide as the display, that lists the user's custom
 * sound effects under a leading add row, and reports each tap to the caller's listener. The
 * constructor reads the custom effect list from DJSoundEffectManager and builds the dialog once.
 * After that, show can be called again whenever the dialog is not already visible. Adapter
 * position 0 is always the add row, and position n maps to list index n-1, so the item count is
 * the list size plus one. The listener receives the dialog itself and decides whether to dismiss
 * it.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.app.Activity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import java.util.List;

public class DJNewCustomEffectDialog {
    private Activity context;
    /**
     * Read once in the constructor. The adapter indexes it with an offset of one because of the
     * add row.
     */
    private List<DJSoundEffectBean> mCustomEffectList;
    private AlertDialog mDialog;
    private CustomEffectAdapter adapter;
    private OnClickListener mOnClickListener;

    @BindView(R.id.dialog_main_rv)
    RecyclerView dialogMainRv;

    public DJNewCustomEffectDialog(@NonNull Activity context, OnClickListener onClickListener) {
        this.context = context;
        this.mOnClickListener = onClickListener;
        // This must run before initView, because the adapter counts this list as soon as it is
        // attached.
        mCustomEffectList = DJSoundEffectManager.getInstance().getCustomEffectList();
        initView();
    }

    private void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dj_DJCopyUsbDialog);
        View root = LinearLayout.inflate(context, R.layout.dj_dialog_new_custom_effect, null);
        // The bind must happen before dialogMainRv is used below.
        ButterKnife.bind(this, root);
        builder.setView(root);

        adapter = new CustomEffectAdapter();
        dialogMainRv.setLayoutManager(new LinearLayoutManager(context));
        dialogMainRv.setAdapter(adapter);
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(true);
    }

    public void show() {
        // Showing a window for a finishing activity is skipped.
        if(context.isFinishing()) return;
        // This also prevents a second show call from stacking on a dialog that is already visible.
        if(mDialog==null || mDialog.isShowing()) return;

        mDialog.show();
        // Gravity and width are applied after show, once the dialog window exists, which pins the
        // dialog to the bottom edge.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)mDialog.getWindow().getAttributes();
        // The width is the display width in pixels, so on a display 1080 pixels wide the dialog
        // becomes 1080 pixels wide.
        layoutParams.width = display.getWidth();
        mDialog.getWindow().setAttributes(layoutParams);
    }

    private static class CustomEffectHolder extends RecyclerView.ViewHolder{
        TextView tv_name;
        ImageView iv_plus;

        public CustomEffectHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_plus = itemView.findViewById(R.id.iv_plus);
        }
    }

    public class CustomEffectAdapter extends RecyclerView.Adapter<CustomEffectHolder>{

        @NonNull
        @Override
        public CustomEffectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CustomEffectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_new_custom_effect, null));
        }

        @Override
        public void onBindViewHolder(@NonNull CustomEffectHolder holder, int position) {
            // Row 0 always exists, so an empty custom list still shows one add row.
            if(position == 0){
                holder.iv_plus.setVisibility(View.VISIBLE);
                holder.tv_name.setText("新增预设");

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnClickListener.onNewEffect(mDialog);
                    }
                });
            }else{
                // Row positions are one ahead of list indexes, so position 3 reads list index 2.
                DJSoundEffectBean bean = mCustomEffectList.get(position - 1);
                holder.iv_plus.setVisibility(View.GONE);
                holder.tv_name.setText(bean.name);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives the same bean object that is held in the list.
                        mOnClickListener.onReplaceEffect(mDialog, bean);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the add row. An empty list gives 1 and a list of four gives 5.
            return mCustomEffectList.size() + 1;
        }
    }

    public interface OnClickListener{
        void onNewEffect(AlertDialog dialog);
        void onReplaceEffect(AlertDialog dialog, DJSoundEffectBean dealBean);
    }
}
