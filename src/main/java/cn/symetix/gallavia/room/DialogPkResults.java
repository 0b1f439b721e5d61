/*
 * Shows a dialog with one user's PK result: avatar, name, gender icon, level badge, rank, song,
 * gift total and count, and score. showDialog builds the Dialog, inflates the layout into the view
 * field and wires both buttons to onClick through initView. It then shows the dialog and calls
 * showInfToView, which fills the fields from user and so needs the inflated view. The share button
 * captures the view as an image and opens ShareRoomActivity; the other opens the room ranking.
 * Both prompt anonymous accounts to log in, and otherwise act only when room is non-null, which
 * only the three-argument constructor sets.
 */
package cn.symetix.gallavia.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.gift.CircleImageView;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.share.ShareObject;
import cn.symetix.gallavia.share.ShareRoomActivity;
import cn.symetix.gallavia.utils.CameraUtil;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;

/**
 * PK 战绩
 *
 */
public class DialogPkResults implements View.OnClickListener
{
    public static final String     TAG   = "ZoneActivity";
    
    private Activity               activity;
    private Dialog                 dialog;
    private View                   view;

    private View.OnClickListener   mOnClickListener;
    private User                   user;
    
    private Room room;

    public DialogPkResults(Activity activity, User user)
    {
        this.activity = activity;
        this.user = user;
    }
    
    public DialogPkResults(Activity activity, User user, Room room)
    {
        this.activity = activity;
        this.user = user;
        this.room = room;
    }

