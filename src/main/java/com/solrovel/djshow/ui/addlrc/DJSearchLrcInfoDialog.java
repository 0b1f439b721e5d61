/*
 * Builds and shows a non-cancel-on-outside-touch dialog with a song's name, singer and lyric text.
 * The constructor inflates and binds the layout and creates the AlertDialog immediately, and
 * show() only displays it. Confirm passes the lyric text and the dialog to a listener, while the
 * cancel icon just dismisses.
 */
package com.solrovel.djshow.ui.addlrc;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.net.resp.RespBody;

public class DJSearchLrcInfoDialog {
    private OnClickListener mOnClickListener;

    private Activity context;
    private AlertDialog mDialog;
    private RespBody.DJGetSearchLrcListBean.SearchLrcBean searchLrcBean;

    @BindView(R.id.song_name_tv)
    TextView songNameTv;
    @BindView(R.id.song_author_tv)
    TextView songAuthorTv;
    @BindView(R.id.et_add_content)
    TextView tvAddContent;
    @BindView(R.id.tv_ensure)
    TextView tvEnsure;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;


    /**
     * Receives the lyric text shown in the dialog together with the dialog itself. Confirm does
     * not dismiss on its own, so the implementer must.
     */
    public interface OnClickListener {
        void onSureListener(String context, AlertDialog mDialog);
    }

    /**
     * The bean must be non-null, because initView reads its name and singername during
     * construction.
     */
    public DJSearchLrcInfoDialog(Activity context, String songInfo,RespBody.DJGetSearchLrcListBean.SearchLrcBean bean, OnClickListener listener) {
        this.context = context;
        this.mOnClickListener = listener;
        this.searchLrcBean = bean;
        initView(songInfo);

    }

    private void initView(final String songInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dj_DJCopyUsbDialog);
        View view = LinearLayout.inflate(context, R.layout.dj_dialog_search_lrc_info, null);
        // Binding has to run before the setText calls below, because they use the bound fields.
        ButterKnife.bind(this, view);

        songNameTv.setText(searchLrcBean.name);
        songAuthorTv.setText(searchLrcBean.singername);

        tvAddContent.setText(songInfo);

        // The click handlers read mDialog when clicked, so they still see the dialog created after
        // them.
        tvEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onSureListener(songInfo, mDialog);
                }
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        builder.setView(view);
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Skips showing if the host activity is finishing or the dialog is already visible, so
     * repeated calls are harmless.
     */
    public void show() {
        if (!context.isFinishing()) {
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

}
