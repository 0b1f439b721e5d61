/*
 * Binds a list of Account objects to list rows that show an avatar, a title line built by
 * TitleController, an optional add/delete button and an optional follow toggle, and opens a user's
 * zone when a row is tapped. The caller sets the public flags isShowAllowedMicBtn, isMe and
 * showRelation before the list is drawn, while hasline is fixed at construction and picks how the
 * title is built. Tapping the follow toggle goes to attentionOrCancelAttention, which sends a
 * follow or unfollow request, then asks for the current relationship, writes it into the Account's
 * relation string and redraws the list.
 */
package cn.symetix.gallavia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.edit.WhiteListAcitivity;
import cn.symetix.gallavia.ui.SearchCommonActivity;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

/**
 * Acts as its own OnItemClickListener, so the owner must register it on the list view for row taps
 * to reach onItemClick.
 */
public class SimplePeopleAdapter extends ArrayListAdapter<Account> implements AdapterView.OnItemClickListener {

    private static final String TAG = "SimplePeopleAdapter";
    /**
     * Shared loader from ImageLoaderUtil, used for every avatar load in getView.
     */
    private ImageLoader imageLoader;

    /**
     * When hasline is true, rows get a title without the pendant view; when false, the pendant
     * from R.id.pv is added. The Activity is kept for the instanceof checks on the add button and
     * as the owner of the unfollow confirmation dialog.
     */
    public SimplePeopleAdapter(Activity context,boolean hasline) {
        super(context);
        this.hasline = hasline;
        imageLoader = ImageLoaderUtil.getInstance();
        activity = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list rather than
        // the account.
        return position;
    }

    /**
     * Shows the add/delete button on every row, with its label and listener chosen by the type of
     * the hosting activity.
     */
    public boolean isShowAllowedMicBtn;
    /**
     * Must be true together with showRelation for the follow toggle to appear.
     */
    public boolean isMe;

    /**
     * Oval avatar options passed to every displayImage call.
     */
    DisplayImageOptions options = ImageUtil.getOvalDefaultOption();