    public void showDialog()
    {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(dialog.getWindow() != null)
        {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        // Inflated with a null parent; this field is what showInfToView and the share handler
        // read.
        view = dialog.getLayoutInflater().inflate(R.layout.dialog_pk_results, null);
        initView(view);
        dialog.setContentView(view);
        // 设置点击对话框外面消失
        dialog.setCanceledOnTouchOutside(true);
        // Fires on outside touch, back press or cancelDialog, and drops the activity, view,
        // listener, user and room references held by this object.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {
                activity = null;
                view = null;
                mOnClickListener = null;
                user = null;
                room = null;
            }
        });
        if (dialog.isShowing())
            cancelDialog();
        else {
            KShareUtil.hideSoftInputFromActivity(activity);
            dialog.show();
        }
        showInfToView();
    }

    /**
     * Nulls dialog after cancelling, so a later call does nothing; cancel() also runs the listener
     * above, which clears the other references.
     */
    public void cancelDialog()
    {
        if (dialog != null)
        {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Both buttons are handled by onClick in this class.
     */
    private void initView(View view)
    {
        view.findViewById(R.id.face_pager_share_btn).setOnClickListener(this);
        view.findViewById(R.id.face_pager_true_btn).setOnClickListener(this);
    }

    private void showInfToView()
    {

        CircleImageView headImgCircleImageView = (CircleImageView) this.view.findViewById(R.id.face_pager_head_image);
        // Avatar and nickname are set only when non-empty, leaving the layout's defaults
        // otherwise; the level badge likewise loads only for a positive level.
        if (!TextUtils.isEmpty(user.getFace(null)))
            ImageLoaderUtil.getInstance().displayImage(user.getFace(null), headImgCircleImageView,
                        ImageUtil.getOvalDefaultOption());
        if (!TextUtils.isEmpty(user.getFullName())) {
            ((TextView) this.view.findViewById(R.id.face_pager_nickname)).setText(user.getFullName());
        }
        
        setSex(this.view);
        ImageView User_level = (ImageView) this.view.findViewById(R.id.face_page_user_level);
        if (user.mLevel > 0)
        {
            ImageLoaderUtil.getInstance().displayImage(Level.getLevelStaticImage(Level.ImageSize.SIM, user.mLevel), User_level,
                        ImageUtil.getDefaultLevelOption());
        }
        // Displayed rank prefers mRankString; if that is empty, a positive mRank gives 第N名 (e.g. 3
        // gives 第3名), and zero or below falls back to the room_rank_50 string.
        String mRankString = user.mRankString;
        if (TextUtils.isEmpty(mRankString)) {
            if (user.mRank > 0)
                mRankString = "第" + user.mRank + "名";
            else
                mRankString = activity.getString(R.string.room_rank_50);
        }
        ((TextView) this.view.findViewById(R.id.face_page_user_rank)).setText(mRankString);
       
        // setLetterSpacing exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ((TextView) this.view.findViewById(R.id.face_page_user_rank)).setLetterSpacing(0.1f);
        ((TextView) this.view.findViewById(R.id.face_pager_song_name)).setText("《"+user.mSongName+"》");
        // Gift total, gift count and score go through string resources with a leading space, the
        // count suffixed by the ge string and the score by mc_score.
        if(activity!=null){
            ((TextView) this.view.findViewById(R.id.face_pager_gift_price)).setText(activity.getResources().getString(R.string.gift_total_price," "+user.mGiftValue));
            ((TextView) this.view.findViewById(R.id.face_pager_gift_num)).setText(activity.getResources().getString(R.string.gift_num," "+user.mGiftCount+activity.getResources().getString(R.string.ge)));
            ((TextView) this.view.findViewById(R.id.face_pager_total_sore)).setText(activity.getResources().getString(R.string.total_sore," "+user.mScore+activity.getResources().getString(R.string.mc_score)));
        }
        if (activity != null)
        {
            
            // Attaches the score_shine_rotate animation to the shine layout.
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.score_shine_rotate);
            this.view.findViewById(R.id.ll_score_shine).setAnimation(animation);
        }
    }

    private void setSex(View view)
    {
        if (user.mGender == 1)
        {// 男
            ((ImageView) view.findViewById(R.id.face_pager_sex)).setImageResource(R.drawable.zone_image_boy);
        } else
        {// 女或其它
            ((ImageView) view.findViewById(R.id.face_pager_sex)).setImageResource(R.drawable.zone_image_girl);
        }
    }


    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.face_pager_share_btn) {//分享个人战绩
                if(Session.getCurrentAccount().isAnonymous()){
                    KShareUtil.tipLoginDialog(activity);
                }else if(room != null && this.view != null){
                    // Snapshots the dialog's current view into an image file whose path is sent
                    // along as picPath.
                    String sharePicPath = CameraUtil.getCurrentDecorView(this.view, "room_share_pic");
                    // Unlike the displayed rank, the shared one is the bare number, e.g. mRank 3
                    // gives "3" rather than 第3名.
                    String mRankString = user.mRankString;
                    if (TextUtils.isEmpty(mRankString)) 
                    {
                        if (user.mRank > 0)
                            mRankString = "" + user.mRank;
                        else
                            mRankString = activity.getString(R.string.room_rank_50);
                    }
                    
                    ShareObject shareObj = new ShareObject(room, ThirdConfig.ThirdInfoType.RoomPk,
                            activity.getString(R.string.share_rank_sina), null, mRankString);
                    shareObj.picPath = sharePicPath;
                    ShareRoomActivity.launch(activity, shareObj);
                    // The dialog closes only after a launch; for anonymous users or a null room it
                    // stays open.
                    cancelDialog();
                }
        } else if (id == R.id.face_pager_true_btn) {//房间排行
                if(Session.getCurrentAccount().isAnonymous()){
                    KShareUtil.tipLoginDialog(activity);
                }else if(room != null){
                    // Inside LiveRoomActivity the ranking fragment is pushed without animation
                    // into R.id.container of the live room fragment's child manager; if that
                    // fragment is null nothing is pushed, yet the dialog still closes.
                    if (activity instanceof LiveRoomActivity) {
                        LiveRoomActivity roomActivity = (LiveRoomActivity) activity;
                        if(roomActivity.getSimpleLiveRoomFragment() != null)
                            KShareUtil.pushNoAnimation(roomActivity.getSimpleLiveRoomFragment().getChildFragmentManager(), new RoomRankFragment(room),R.id.container);
                    } else {
                        RoomRankActivity.launch(activity, room);
                    }
                    cancelDialog();
                }
        }
    }

}
