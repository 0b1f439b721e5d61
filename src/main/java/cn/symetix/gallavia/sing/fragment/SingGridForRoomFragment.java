/*
 * Shows a horizontal row of shortcut entries (DJ, singers, categories, picked songs, chorus) for
 * use in a room, each opening another screen when tapped. The items come from three parallel
 * arrays matched by index, and their action numbers 1 to 5 select the branch in the adapter's
 * click callback. Each item is one 4.5th of the screen width, so about four and a half fit across.
 * After wiring, initData starts a room-specific square data request with no listener attached
 * here.
 */
package cn.symetix.gallavia.sing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.main.BanzouCategoryActivity;
import cn.symetix.gallavia.sing.adapter.SingGridItemAdapter;
import cn.symetix.gallavia.songstudio.DownloadedSongFragmentActivity;
import cn.symetix.gallavia.songstudio.HeChangFragmentActivity;
import cn.symetix.gallavia.songstudio.VodCategorySingerClassActivity;

import com.gallavia.yage.ui.BaseActivity;
import com.gallavia.yage.ui.DownloadSongActivity;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.SingSquare;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 唱歌页：房间用的 grid 栏目
 */
public class SingGridForRoomFragment extends Fragment implements View.OnClickListener {

    private View mContainer;
    private SingSquare singSquare;
    /**
     * gridItemImages, gridItemTexts and gridItemActions describe one item per index, so all three
     * must keep the same order and length.
     */
    private final int[] gridItemImages = {R.drawable.search_activity_head_dj_icon, R.drawable.search_activity_head_geshou_icon,
            R.drawable.icon_category, R.drawable.search_activity_head_yidian_icon, R.drawable.search_activity_head_hechang_icon};

    private final String[] gridItemTexts = {"DJ", "歌手", "分类", "已点", "合唱"};
    /**
     * These numbers are the keys matched by the switch in onItemClick.
     */
    private final int[] gridItemActions = {1, 2, 3, 4, 5};
    private SingGridItemAdapter mGridAdapter;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContainer = inflater.inflate(R.layout.frag_sing_grid_for_room, null);
        ButterKnife.bind(this, mContainer);
        // One item per 4.5th of the screen, e.g. a 1080px screen gives 240px items.
        int width = (int) (UIUtil.getInstance().getmScreenWidth() / 4.5);
        List<SingGridItemAdapter.GridItemAction> list = new ArrayList<>();
        // With all three arrays holding five entries, the loop builds five items in array order.
        for (int i = 0; i < gridItemImages.length || i < gridItemTexts.length || i < gridItemActions.length; i++) {
            SingGridItemAdapter.GridItemAction action = new SingGridItemAdapter.GridItemAction(gridItemActions[i], gridItemImages[i], gridItemTexts[i]);
            list.add(action);
        }
        mGridAdapter = new SingGridItemAdapter(getContext(), list, width);
        mGridAdapter.setItemClick(new SingGridItemAdapter.GridItemClick() {
            @Override
            public void onItemClick(int action) {
                // The action value is the number given to GridItemAction for the tapped item.
                switch (action) {
                    case 1: //DJ
                        BaseActivity.open(getActivity(), DownloadSongActivity.class);
                        break;
                    case 2: //歌手
                        MobclickAgent.onEvent(getActivity(), "UIuserSong");
                        // Builds a GuangChang category item with a fixed request URL and the title
                        // "歌手", then opens the singer category screen with it.
                        GuangChang item = new GuangChang(true);
                        item.mItem = new GuangChang.Item();
                        item.mItem.url = "http://api.sing.example/apiv5/category/addup.php?id=0&url=http%3A%2F%2Fapi.sing.example%2Fapiv5%2Fcategory%2Fsub.php";
                        item.mTitle = "歌手";
                        VodCategorySingerClassActivity.launch(getActivity(), item);
                        break;
                    case 3: //分类
                        BanzouCategoryActivity.launch(getContext());
                        break;
                    case 4: //已点
                        MobclickAgent.onEvent(getActivity(), "UIyidianBanzou");
                        // When downloads are pending, the shared counter is reset to zero, the
                        // badge is updated and "update_download_notify_broadcast" is sent; the
                        // downloaded-songs screen opens in every case.
                        if (KShareApplication.downingSongCount > 0 && getActivity() != null) {
                            KShareApplication.downingSongCount = 0;
                            KShareUtil.setNumUpIcon(KShareApplication.downingSongCount, (TextView) mContainer.findViewById(R.id.notify_count_middle_2));
                            getActivity().sendBroadcast(new Intent("update_download_notify_broadcast"));
                        }
                        DownloadedSongFragmentActivity.launch(getActivity());
                        break;
                    case 5: //合唱
                        MobclickAgent.onEvent(getActivity(), "UIaddHechang");
                        HeChangFragmentActivity.launch(getActivity());
                        break;
                }
            }
        });

        // A horizontal LinearLayoutManager turns the items into one scrolling row rather than a
        // grid.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mGridAdapter);

        initData();
        return mContainer;
    }

    private void initData() {
        singSquare = new SingSquare();
        // The cache policy is set before getDataForRoom starts the request.
        singSquare.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
        singSquare.getDataForRoom();
    }

    /**
     * Empty; taps are handled by the adapter's GridItemClick callback, not this listener.
     */
    @Override
    public void onClick(View v) {
    }

}