    /**
     * Copied into each holder on bind; while true, rows show the default drawable instead of
     * loading the avatar URL.
     */
    private boolean mBusy = false;
    private Activity activity;
    public boolean showRelation = false;
    public boolean hasline;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Account account = (Account) getItem(position);
        ViewHolder holder = null;
        // A view with no tag was not built by this adapter, so a fresh row is inflated rather than
        // casting a null tag to ViewHolder.
        if (convertView == null || convertView.getTag() == null) {

            convertView = mInflater.inflate(R.layout.item_simple_user_v3, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The title is rebuilt on every bind because a recycled row may still show another
        // account; only the false branch also sets the pendant.
        if (hasline){
            TitleController.getInstance("搜索用户",convertView.findViewById(R.id.ll_title))
                    .lowKey(account.getExtension().lowkey, account.getExtension().peerage_lowkey)
                    .title(account.getFullName(), R.style.bb_medium_medium_dp_text_view)
                    .level(account.mLevel).auth(account.authIcon);
        }else{
            TitleController.getInstance("粉丝和关注",convertView.findViewById(R.id.ll_title))
                    .lowKey(account.getExtension().lowkey, account.getExtension().peerage_lowkey)
                    .title(account.getFullName(), R.style.bb_medium_medium_dp_text_view)
                    .level(account.mLevel).auth(account.authIcon)
                    .pendant(convertView.findViewById(R.id.pv),account.getExtension());
        }


        holder.mBusy = mBusy;

        holder.mImageUrl = account.getFace();

        if (holder.mBusy) {
            holder.mImgUserPortrait.setImageResource(R.drawable.default_my);
        } else {
            imageLoader.displayImage(account.getFace(), holder.mImgUserPortrait, options);
        }

        // The account is stored as the button's tag so the hosting activity's click handler can
        // tell which row was pressed.
        if (isShowAllowedMicBtn) {
            holder.addBtn.setVisibility(View.VISIBLE);
            holder.addBtn.setTag(account);

            // In the search screen the label follows isAddedWhiteList; in the white-list screen it
            // is always the delete label.
            if (activity instanceof SearchCommonActivity) {

                holder.addBtn.setOnClickListener((SearchCommonActivity) activity);
                if (account.isAddedWhiteList) {
                    holder.addBtn.setText(R.string.has_added);
                } else {
                    holder.addBtn.setText(R.string.setting_account_add);
                }
            }

            if (activity instanceof WhiteListAcitivity) {
                holder.addBtn.setOnClickListener((WhiteListAcitivity) activity);
                holder.addBtn.setText(R.string.delete);

            }

        } else {
            holder.addBtn.setVisibility(View.GONE);
        }
        // Visibility is set in both branches because a recycled row may still carry the toggle
        // state of its previous account.
        if (holder.followText != null && isMe && showRelation) {
            holder.followText.setVisibility(View.VISIBLE);
            int state = -1;
            // fan and none both map to the follow label, follow to the followed label and friend
            // to the mutual label; any other string leaves state at -1 and hides the toggle. For
            // example relation "follow" gives state 2, which calls updateFollowText with 1.
            switch (account.relation) {
                case "fan":
                    state = 0;
                    break;
                case "none":
                    state = 1;
                    break;
                case "follow":
                    state = 2;
                    break;
                case "friend":
                    state = 3;
                    break;
            }
            switch (state) {
                case 0:
                case 1:
                    updateFollowText(holder.followText, 0);
                    break;
                case 2:
                    updateFollowText(holder.followText, 1);
                    break;
                case 3:
                    updateFollowText(holder.followText, 2);
                    break;
                default:
                    holder.followText.setVisibility(View.GONE);
                    break;
            }
            holder.followText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The relation is read again at click time, so a value written by a finished
                    // request is used even if this row has not been redrawn yet.
                    int state = -1;
                    switch (account.relation) {
                        case "fan":
                            state = 0;
                            break;
                        case "none":
                            state = 1;
                            break;
                        case "follow":
                            state = 2;
                            break;
                        case "friend":
                            state = 3;
                            break;
                    }
                    switch (state) {
                        // Following needs no confirmation; only removing a follow goes through the
                        // dialog.
                        case 0:
                        case 1:
                            attentionOrCancelAttention(account);
                            break;
                        case 2:
                        case 3:
                            // unfollowing asks for confirmation first
                            MMAlert.showMyAlertDialog(activity,
                                    activity.getResources().getString(R.string.tip),
                                    activity.getResources().getString(R.string.dialog_zone_cancel_attention_title),
                                    R.string.ok, R.string.cancel, new MMAlert.OnAlertSelectId() {
                                        @Override
                                        public void onClick(int whichBtn) {
                                            // Only button id 102 sends the request; any other id
                                            // does nothing here.
                                            switch (whichBtn) {
                                                case 102:
                                                    attentionOrCancelAttention(account);
                                                    break;
                                            }
                                        }
                                    });
                            break;
                    }
                }
            });
        } else if (holder.followText != null) {
            holder.followText.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * @param state 0:关注 1:已关注 2:互相关注
     */
    private void updateFollowText(TextView mTextView, int state) {
        // A type other than 0, 1 or 2 leaves the text view unchanged.
        switch (state) {
            case 0:
                mTextView.setText(R.string.do_follow);
                mTextView.setTextColor(mContext.getResources().getColor(R.color.bb_text_normal));
                mTextView.setBackgroundResource(R.drawable.bb_medium_accent_btn_bg_shape);
                break;
            case 1:
                mTextView.setText(R.string.isfollowed);
                mTextView.setTextColor(AttrsUtils.getValueOfColorAttrDefault(mContext,R.attr.bb_text_dark_color,R.color.bb_text_dark));
                mTextView.setBackgroundResource(R.drawable.bb_medium_dark_circle_btn_bg_shape);
                break;
            case 2:
                mTextView.setText(R.string.follow_followed);
                mTextView.setTextColor(AttrsUtils.getValueOfColorAttrDefault(mContext,R.attr.bb_text_dark_color,R.color.bb_text_dark));
                mTextView.setBackgroundResource(R.drawable.bb_medium_dark_circle_btn_bg_shape);
                break;
        }

    }

    /**
     * Works in two requests that share one UserRelationship. The first listener fires when the
     * follow or unfollow call completes; it then starts getRelationShipWithMe and swaps in a
     * second listener, which maps the reply to a relation string and calls notifyDataSetChanged so
     * getView redraws the toggle.
     */
    private void attentionOrCancelAttention(final Account account) {
        final UserRelationship userRelationship = new UserRelationship();
        userRelationship.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                userRelationship.getRelationShipWithMe(account.uid);
                userRelationship.setListener(new SimpleRequestListener() {
                    @Override
                    public void onRequestFinished(RequestObj obj) {
                        super.onRequestFinished(obj);
                        // Both flags true gives friend, both false none, only isFollow gives
                        // follow, only isFollowed gives fan. For example isFollow false and
                        // isFollowed true fails the first three tests and lands on fan.
                        if (userRelationship.isFollow && userRelationship.isFollowed) {
                            account.relation = "friend";//互相关注
                        } else if (!userRelationship.isFollow && !userRelationship.isFollowed) {
                            account.relation = "none";//你们没有关系
                        } else if (userRelationship.isFollow && !userRelationship.isFollowed) {
                            account.relation = "follow";//你已关注
                        } else if (userRelationship.isFollowed) {
                            account.relation = "fan";//对方关注了你
                        }
                        notifyDataSetChanged();
                    }
                });
            }

        });
        ULog.d("====account.relation", account.relation + "===之前====");
        // fan and none mean the current user does not follow this account yet, so the call is
        // follow; any other value, including follow and friend, sends unFollow.
        if (("fan").equals(account.relation) || ("none").equals(account.relation)) {
            userRelationship.follow(account.uid);
        } else {
            userRelationship.unFollow(account.uid);
        }
    }

    /**
     * Looks up the three views once per inflated row so later binds skip findViewById; getView
     * checks followText for null before using it.
     */
    private ViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.mImgUserPortrait = (ImageView) view.findViewById(R.id.useritem_img_usericon);
        holder.addBtn = (TextView) view.findViewById(R.id.useritem_add_or_del_btn);
        holder.followText = (TextView) view.findViewById(R.id.tv_follow);
        return holder;
    }

    public static class ViewHolder {

        /**
         * Holds the avatar URL last bound to this row.
         */
        public String mImageUrl;
        public boolean mBusy;
        public ImageView mImgUserPortrait;
        public TextView addBtn;
        public TextView followText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view's row 0 maps to no account, so row 1 opens the first item; position 3
        // becomes index 2, and position 0 becomes -1 and is ignored.
        position -= 1;
        if (position > -1 && position < getCount()) {
            Account account = mList.get(position);
            ZoneActivity.launch(mContext, account);
        }
    }
}
