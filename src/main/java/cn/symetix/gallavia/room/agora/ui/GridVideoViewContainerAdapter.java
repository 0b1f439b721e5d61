/*
 * Binds each RoomUserStatus to a fixed-size grid cell. The cell shows an empty mic slot, a live
 * video SurfaceView, or an avatar with pulsing volume rings. A full bind rebuilds the cell, while
 * a bind whose first payload is one of the sing, silent or card-pass strings updates only the
 * matching badges and leaves the video surface alone. Ring animators are kept per adapter position
 * in two arrays sized from the list at construction. Each bind points them at whichever holder
 * shows that position, and destroy cancels them. Cell clicks go to one OnGridMultiRoomListener,
 * and setDzpos moves the hat marker with a full rebind.
 */
package cn.symetix.gallavia.room.agora.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import cn.symetix.gallavia.room.agora.LiveRoomAgoraFragment;
import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;
import cn.symetix.gallavia.room.card.event.CardEvent;
import cn.symetix.gallavia.room.card.model.CardItem;
import cn.symetix.gallavia.room.card.view.CardPlayView;
import cn.symetix.gallavia.room.card.view.CardView;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.utils.ULog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GridVideoViewContainerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    /**
     * These strings are passed as notifyItemChanged payloads. PAYLOAD_USER_VIEW matches none of
     * the checks in processBindViewHolder, so it takes the full-bind branch.
     */
    public final static String PAYLOAD_SING = "payload_sing";
    public final static String PAYLOAD_SILENT = "payload_silent";
    public final static String PAYLOAD_CARD_PASS = "payload_card_pass";
    static final String PAYLOAD_USER_VIEW = "payload_user_view";

    /**
     * Indexed by adapter position, with lengths fixed from users.size() in the constructor. A slot
     * stays null until that position first binds with rings.
     */
    private ObjectAnimator[] animInnerList;
    private ObjectAnimator[] animOuterList;

    protected final LayoutInflater mInflater;
    protected final Context mContext;
    private List<RoomUserStatus> mUsers;
    private int mItemWidth;
    private int mItemHeight;
    /**
     * Position whose cell shows iv_hat. The value -1 matches no position, so no hat is shown.
     */
    private int dzpos = -1;
    private OnGridMultiRoomListener mOnGridMultiRoomListener;

    public interface OnGridMultiRoomListener {
        void onGridItemClick(int position, RoomUserStatus user);
    }

    /**
     * The context is cast to Activity to get its inflater, so any other context throws
     * ClassCastException. The list reference is kept, so getItemCount and binds read it live.
     */
    GridVideoViewContainerAdapter(Context context, List<RoomUserStatus> users, int itemWidth, int itemHeight) {
        mContext = context;
        mInflater = ((Activity) context).getLayoutInflater();
        mUsers = users;
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
        this.animInnerList = new ObjectAnimator[users.size()];
        this.animOuterList = new ObjectAnimator[users.size()];
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the view LayoutParams, so
        // they are non-null here and can be forced to the fixed cell size.
        View view = mInflater.inflate(R.layout.video_view_container_for_audio, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = mItemWidth;
        params.height = mItemHeight;
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position, List<Object> payload) {
        // RecyclerView passes an empty list for a full bind. Otherwise only the first payload is
        // used, and it must be a String or the cast throws.
        if (payload.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            processBindViewHolder(holder, position, (String) payload.get(0));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        // An empty string equals none of the payload constants, so a plain bind falls through to
        // the full rebuild.
        processBindViewHolder(holder, position, "");
    }

    private void processBindViewHolder(RecyclerViewHolder holder, final int position, String payload) {
        final RoomUserStatus user = mUsers.get(position);
        View view = holder.getView(R.id.video_view_container);
        if (CardView.isDebug) {
            view.setBackgroundColor(Color.parseColor("#114657"));
        }
        final FrameLayout videoSurfaceLayout = (FrameLayout) holder.getView(R.id.surfaceLayout);
        // The card area is wired only when the live fragment is found. The card view's player id
        // is the adapter position.
        final LiveRoomAgoraFragment liveFragment = LiveGameUtil.getAgoraLiveFragment(mContext);
        if (liveFragment != null) {
            CardPlayView cardPlayView = (CardPlayView) holder.getView(R.id.cardPlayView);
            cardPlayView.setVisibility(liveFragment.isCardGameStart() ? View.VISIBLE : View.GONE);
            cardPlayView.setPlayerId(position);
            cardPlayView.setUid(String.valueOf(user.uid));
            // With no cards, a tap is forwarded to the cell's own click and so to the grid
            // listener. Otherwise a CardPreviewEvent for this player id is posted on the default
            // EventBus.
            holder.getView(R.id.ll_card_container).setOnClickListener(v -> {
                List<CardItem> cardItems = cardPlayView.getCardItems();
                if (cardItems == null || cardItems.size() == 0) {
                    view.performClick();
                    return;
                }
                CardEvent.CardPreviewEvent event = new CardEvent.CardPreviewEvent(cardPlayView.getPlayerId());
                EventBus.getDefault().post(event);
            });
        }
        // This runs on every bind, partial ones included, so the hat follows dzpos even on payload
        // refreshes.
        holder.setVisible(R.id.iv_hat, dzpos == position);
        // video chat mode or audio mode
        if (!user.isUpMic()) {
            // A user who is off the mic gets an empty slot. Any surface is removed and the label
            // shows a one-based index, so position 0 reads 1.
            clearSurfaceViews(videoSurfaceLayout);
            holder.setVisible(R.id.notUpMicLayout, true);
            holder.setText(R.id.tv_mic_index, String.format(mContext.getString(R.string.mic_index),
                    position + 1));
            holder.setVisible(R.id.upMicControlLayout, false);
            holder.setVisible(R.id.audioControlLayout, false);
        } else {
            // The partial branches below run only for users on the mic. While singing, the
            // animation plays, the mute icon is hidden and the gray cover is shown. Otherwise the
            // icon and cover follow silent, where 0 shows neither.
            if (payload.equals(PAYLOAD_SING)) {
                if (user.isSinging) {
                    holder.getView(R.id.ivSinging).setVisibility(View.VISIBLE);
                    holder.setVisible(R.id.ivDisableAudio, false);
                    holder.setVisible(R.id.iv_avatar_gray_cover, true);
                    final AnimationDrawable animation = (AnimationDrawable) ((ImageView) holder.getView(R.id.ivSinging)).getDrawable();
                    animation.start();
                } else {
                    if (user.getUser().silent == 0) {
                        holder.setVisible(R.id.ivDisableAudio, false);
                        holder.setVisible(R.id.iv_avatar_gray_cover, false);
                    } else {
                        holder.setVisible(R.id.ivDisableAudio, true);
                        holder.setVisible(R.id.iv_avatar_gray_cover, true);
                    }
                    holder.getView(R.id.ivSinging).setVisibility(View.GONE);
                }
            } else if (payload.equals(PAYLOAD_SILENT)) {
                Logger.d("Payload Silent Refresh");
                // A silent user loses any visible rings here, but their animators are left
                // running.
                if (user.getUser().silent == 0) {
                    holder.setVisible(R.id.ivDisableAudio, false);
                    holder.setVisible(R.id.iv_avatar_gray_cover, false);
                } else {
                    holder.setVisible(R.id.ivDisableAudio, true);
                    holder.setVisible(R.id.iv_avatar_gray_cover, true);

                    if (holder.getView(R.id.innerCircle) != null && holder.getView(R.id.innerCircle).getVisibility() == View.VISIBLE) {
                        holder.setVisible(R.id.innerCircle, false);
                    }
                    if (holder.getView(R.id.outerCircle) != null && holder.getView(R.id.outerCircle).getVisibility() == View.VISIBLE) {
                        holder.setVisible(R.id.outerCircle, false);
                    }
                }
            } else if (payload.equals(PAYLOAD_CARD_PASS)) {
                // Shows iv_card_pass for 3000 ms. The hide runnable is kept in the view tag so
                // that a repeated pass cancels the pending hide and restarts the full three
                // seconds.
                View passView = holder.getView(R.id.iv_card_pass);
                Object tag = passView.getTag();
                if (tag instanceof Runnable) {
                    // View.removeCallbacks also works while the item view is detached.
                    holder.itemView.removeCallbacks((Runnable) tag);
                }
                passView.setVisibility(View.VISIBLE);
                Runnable runnable = () -> passView.setVisibility(View.INVISIBLE);
                passView.setTag(runnable);
                holder.itemView.postDelayed(runnable, 3000);
            } else {
                // Surfaces are removed first so that a recycled holder cannot keep showing another
                // user's video.
                clearSurfaceViews(videoSurfaceLayout);
                if (user.isVideoMic()) {
                    // video mic control
                    if (user.mSurfaceView != null) {
                        SurfaceView videoSurface = user.mSurfaceView;
                        // A view can have only one parent, and addView throws
                        // IllegalStateException for a child that is still attached. The surface is
                        // therefore detached from its previous cell first.
                        stripSurfaceView(videoSurface);
                        videoSurfaceLayout.addView(videoSurface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        user.mSurfaceView.setVisibility(View.VISIBLE);
                    }
                    holder.setVisible(R.id.audioControlLayout, false);
                } else {
                    // audio mic control
                    if (user.mSurfaceView != null) {
                        // For audio only, the surface is detached and the reference is dropped, so
                        // later binds do not re-add it.
                        SurfaceView videoSurface = user.mSurfaceView;
                        stripSurfaceView(videoSurface);
                        videoSurface.setVisibility(View.GONE);
                        user.mSurfaceView = null;
                    }
                    holder.setVisible(R.id.audioControlLayout, true);

                    // The avatar loads only while refreshAvatar is set. Clearing the flag makes
                    // later binds skip the Glide request until it is set again.
                    if (user.refreshAvatar) {
                        Logger.d("refreshAvatar 1");
                        final String userFace = user.getUser().getFace(null);
                        GlideApp.with(mContext)
                                .load(userFace)
                                .error(R.drawable.default_ovaled)
                                .apply(new RequestOptions().centerCrop().transform(new GlideCircleWithBorder(2, Color.parseColor("#FFFFFF"))))
                                .into((ImageView) holder.getView(R.id.avatar));
                        user.refreshAvatar = false;
                    }
                    // mic status 2: no speaking circles, shown as disabled
                    if (user.mStatus == 2) {
                        holder.setVisible(R.id.outerCircle, false);
                        holder.setVisible(R.id.innerCircle, false);
                        holder.setVisible(R.id.ivDisableAudio, true);
                        holder.setVisible(R.id.iv_avatar_gray_cover, true);
                    } else {
                        Logger.d("refreshAvatar 2");
                        holder.setVisible(R.id.outerCircle, true);
                        holder.setVisible(R.id.innerCircle, true);
                        holder.setVisible(R.id.ivDisableAudio, false);
                        holder.setVisible(R.id.iv_avatar_gray_cover, false);

                        // inner
                        if (animInnerList[position] == null) {
                            ObjectAnimator anim = ObjectAnimator.ofFloat(holder.getView(R.id.innerCircle), "alpha", 0.0f, 1.0f, 0.0f);
                            anim.setDuration(1600);
                            anim.setInterpolator(new LinearInterpolator());
                            anim.setRepeatCount(ValueAnimator.INFINITE);
                            animInnerList[position] = anim;
                        }
                        if (animInnerList[position] != null) {
                            // The animator is retargeted on each bind because the position may now
                            // sit in a different recycled holder. Example: volume 45 with silent 0
                            // shows the ring and starts it if idle, while volume 20 hides it and
                            // cancels the animator.
                            animInnerList[position].setTarget(holder.getView(R.id.innerCircle));
                            if (user.volume > 30) {
                                if (user.getUser().silent == 0) {
                                    holder.setVisible(R.id.innerCircle, true);
                                    if (!animInnerList[position].isStarted()) {
                                        animInnerList[position].start();
                                    }
                                } else {
                                    holder.setVisible(R.id.innerCircle, false);
                                }
                            } else {
                                holder.setVisible(R.id.innerCircle, false);
                                animInnerList[position].cancel();
                            }
                        }
                        // outer
                        if (animOuterList[position] == null) {
                            ObjectAnimator anim = ObjectAnimator.ofFloat(holder.getView(R.id.outerCircle), "alpha", 0.0f, 1.0f, 0.0f);
                            // Same pulse as the inner ring, but the 300 ms start delay staggers
                            // the outer ring behind it.
                            anim.setStartDelay(300);
                            anim.setDuration(1600);
                            anim.setInterpolator(new LinearInterpolator());
                            anim.setRepeatCount(ValueAnimator.INFINITE);
                            animOuterList[position] = anim;
                        }
                        if (animOuterList[position] != null) {
                            animOuterList[position].setTarget(holder.getView(R.id.outerCircle));
                            if (user.volume > 30) {
                                if (user.getUser().silent == 0) {
                                    holder.setVisible(R.id.outerCircle, true);
                                    if (!animOuterList[position].isStarted()) {
                                        animOuterList[position].start();
                                    }
                                } else {
                                    holder.setVisible(R.id.outerCircle, false);
                                }
                            } else {
                                holder.setVisible(R.id.outerCircle, false);
                                animOuterList[position].cancel();
                            }
                        }
                    }
                }

                // Shared tail of the full bind for on-mic users, in both video and audio mode.
                holder.setVisible(R.id.notUpMicLayout, false);
                holder.setVisible(R.id.upMicControlLayout, true);
                holder.setText(R.id.upPosition, String.valueOf(position + 1));
                holder.setText(R.id.userName, user.getUser().mNickname);

                // This runs after the mic-status branch, so silent decides the final mute icon and
                // gray cover even when mStatus is 2.
                if (user.getUser().silent == 0) {
                    holder.setVisible(R.id.ivDisableAudio, false);
                    holder.setVisible(R.id.iv_avatar_gray_cover, false);
                } else {
                    holder.setVisible(R.id.ivDisableAudio, true);
                    holder.setVisible(R.id.iv_avatar_gray_cover, true);
                }
                // Singing overrides the silent result, hiding the mute icon and showing the gray
                // cover.
                if (user.isSinging) {
                    holder.getView(R.id.ivSinging).setVisibility(View.VISIBLE);
                    final AnimationDrawable animation = (AnimationDrawable) ((ImageView) holder.getView(R.id.ivSinging)).getDrawable();
                    animation.start();
                    holder.setVisible(R.id.ivDisableAudio, false);
                    holder.setVisible(R.id.iv_avatar_gray_cover, true);
                } else {
                    holder.getView(R.id.ivSinging).setVisibility(View.GONE);
                }
            }
        }

        // A new listener is set on each bind and captures this bind's position and user. The
        // listener field is read at click time, so a later setOnGridItemClickListener still takes
        // effect.
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (mOnGridMultiRoomListener != null) {
                    mOnGridMultiRoomListener.onGridItemClick(position, user);
                }
                
            }
        });
    }

    /**
     * Assumes the current parent is a FrameLayout; any other parent type makes the cast throw.
     */
    private void stripSurfaceView(SurfaceView view) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            final FrameLayout group = (FrameLayout) parent;
            group.removeView(view);
        }
    }

    /**
     * Iterating backwards keeps unvisited indexes stable while children are removed. Children that
     * are not SurfaceViews are kept.
     */
    private void clearSurfaceViews(FrameLayout layout) {
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            if (layout.getChildAt(i) instanceof SurfaceView) {
                layout.removeViewAt(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the uid's decimal string, so uids whose strings hash alike share
        // an id. RecyclerView uses it only when stable ids are enabled.
        return String.valueOf(mUsers.get(position).uid).hashCode();
    }

    public RoomUserStatus getItem(int position) {
        return mUsers.get(position);
    }

    public void setOnGridItemClickListener(OnGridMultiRoomListener mOnGridMultiRoomListener) {
        this.mOnGridMultiRoomListener = mOnGridMultiRoomListener;
    }

    public int getDzpos() {
        return dzpos;
    }

    /**
     * A full notify is used because both the old and the new hat positions must rebind.
     */
    public void setDzpos(int dzpos) {
        this.dzpos = dzpos;
        ULog.out("setDzpos:" + dzpos);
        notifyDataSetChanged();
    }

    /**
     * Only animators that have started are cancelled and cleared. Others stay in the arrays, and
     * the array lengths do not change.
     */
    public void destroy(){
        for (int i=0;i<animInnerList.length;i++) {
            if (animInnerList[i] != null && animInnerList[i].isStarted()) {
                animInnerList[i].cancel();
                animInnerList[i] = null;
            }
        }

        for (int i=0;i<animOuterList.length;i++) {
            if (animOuterList[i] != null && animOuterList[i].isStarted()) {
                animOuterList[i].cancel();
                animOuterList[i] = null;
            }
        }
    }
}
