/*
 * Renders MainGameBean entries as game cards, each with an image loaded through GlideApp, a title
 * and a description. upData replaces the whole list and redraws all rows. Tapping a card, once the
 * login check passes, copies the bean's fields into a GuangChang.Item and opens it through
 * UIUtils.GuangChangItemEntry.
 */
package com.garretra.kshare.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.UIUtils;

import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.SessionUtil;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.GuangChang;

import java.util.ArrayList;

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameViewHolder> {
    private Activity mActivity;
    /**
     * The adapter's own list: upData copies the caller's elements into it, so later changes to the
     * caller's list do not reach the adapter.
     */
    private ArrayList<RespBody.MainGames.MainGameBean> gameBeans = new ArrayList<>();

    public GameListAdapter(Activity activity) {
        this.mActivity = activity;
    }

    public class GameViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.game_image_iv)
        public ImageView game_image_iv;
        @BindView(R.id.game_name)
        public TextView game_name;
        @BindView(R.id.desc)
        public TextView desc;
        @BindView(R.id.online_num_tv)
        public TextView online_num_tv;

        public GameViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields below through the generated GameViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_game, null);
        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, int position) {
        final RespBody.MainGames.MainGameBean mainGameBean = gameBeans.get(position);
        GlideApp.with(mActivity).load(mainGameBean.getImage()).into(holder.game_image_iv);
        holder.game_name.setText(mainGameBean.getTitle());

        if (!TextUtils.isEmpty(mainGameBean.getFollow_play_count())) {
            holder.online_num_tv.setText(mainGameBean.getFollow_play_count() + "位好友在玩");
            holder.online_num_tv.setVisibility(View.GONE);
        } else {
            holder.online_num_tv.setVisibility(View.GONE);
        }

        holder.desc.setText(mainGameBean.getDesc());

        // A new listener is set on each bind and captures this position's bean, so a recycled
        // holder opens the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is opened unless SessionUtil.isLogin returns true.
                if (SessionUtil.isLogin(mActivity, true)) {
                    GuangChang.Item item = new GuangChang.Item();
                    item.title = mainGameBean.getTitle();
                    item.description = mainGameBean.getDesc();
                    item.image = mainGameBean.getImage();
                    item.datatype = mainGameBean.getData_type();
                    item.access_type = mainGameBean.getAccess_type();
                    // Only the exact string "1" gives true; null, "0" or any other value gives
                    // false.
                    item.showTitle = "1".equals(mainGameBean.getShowtitle());
                    item.url = mainGameBean.getUrl();
                    UIUtils.GuangChangItemEntry(mActivity, item, true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gameBeans.size();
    }

    /**
     * Clears the list before adding, so a null argument would make addAll throw after the old
     * items are already gone; notifyDataSetChanged then rebinds every row.
     */
    public void upData(ArrayList<RespBody.MainGames.MainGameBean> news) {
        gameBeans.clear();
        gameBeans.addAll(news);
        notifyDataSetChanged();
    }
}
