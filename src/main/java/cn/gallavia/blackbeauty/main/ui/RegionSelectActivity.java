/*
 * Lets the user pick a region, either the one found by location lookup or one from a list, then
 * reports the choice by broadcast and closes. onCreate asks the presenter to load data and fires a
 * click on the relocate row, which runs loc() and starts a location lookup. The presenter answers
 * through onReceiveLocation, which fills the current-location row, and onRegionData, which fills
 * the list. Tapping a list row or the top row ends in selectRegion(String). That method broadcasts
 * the chosen or fallback region name and closes the screen with a slide-down animation.
 */
package cn.gallavia.blackbeauty.main.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.barlibrary.ImmersionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.base.ui.BaseMvpActivity;
import cn.gallavia.blackbeauty.main.presenter.RegionSelectPresenter;
import cn.gallavia.blackbeauty.main.presenter.view.RegionSelectUII;
import cn.symetix.gallavia.R;

import com.garretra.kshare.requestobjs.Region;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.ULog;

public class RegionSelectActivity extends BaseMvpActivity<RegionSelectPresenter> implements RegionSelectUII {

    /**
     * Starts the screen with no extras; the chosen region comes back by broadcast, not as an
     * activity result.
     */
    public static void launch(Context context){
        context.startActivity(new Intent(context,RegionSelectActivity.class));
    }
    protected ImmersionBar mImmersionBar;
    private Handler mHandler = new Handler();

    /**
     * Dark status-bar text is used on light themes; the bar object is released in onDestroy.
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(isLightTheme());
        mImmersionBar.init();
    }
    @Override
    protected int getLayoutResID() {
        return R.layout.bb_activity_region_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's results arrive later through onRegionData and onReceiveLocation.
        mPresenter.initData();
        // Going through performClick runs the click listener bound to ll_reloc, so location lookup
        // starts at once; ll_reloc must already be bound at this point.
        ll_reloc.performClick();
    }

    @BindView(com.kuaiyuhudong.djshow.R.id.rcv)
    RecyclerView rcv;
    @BindView(R.id.tv_state)
    TextView tv_state;
    @BindView(R.id.tv_city)
    TextView tv_city;
    @BindView(R.id.ll_reloc)
    View ll_reloc;

    @Override
    protected void initView() {
        super.initView();
        overridePendingTransition(R.anim.push_bottom_in,R.anim.push_no_anim);
        // Binding assigns the view fields and wires ll_reloc to loc() and the top row to
        // selectRegion().
        ButterKnife.bind(this);
        initImmersionBar();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcv.setLayoutManager(linearLayoutManager);
        initTitleBar();
    }

    @Override
    public void onReceiveLocation(String provinceName) {
        setProvince(provinceName);
    }

    @Override
    public void onRegionData(Region region) {
        // Each new region data set gets a fresh adapter, replacing any earlier list.
        rcv.setAdapter(new RegionAdapter(region));
    }

    /**
     * Lists the keys of region.mMap. Keys and values are copied into arrays at construction in the
     * map's iteration order, while getItemCount reads the live map size, so the map must stay
     * unchanged while this adapter is in use.
     */
    class RegionAdapter extends RecyclerView.Adapter {
        Object[] provinces,simpleProvinces;
        Region region;

        public RegionAdapter(Region region) {
            this.region=region;
            provinces = region.mMap.keySet().toArray();
            simpleProvinces = region.mMap.values().toArray();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = View.inflate(RegionSelectActivity.this,R.layout.bb_item_region,null);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            MyViewHolder holder= (MyViewHolder) viewHolder;
            String province = provinces[position].toString();
            String simpleProvince = simpleProvinces[position].toString();
            holder.tv.setText(province);
            // The displayed name is kept as the row tag so the click listener can read it back
            // without knowing the position.
            holder.itemView.setTag(province);
        }

        @Override
        public int getItemCount() {
            return region.mMap.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            public View itemView;
            public TextView tv;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.itemView=itemView;
                tv=itemView.findViewById(R.id.tv);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectRegion(v.getTag().toString());
                    }
                });
            }
        }
    }
    /**
     * The shown city is the presenter's mapping of the raw province. The tip toast appears at most
     * once per process, because isShowTip is static and survives activity recreation.
     */
    private void setProvince(String province){
        ULog.out("setProvince:" + province);
        tv_state.setText("当前定位:");
        tv_city.setText(mPresenter.getRegion(province));
        if (!isShowTip) {
            if (!mPresenter.isInRegion(province)) {
                ToastUtil.showLong("定位的地区没有榜单");
                isShowTip = true;
            }
        }
    }
    private static boolean isShowTip = false;

    private void initTitleBar() {
        ImageView backButton = (ImageView) findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
        backButton.setImageResource(getValueOfResourceIdAttr(R.attr.icon_close, R.drawable.bb_close));
        TextView headTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
        headTitle.setText("选择地区");


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Returns true only for a non-null context with an active network that reports itself
     * available; every other case gives false.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Clearing tv_city means a tap on the top row during lookup sees an empty name and only shows
     * the locating toast.
     */
    @OnClick(R.id.ll_reloc)
    public void loc(){
        tv_state.setText("定位中...");
        tv_city.setText("");
        mPresenter.getLocation();
    }
    @OnClick(R.id.rl_top)
    public void selectRegion() {
        String province = tv_city.getText().toString();
        selectRegion(province);
    }
    public void close(){
        finish();
        // The override comes after finish so the exit uses the slide-down animation.
        overridePendingTransition(R.anim.push_no_anim,R.anim.push_down_out);
    }
    /**
     * Empty name: a toast is shown and the screen stays open. Known region: the presenter's name
     * for it is broadcast. Anything else: a fixed fallback name is broadcast. Example: tapping the
     * top row right after loc() cleared tv_city gives the toast only. Both broadcast paths close
     * the screen.
     */
    public void selectRegion(String regionName){
        if (!TextUtils.isEmpty(regionName) ) {
            if (mPresenter.isInRegion(regionName)) {
                String selectRegion = mPresenter.getRegion(regionName);
                //发送区域选中广播
                sendBroadcast(new Intent("BROADCAST_REGION_SELECT_RESULT").putExtra("region", selectRegion));
                close();
            } else {
                sendBroadcast(new Intent("BROADCAST_REGION_SELECT_RESULT").putExtra("region", "全国"));
                close();
            }
        } else {
            //Show toast
            ToastUtil.showShort("正在定位中...");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();

    }
}
