/*
 * Shows up to three preview images from a user's photo albums, with an album count or a prompt to
 * add photos. A tap opens the full image list. refreshData sets the uid and decides whether this
 * is the current user's own profile. It then starts an album request whose callback sets the
 * visibility, count and previews. The view starts hidden and becomes visible only once that logic
 * finds something to show; for another user with no albums it stays hidden.
 */
package com.solrovel.djaichang.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.zone.ImageListActivity;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserAlbum;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;

import java.util.List;

public class SimpleAlbumsViewNew extends LinearLayout {
    @BindView(R.id.rl_main)
    public RelativeLayout rl_main;

    @BindView(R.id.tv_count)
    public TextView tv_count;

    @BindView(R.id.tv_add_alnums)
    public TextView tv_add_alnums;

    @BindView(R.id.bt_pic_all)
    public TextView btPicAll;

    private Context context;
    @BindView(R.id.ll_pics)
    public LinearLayout ll_pics;

    @BindViews({R.id.iv_pic1, R.id.iv_pic2, R.id.iv_pic3})
    List<ImageView> userImagePreviewList;

    private ImageLoader imgLoader;

    public SimpleAlbumsViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private boolean isSelf;
    private String uid;
    public void refreshData(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        this.uid = uid;
        this.isSelf = Session.getCurrentAccount().uid.equals(uid);
        // A fresh Account carrying only the uid is used to request that user's albums.
        this.account = new Account();
        account.uid = uid;
        // The own profile gets a transparent button background; any other user gets the card
        // background.
        if (isSelf) {
            btPicAll.setBackgroundResource(R.drawable.bb_btn_trans_bg);
        } else {
            btPicAll.setBackgroundResource(R.drawable.bb_card_widget);
        }

        // Clears the previews left from any earlier uid before the new request returns.
        setImages();
        initData();
    }

    private void initView() {
        imgLoader = ImageLoaderUtil.getInstance();

        addView(View.inflate(context, R.layout.dj_frg_simple_albums_new, null));
        ButterKnife.bind(this, this);

        rl_main.setOnClickListener(onClickListener);
        tv_add_alnums.setOnClickListener(onClickListener);
        ll_pics.setOnClickListener(onClickListener);

        setVisibility(GONE);
    }

    /**
     * As a field initializer this runs before the constructor body, so the listener already exists
     * when initView attaches it.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // An anonymous user viewing their own profile gets a login prompt instead of the image
            // list.
            if (isSelf && Session.getCurrentAccount().isAnonymous()) {
                KShareUtil.tipLoginDialog(getContext(), context.getClass().getSimpleName());
                return;
            }
            ImageListActivity.launch(getContext(), uid);
        }
    };

    private Account account;

    public void initData() {
        // For an anonymous user on their own profile, show the add prompt with no count and skip
        // the request.
        if (isSelf && Session.getCurrentAccount().isAnonymous()) {
            setVisibility(VISIBLE);
            ll_pics.setVisibility(View.INVISIBLE);
            tv_add_alnums.setVisibility(VISIBLE);
            tv_count.setText("");
            return;
        }
        ll_pics.setVisibility(VISIBLE);
        tv_add_alnums.setVisibility(View.INVISIBLE);
        account.getUserAlbums();
        account.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                // If another user has no albums, hide the whole view. If the current user has
                // none, show the add prompt. Otherwise show the count, e.g. "5", and the first
                // three previews.
                if (!isSelf && account.albums.size() == 0) {
                    setVisibility(GONE);
                    return;
                }
                setVisibility(VISIBLE);
                if (account.albums.size() > 0) {
                    tv_count.setText(account.albums.size() + "");
                    setImages();
                } else {
                    ll_pics.setVisibility(View.INVISIBLE);
                    tv_add_alnums.setVisibility(VISIBLE);
                    tv_count.setText("");
                }
            }
        });


    }

    private void setImages() {
        UIUtil.getInstance().getmScreenWidth();
        // The first pass resets all three slots to transparent and hidden. The second pass shows
        // one slot per album, up to three. For example, two albums show iv_pic1 and iv_pic2 and
        // leave iv_pic3 hidden.
        for (int i = 0; i < userImagePreviewList.size(); i++) {
            ImageView item = userImagePreviewList.get(i);
            item.setImageResource(R.color.transparent);
            item.setVisibility(View.GONE);
        }

        for (int i = 0; i < userImagePreviewList.size() && i < account.albums.size(); i++) {
            UserAlbum userAlbum = account.albums.get(i);
            ImageView item = userImagePreviewList.get(i);
            item.setVisibility(View.VISIBLE);
            try {
                Glide.with(getContext()).load(userAlbum.image).into(userImagePreviewList.get(i));
            } catch (Exception e) {

            }
        }
    }

}
