/*
 * Shows a profile's album strip: up to three preview thumbnails, an album count and an add-albums
 * prompt, all hidden until loaded data decides the state. The constructor inflates and binds the
 * layout. A caller then passes a user id to refreshData, which builds a fresh Account for that id,
 * resets the thumbnails and starts the album request through initData. When the request finishes,
 * the listener reads account.albums to choose visibility, the count text and which previews to
 * load. Taps on the strip either prompt an anonymous owner to log in or open the album list for
 * the stored uid.
 */
package cn.symetix.gallavia.zone;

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

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserAlbum;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.List;

public class SimpleAlbumsViewNew extends LinearLayout {

    @BindView(R.id.rl_main)
    public RelativeLayout rl_main;
    @BindView(R.id.tv_count)
    public TextView tv_count;
    @BindView(R.id.tv_add_alnums)
    public TextView tv_add_alnums;
    @BindView(R.id.ll_pics)
    public LinearLayout ll_pics;

    /**
     * Bound in layout order to three preview slots; setImages fills slot i from album i, so at
     * most three albums get a preview.
     */
    @BindViews(value = { R.id.iv_pic1, R.id.iv_pic2, R.id.iv_pic3 })
    List<ImageView> userImagePreviewList;

    private String uid;
    /**
     * True when the shown uid belongs to the logged-in account; it decides whether an empty album
     * list hides the strip or shows the add prompt, and whether a tap asks for login.
     */
    private boolean isSelf;
    private Account account;
    private ImageLoader imgLoader;

    private Context context;

    public SimpleAlbumsViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void refreshData(String uid) {
        // A null or empty uid returns at once, leaving the previous user's uid, account and
        // visibility untouched.
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        this.uid = uid;
        isSelf = Session.getCurrentAccount().uid.equals(uid);

        // A new Account on every refresh, so the listener set in initData reads only this uid's
        // albums.
        account = new Account();
        account.uid = uid;

        // Clears every preview slot left from the previous user before the new request is started.
        setImages();

        initData();
    }

    private void initView() {
        imgLoader = ImageLoaderUtil.getInstance();
        View v = View.inflate(context, R.layout.frg_simple_albums_new, null);
        addView(v);
        ButterKnife.bind(this, this);


        rl_main.setOnClickListener(onClickListener);
        tv_add_alnums.setOnClickListener(onClickListener);
        ll_pics.setOnClickListener(onClickListener);
        // Starts hidden; only initData or its request listener makes the strip visible.
        setVisibility(GONE);

    }

    public void initData() {
        // An anonymous owner gets the add prompt straight away, and the early return skips the
        // album request entirely.
        if(isSelf && Session.getCurrentAccount().isAnonymous()) {
            setVisibility(VISIBLE);
            ll_pics.setVisibility(INVISIBLE);
            tv_add_alnums.setVisibility(View.VISIBLE);
            tv_count.setText("");
            return;
        } else {
            ll_pics.setVisibility(VISIBLE);
            tv_add_alnums.setVisibility(INVISIBLE);
        }
        account.getUserAlbums();
        account.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj requestObj) {
                // Case table: another user with 0 albums hides the whole strip; the owner with 0
                // albums sees the add prompt and an empty count; anyone with albums, e.g. 5, sees
                // the count "5" and the first three previews.
                if (!isSelf && account.albums.size() == 0) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                    ULog.out("albums__size:" + account.albums.size());
                    if (account.albums.size() > 0) {
                        ll_pics.setVisibility(VISIBLE);
                        tv_add_alnums.setVisibility(View.INVISIBLE);
                        tv_count.setText(String.valueOf(account.albums.size()));
                        setImages();
                    } else {
                        ll_pics.setVisibility(INVISIBLE);
                        tv_add_alnums.setVisibility(View.VISIBLE);
                        tv_count.setText("");
                    }
                }
            }
        });
    }

    View.OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The same anonymous-owner test as initData, so a tap on the add prompt leads to the
            // login dialog rather than the album list.
            if(isSelf && Session.getCurrentAccount().isAnonymous()) {
                KShareUtil.tipLoginDialog(getContext(), context.getClass().getSimpleName());
                return;
            }
            // Any other tap, on the main area, the prompt or the picture row, opens the album list
            // for the uid stored by refreshData.
            ImageListActivity.launch(getContext(), uid);

        }
    };

    private void setImages() {

        UIUtil.getInstance().getmScreenWidth();

        // Hides and blanks all slots first so that slots beyond the album count stay gone; with
        // one album, slots two and three remain hidden.
        for (int i = 0; i < userImagePreviewList.size(); i++) {
            ImageView imagePreview = userImagePreviewList.get(i);
            imagePreview.setImageResource(R.color.transparent);
            imagePreview.setVisibility(View.GONE);
        }

        // Bounded by both sizes: 2 albums fill slots 0 and 1, while 7 albums fill only the three
        // slots.
        for (int i = 0; i < userImagePreviewList.size() && i < account.albums.size(); i++) {
            UserAlbum item = account.albums.get(i);
            ImageView imagePreview = userImagePreviewList.get(i);
            imagePreview.setVisibility(View.VISIBLE);
            try {
                Glide.with(getContext()).load(item.image).into(userImagePreviewList.get(i));
            } catch (Exception e) {

            }
        }
    }

}
