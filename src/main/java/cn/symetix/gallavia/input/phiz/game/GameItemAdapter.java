/*
 * Shows each game as an icon tile in a recycler list and handles taps on it. A game whose resource
 * the helper reports as local posts a GameMsg with its bracketed name on the default EventBus; any
 * other game starts a download into a temp file. The inner callback toggles the tapped row's
 * progress bar and download badge, and on success redraws the list. Only the latest callback is
 * kept in a field, and onDestory stops the helper and unregisters that callback.
 */
package cn.symetix.gallavia.input.phiz.game;

import android.content.Context;
import android.widget.ImageView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.BaseRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.RoomGameMsg;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

class GameItemAdapter extends BaseRecyclerAdapter<RoomGameMsg.Game> {
    private RoomGameHelper helper = new RoomGameHelper();
    private MyFileCallBack callBack;
    GameItemAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }
    @Override
    public void bindData(RecyclerViewHolder holder, RoomGameMsg.Game item, final int position) {
        GlideApp.with(getContext()).load(item.icon).into((ImageView) holder.getView(R.id.iv_icon));
        boolean localexist = helper.isDownload(item, false);
        // The progress bar is hidden on every bind because a recycled holder may still show it
        // from an earlier row.
        holder.setVisible(R.id.pb, false);
        holder.setVisible(R.id.iv_download, !localexist);
        holder.setOnClickListener(R.id.iv_icon, (view) -> {
            // The tap re-checks with the helper instead of reusing localexist, so a download
            // finished after binding counts as local.
            if (helper.isDownload(item, true))
                EventBus.getDefault().post(new GameMsg("[" + item.name + "]"));
            else {
                beginDownload(item, holder);
            }
        });
    }
    private void beginDownload(RoomGameMsg.Game item, RecyclerViewHolder holder) {
        File file = RoomGameHelper.generateLocalTempPath(item.name);
        // With no temp path, no download starts and the row stays unchanged.
        if (file == null)
            return;
        // Each tap overwrites this field, so onDestory unregisters only the latest callback.
        this.callBack  = new MyFileCallBack(file.getParent(), file.getName(), item, holder);
        helper.beginDownload(item, file, callBack);
    }

    public void onDestory() {
        helper.onDestory();
        helper.getDownloadHelper().unregistListener(callBack);
    }
    private class MyFileCallBack extends RoomGameHelper.GameResourceCallBack {
        RecyclerViewHolder holder;
        MyFileCallBack(String destFileDir, String destFileName, RoomGameMsg.Game downloadGame, RecyclerViewHolder holder) {
            super(destFileDir, destFileName, downloadGame);
            this.holder = holder;
        }
        public void onBefore(okhttp3.Request request, int id) {
            super.onBefore(request, id);
            holder.setVisible(R.id.pb, true);
            holder.setVisible(R.id.iv_download, false);
        }
        /**
         * The badge comes back so the user can tap again to retry.
         */
        public void onError(Call call, Exception e, int id) {
            holder.setVisible(R.id.pb, false);
            holder.setVisible(R.id.iv_download, true);
        }

        public void onResponse(File file, int id) {
            super.onResponse(file, id);
            // A full refresh rebinds every row, so each badge is recomputed from the files now on
            // disk.
            GameItemAdapter.this.notifyDataSetChanged();
        }
    }
}
