/*
 * Shows six entry points on the singing head page; each parent view opens another screen and then
 * logs a visit under its title. The layout is inflated and bound in onCreate, listeners are
 * attached and a square data request starts, and onCreateView returns that same view. onResume
 * redraws the pending-download badge from the shared counter KShareApplication.downingSongCount,
 * which the "已点" entry clears.
 */
package cn.symetix.gallavia.sing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.climax.activity.SearchClimaxActivity;
import cn.symetix.gallavia.main.BanzouCategoryActivity;
import cn.symetix.gallavia.songstudio.DownloadedSongFragmentActivity;
import cn.symetix.gallavia.songstudio.HeChangFragmentActivity;
import cn.symetix.gallavia.songstudio.VodCategorySingerClassActivity;
import cn.symetix.gallavia.umeng.VisitRecoder;
import cn.symetix.gallavia.utils.RoomUtil;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SingSquare;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.KShareUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 唱歌页：grid 栏目
 */
public class SingGridFragment extends Fragment implements View.OnClickListener {

    private View mContainer;
    private SingSquare singSquare;
    @BindView(R.id.ll_climax_parent)
    public View ll_climax_parent;
    @BindView(R.id.ll_category_parent)
    public View ll_category_parent;
    @BindView(R.id.ll_hechang_parent)
    public View ll_hechang_parent;
    @BindView(R.id.ll_yidian_parent)
    public View ll_yidian_parent;
    @BindView(R.id.ll_geshou_parent)
    public View ll_geshou_parent;
    @BindView(R.id.ll_qingchang_parent)
    public View ll_qingchang_parent;

    /**
     * Badge showing the pending-download count, redrawn in onResume and when "已点" clears the
     * count.
     */
    @BindView(R.id.notify_count_middle_2)
    public Button notify_count_middle_2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating in onCreate lets ButterKnife.bind and initListener run before the view is
        // handed out by onCreateView.
        mContainer = View.inflate(getContext(), R.layout.frag_sing_grid, null);
        ButterKnife.bind(this, mContainer);
        initListener();
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return mContainer;
    }

    /**
     * All six entries go to this fragment's onClick, which picks the branch by view id.
     */
    private void initListener() {
        ll_geshou_parent.setOnClickListener(this);
        ll_yidian_parent.setOnClickListener(this);
        ll_category_parent.setOnClickListener(this);
        ll_hechang_parent.setOnClickListener(this);
        ll_qingchang_parent.setOnClickListener(this);
        ll_climax_parent.setOnClickListener(this);
    }

    private void initData() {
        singSquare = new SingSquare();
        // The cache policy is set before getData starts the request.
        singSquare.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
        singSquare.getData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a count changed on another screen is shown when the user comes
        // back.
        KShareUtil.setNumUpIcon(KShareApplication.downingSongCount, notify_count_middle_2);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Stays empty for the climax entry, which sets no title, so that tap is logged with an
        // empty page title.
        String pageTitle = "";
        switch (id) {
            // Builds a GuangChang category item with a fixed request URL and the title "歌手", then
            // opens the singer category screen with it.
            case R.id.ll_geshou_parent:
                pageTitle = "歌手";
                MobclickAgent.onEvent(getActivity(), "UIuserSong");
                GuangChang item = new GuangChang(true);
                item.mItem = new GuangChang.Item();
                item.mItem.url = "http://api.sing.example/apiv5/category/addup.php?id=0&url=http%3A%2F%2Fapi.sing.example%2Fapiv5%2Fcategory%2Fsub.php";
                item.mTitle = "歌手";
                VodCategorySingerClassActivity.launch(getActivity(), item);
                break;
            case R.id.ll_yidian_parent:
                pageTitle = "已点";
                MobclickAgent.onEvent(getActivity(), "UIyidianBanzou");
                // When downloads are pending, the shared counter is reset to zero, the badge is
                // updated and "update_download_notify_broadcast" is sent; the downloaded-songs
                // screen opens in every case.
                if (KShareApplication.downingSongCount > 0 && getActivity() != null) {
                    KShareApplication.downingSongCount = 0;
                    KShareUtil.setNumUpIcon(KShareApplication.downingSongCount, (TextView) mContainer.findViewById(R.id.notify_count_middle_2));
                    getActivity().sendBroadcast(new Intent("update_download_notify_broadcast"));
                }
                DownloadedSongFragmentActivity.launch(getActivity());
                break;
            case R.id.ll_category_parent:
                pageTitle = "分类";
                BanzouCategoryActivity.launch(getContext());
                break;
            case R.id.ll_hechang_parent:
                pageTitle = "合唱";
                MobclickAgent.onEvent(getActivity(), "UIaddHechang");
                HeChangFragmentActivity.launch(getActivity());
                break;
            case R.id.ll_qingchang_parent:
                pageTitle = "清唱";
                MobclickAgent.onEvent(getActivity(), "ClickQingChang");
                // Loads a Song with fixed bzid and uid values; on success the loaded song goes to
                // RoomUtil.getMicAndRecord, on failure the response status is shown as a toast.
                Song t = new Song();
                t.bzid = "11161759";
                t.uid = "11161759";
                t.refresh();
                t.setListener(new SimpleRequestListener() {
                    @Override
                    public void onRequestFinished(RequestObj obj) {
                        super.onRequestFinished(obj);
                        RoomUtil.getMicAndRecord(getActivity(), t);
                    }

                    @Override
                    public void onRequestFailed(RequestObj obj) {
                        KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
                    }
                });
                break;
            // Opens the climax search screen; as the last case, it needs no break.
            case R.id.ll_climax_parent:
                SearchClimaxActivity.launch(getContext());
        }
        // Runs after every branch, so each tap records a visit under the title chosen above.
        VisitRecoder.on_banzou_page(getContext(), pageTitle);
    }

}
