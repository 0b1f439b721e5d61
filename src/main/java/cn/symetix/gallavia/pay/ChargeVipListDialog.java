/*
 * Shows a bottom-anchored dialog that lists VIP purchase options in a three-column grid, titled as
 * a gift when a recipient account is given. onCreate sizes the window and binds the views, then
 * initView builds the title and adapter, and initData starts the list request. When the request
 * finishes, the adapter is refilled and initPromotion shows the promotion banner and marks
 * matching items with a badge icon. Tapping an item passes its data to the callback from
 * setCallBack and dismisses the dialog, while the close icon cancels it.
 */
package cn.symetix.gallavia.pay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.BaseRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.PayVipList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.UIUtil;

import java.util.List;

public class ChargeVipListDialog extends Dialog {

    @BindView(R.id.tv_title)
    public TextView tv_title;

    @BindView(com.kuaiyuhudong.djshow.R.id.rcv)
    public RecyclerView rcv;

    @BindView(R.id.iv_close)
    public ImageView iv_close;

    @BindView(R.id.iv_icon)
    public ImageView iv_icon;

    @BindView(R.id.tv_promotion)
    public TextView tv_promotion;

    @BindView(R.id.rl_promotion)
    public View rl_promotion;

    /**
     * Request object that both fetches the list and holds the results (mVipDatas and promotion),
     * which the finish callback and initPromotion read.
     */
    private PayVipList vipList;

    private VipListAdapter mAdapter;
    /**
     * When non-null the title names this recipient; null gives the plain title.
     */
    private Account toAccount;

    /**
     * May stay null, in which case an item tap only dismisses the dialog.
     */
    private ChargeVipCallBack mCallBack;

    public interface ChargeVipCallBack {
        void onItemSelect(PayVipList.VipData data);
    }

    /**
     * account may be null, which selects the non-gift title in initView.
     */
    ChargeVipListDialog(Context context, Account account) {
        super(context, R.style.BottomSheetDialogStyle);
        this.toAccount = account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_charge_vip_list);
        Window window = getWindow();
        // Layout and gravity are applied only when a window exists; MATCH_PARENT width with BOTTOM
        // gravity pins the dialog across the bottom edge.
        if (null != window) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.BOTTOM);
        }

        // Binding has to follow setContentView because the views are looked up in the window's
        // decor view, and initView reads the bound fields, so it has to come after.
        ButterKnife.bind(this);
        initView();
        initData();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        if (toAccount != null) {
            // "Ta" is the fallback recipient text when the nickname is null or empty.
            String txt = "Ta";
            if (!TextUtils.isEmpty(toAccount.nickname)) {
                int len = toAccount.nickname.length();
                // Nicknames longer than 14 characters are cut and marked; for example, 20
                // characters become the first 14 plus "...", and 10 characters stay whole.
                boolean hasCilp = len > 14;
                int retlen = Math.min(14, len);
                txt = toAccount.nickname.substring(0, retlen) + (hasCilp ? "..." : "");
            }
            tv_title.setText(String.format(getContext().getString(R.string.charge_vip_title_gift), txt));
        } else {
            tv_title.setText(getContext().getString(R.string.charge_vip_title));
        }
        // The column count of 3 must match the pos % 3 spacing in initData.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(),3);
        rcv.setLayoutManager(mLayoutManager);
        mAdapter = new VipListAdapter(getContext(), R.layout.item_charge_vip);
        rcv.setAdapter(mAdapter);
    }

    private void initData() {
        vipList = new PayVipList();
        vipList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
        vipList.getVipList();
        vipList.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                // Clearing before addAll replaces the rows, so a repeated finish callback does not
                // duplicate them.
                if (mAdapter != null) {
                    mAdapter.getDataList().clear();
                    mAdapter.addAll(vipList.mVipDatas);
                }
                // Runs after the adapter holds the new items because it edits those same VipData
                // objects and then refreshes the adapter.
                initPromotion();
            }
        });

        rcv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The spacing keeps 10dp at the outer edges and 5+5dp between columns; positions 0
                // and 3 get 10/5, 1 and 4 get 5/5, and 2 and 5 get 5/10.
                int pos = parent.getChildPosition(view);
                switch (pos % 3) {
                    case 0:
                        outRect.left = UIUtil.getInstance().dp2px(10);
                        outRect.right = UIUtil.getInstance().dp2px(5);
                        break;
                    case 1:
                        outRect.left = UIUtil.getInstance().dp2px(5);
                        outRect.right = UIUtil.getInstance().dp2px(5);
                        break;
                    case 2:
                        outRect.left = UIUtil.getInstance().dp2px(5);
                        outRect.right = UIUtil.getInstance().dp2px(10);
                        break;
                }
                // Each item gets 20dp above it and nothing below.
                outRect.top = UIUtil.getInstance().dp2px(20);
                outRect.bottom = 0;
            }
        });
    }

    private void initPromotion() {
        // Without a promotion, the banner is hidden and no item gets a badge.
        if (vipList.promotion == null) {
            rl_promotion.setVisibility(View.GONE);
            return;
        }
        rl_promotion.setVisibility(View.VISIBLE);
        GlideApp.with(getContext()).load(vipList.promotion.icon).into(iv_icon);
        tv_promotion.setText(vipList.promotion.content);

        String promotion_icon = vipList.promotion.promotion_icon;
        List<String> promotion_list = vipList.promotion.promotion_list;
        // Badges are set only when both the match list and the icon are non-empty, and an item
        // matches when its text equals an entry in the list.
        if (promotion_list != null && promotion_list.size() > 0) {
            if (!TextUtils.isEmpty(promotion_icon)) {
                for (final PayVipList.VipData data : vipList.mVipDatas) {
                    if (promotion_list.contains(data.text)) {
                        data.promotionIcon = promotion_icon;
                    }
                }
            }
        }
        // Needed because promotionIcon was set on items the adapter already displays.
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.iv_close)
    void onCloseClick() {
        // cancel rather than dismiss, so any cancel listener fires; item taps use dismiss.
        this.cancel();
    }

    public class VipListAdapter extends BaseRecyclerAdapter<PayVipList.VipData> {

        VipListAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void bindData(RecyclerViewHolder holder, final PayVipList.VipData data, int position) {
            holder.setText(R.id.tv_month, data.text);
            holder.setText(R.id.tv_price, String.valueOf(data.total_fee));
            // The badge container is hidden explicitly in the else branch so a recycled row does
            // not keep another item's badge.
            View iconView = holder.getView(R.id.ccl);
            ImageView iv_bg = (ImageView) holder.getView(R.id.iv_promotion);
            if (!TextUtils.isEmpty(data.promotionIcon)) {
                GlideApp.with(getContext()).load(data.promotionIcon).into(iv_bg);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
            // mCallBack is read at click time, so a callback set after the list loads still
            // receives the selection before the dialog closes.
            holder.getView(0).setOnClickListener(v -> {
                if (mCallBack != null) {
                    mCallBack.onItemSelect(data);
                }
                ChargeVipListDialog.this.dismiss();
            });
        }
    }

    public void setCallBack(ChargeVipCallBack callBack) {
        mCallBack = callBack;
    }
}
