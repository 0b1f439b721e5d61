/*
 * Shows the game list in a vertical RecyclerView inside a pull-to-refresh layout, fed by
 * MainGamePresenter. onActivityCreated sizes the status-bar placeholder, wires the list and the
 * refresh listener, and then creates the presenter, attaches this fragment as its UI and requests
 * the first load. Each resume and each pull-to-refresh calls refresh() again. The presenter
 * answers through onItemDatas, which ends the refresh animation and replaces the adapter's items.
 */
package com.gallavia.yage.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.gallavia.blackbeauty.main.presenter.MainGamePresenter;
import cn.gallavia.blackbeauty.main.presenter.view.MainGameUI;
import cn.symetix.gallavia.R;

import com.gallavia.base.net.resp.RespBody;
import com.garretra.kshare.adapter.GameListAdapter;
import com.garretra.kshare.utils.UIUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class MainGameListFragment extends RefreshBaseFragment implements OnRefreshListener, MainGameUI {


    @BindView(R.id.main_rv)
    public RecyclerView main_rv;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    public SmartRefreshLayout refresh_layout;
    @BindView(R.id.statusbar_placeholder_vm)
    public View statusBarView;
    private GameListAdapter gameListAdapter;

    public MainGameListFragment() {
    }


    public static MainGameListFragment getInstance() {
        return new MainGameListFragment();
    }

    /**
     * Stays null until initData runs, which is why onResume checks it before refreshing.
     */
    private MainGamePresenter mainGamePresenter;

    @Override
    public void onResume() {
        super.onResume();

        if (this.mainGamePresenter != null)
            mainGamePresenter.refresh();

    }

    public int getContentView() {
        return R.layout.fragment_main_game;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setStatusBarHight();
        initView();
        initData();
    }

    private void setStatusBarHight() {
        int statusBarHeight = UIUtil.getInstance().getStatusBarHeight();
        // A height of zero or less leaves the placeholder at its layout height.
        if (statusBarHeight > 0) {
            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            statusBarView.setLayoutParams(layoutParams);
        }
    }

    private void initView() {
        refresh_layout.setOnRefreshListener(this);//刷新监听
        gameListAdapter = new GameListAdapter(getActivity());
        main_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        main_rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Both sizes are converted to pixels once, when the decoration is created, and not on
            // every layout pass.
            private int dp24 = UIUtil.getInstance().dp2px(24);
            private int dp65 = UIUtil.getInstance().dp2px(65);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                final int position = parent.getChildAdapterPosition(view);
                // The first item gets an extra 65dp top offset. Every item gets 24dp on the left,
                // right and bottom, so items 0 and 1 end up 24dp apart. A view without an adapter
                // position (-1) takes the else branch.
                if (position == 0) outRect.set(dp24, dp65, dp24, dp24);
                else outRect.set(dp24, 0, dp24, dp24);
            }
        });
        main_rv.setAdapter(gameListAdapter);
    }

    private void initData() {
        // The UI is attached before refresh() so that the response callbacks reach this fragment.
        mainGamePresenter = new MainGamePresenter(getActivity());
        mainGamePresenter.setUIImpletation(this);
        mainGamePresenter.onCreate();
        mainGamePresenter.refresh();

    }


    @Override
    public void onItemDatas(RespBody.MainGames mainGames) {
        refresh_layout.finishRefresh();
        // Passes only the result list; the adapter clears its own copy before adding these items.
        gameListAdapter.upData(mainGames.result);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mainGamePresenter.refresh();
    }

    @Override
    public void onError(String message) {
        // The only reaction to an error is to stop the refresh animation, so the list keeps its
        // current contents.
        refresh_layout.finishRefresh();

    }

    @Override
    public void onFaild(org.dortevel.fastapi.model.Error error) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
