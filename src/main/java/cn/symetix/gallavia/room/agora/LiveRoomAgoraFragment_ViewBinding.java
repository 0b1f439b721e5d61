/*
 * Binds LiveRoomAgoraFragment's view fields to views found by id under a given root, and wires two
 * click handlers, following ButterKnife's Unbinder contract. The constructor looks up each
 * required view and assigns it directly into the fragment's fields, so those fields must be
 * visible from this class. The lookup fails with an IllegalStateException naming the field when an
 * id is absent or the view has the wrong type. The card and laugh buttons get debouncing listeners
 * that call onPokerClick and onLaughClick, and their views are also kept here. unbind undoes all
 * of this once, and a second call throws.
 */
package cn.symetix.gallavia.room.agora;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.gallavia.blackbeauty.widgets.DragFloatingButton;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.agora.ui.GridVideoViewContainer;
import cn.symetix.gallavia.room.card.view.CardDesk;
import cn.symetix.gallavia.room.widget.FloatActivitiesViewContainer;
import cn.symetix.gallavia.room.widget.FlyMessageViewContainer;
import cn.symetix.gallavia.widget.FloatEnterRoomAnimView;
import cn.symetix.gallavia.widget.SlidingLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garretra.kshare.widget.KalaOKLyricView;
import com.garretra.kshare.widget.OneLineLyricView;

public class LiveRoomAgoraFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses a null value to detect a
   * repeated call.
   */
  private LiveRoomAgoraFragment target;

  /**
   * The card button is kept here as well as in target.btn_card, because unbind clears the fragment
   * field before it removes this view's click listener.
   */
  private View btnCardView;

  /**
   * Kept for the same reason as btnCardView: unbind still needs the laugh button after
   * target.float_btn_laugh has been cleared.
   */
  private View floatBtnLaughView;

  /**
   * Must run against a source view whose hierarchy contains every id below. The first missing or
   * mistyped view throws, and any fields bound before it stay assigned on the fragment.
   */
  public LiveRoomAgoraFragment_ViewBinding(final LiveRoomAgoraFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType combines the lookup with a type check, and its description string is
    // only used in the exception message when either step fails.
    target.cardDesk = Utils.findRequiredViewAsType(source, R.id.cardDesk, "field 'cardDesk'", CardDesk.class);
    target.mGridVideoViewContainer = Utils.findRequiredViewAsType(source, R.id.grid_video_view_container, "field 'mGridVideoViewContainer'", GridVideoViewContainer.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", RelativeLayout.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.headerLayout, "field 'headerLayout'", FrameLayout.class);
    target.roomHeader = Utils.findRequiredViewAsType(source, R.id.roomHeader, "field 'roomHeader'", ViewGroup.class);
    target.headerRoomName = Utils.findRequiredViewAsType(source, R.id.roomName, "field 'headerRoomName'", TextView.class);
    target.headerRoomId = Utils.findRequiredViewAsType(source, R.id.roomId, "field 'headerRoomId'", TextView.class);
    target.headerCount = Utils.findRequiredViewAsType(source, R.id.userCount, "field 'headerCount'", TextView.class);
    target.headerClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'headerClose'", ImageView.class);
    target.anchorLayout = Utils.findRequiredViewAsType(source, R.id.anchorLayout, "field 'anchorLayout'", FrameLayout.class);
    target.anchorAvatar = Utils.findRequiredViewAsType(source, R.id.anchorAvatar, "field 'anchorAvatar'", ImageView.class);
    // hostmicStatus is bound with findRequiredView, with no cast, so any view type with this id is
    // accepted and the field holds a plain View.
    target.hostmicStatus = Utils.findRequiredView(source, R.id.hostmic_status, "field 'hostmicStatus'");
    target.anchorNameLayout = Utils.findRequiredViewAsType(source, R.id.anchorNameLayout, "field 'anchorNameLayout'", LinearLayout.class);
    target.anchorName = Utils.findRequiredViewAsType(source, R.id.anchorName, "field 'anchorName'", TextView.class);
    target.controlUpMic = Utils.findRequiredViewAsType(source, R.id.controlUpMic, "field 'controlUpMic'", TextView.class);
    target.controlChooseSong = Utils.findRequiredViewAsType(source, R.id.controlChooseSong, "field 'controlChooseSong'", TextView.class);
    target.controlTuning = Utils.findRequiredViewAsType(source, R.id.controlTuning, "field 'controlTuning'", TextView.class);
    target.upMicRedDot = Utils.findRequiredViewAsType(source, R.id.upMicRedDot, "field 'upMicRedDot'", ImageView.class);
    target.chooseSongRedDot = Utils.findRequiredViewAsType(source, R.id.chooseSongRedDot, "field 'chooseSongRedDot'", ImageView.class);
    target.funcChat = Utils.findRequiredViewAsType(source, R.id.funcChat, "field 'funcChat'", ImageButton.class);
    target.funcShare = Utils.findRequiredViewAsType(source, R.id.funcShare, "field 'funcShare'", ImageButton.class);
    target.funcMore = Utils.findRequiredViewAsType(source, R.id.funcMore, "field 'funcMore'", ImageButton.class);
    target.funcPrivateChatLayout = Utils.findRequiredViewAsType(source, R.id.funcPrivateChatLayout, "field 'funcPrivateChatLayout'", ViewGroup.class);
    target.messageRedDot = Utils.findRequiredViewAsType(source, R.id.messageRedDot, "field 'messageRedDot'", ImageView.class);
    target.funcGiftLayout = Utils.findRequiredViewAsType(source, R.id.funcGiftLayout, "field 'funcGiftLayout'", RelativeLayout.class);
    target.funcUseAudio = Utils.findRequiredViewAsType(source, R.id.funcUseAudio, "field 'funcUseAudio'", ImageButton.class);
    target.funcPeople = Utils.findRequiredViewAsType(source, R.id.funcPeople, "field 'funcPeople'", ImageButton.class);
    target.funcListMoreLayout = Utils.findRequiredViewAsType(source, R.id.funcListMoreLayout, "field 'funcListMoreLayout'", RelativeLayout.class);
    target.listMoreRedDot = Utils.findRequiredViewAsType(source, R.id.listMoreRedDot, "field 'listMoreRedDot'", ImageView.class);
    target.kalaOKLyricView = Utils.findRequiredViewAsType(source, R.id.kalaOKLyricView, "field 'kalaOKLyricView'", KalaOKLyricView.class);
    target.oneLineLyricView = Utils.findRequiredViewAsType(source, R.id.oneLineLyricView, "field 'oneLineLyricView'", OneLineLyricView.class);
    target.lyricTimeView = Utils.findRequiredViewAsType(source, R.id.lyricTime, "field 'lyricTimeView'", TextView.class);
    target.echoLayout = Utils.findRequiredViewAsType(source, R.id.echoLayout, "field 'echoLayout'", RelativeLayout.class);
    target.roomMessageLayout = Utils.findRequiredViewAsType(source, R.id.room_message_layout, "field 'roomMessageLayout'", RelativeLayout.class);
    target.roomMessageContent = Utils.findRequiredViewAsType(source, R.id.room_message_content, "field 'roomMessageContent'", RelativeLayout.class);
    target.messageListView = Utils.findRequiredViewAsType(source, R.id.public_items_listview, "field 'messageListView'", ListView.class);
    // Like hostmicStatus, this view is not cast, and its id is read from the
    // com.kuaiyuhudong.djshow R class rather than this app's R.
    target.vInputHolder = Utils.findRequiredView(source, com.kuaiyuhudong.djshow.R.id.v_input_holder, "field 'vInputHolder'");
    target.mLiveGiftLayout = Utils.findRequiredViewAsType(source, R.id.room_live_gift_layout, "field 'mLiveGiftLayout'", ViewGroup.class);
    target.controlLayout = Utils.findRequiredViewAsType(source, R.id.controlLayout, "field 'controlLayout'", RelativeLayout.class);
    target.mTopGiftAnimalView = Utils.findRequiredViewAsType(source, R.id.room_gift_msg_img_top, "field 'mTopGiftAnimalView'", SimpleDraweeView.class);
    target.mFullVehicleView = Utils.findRequiredViewAsType(source, R.id.room_full_vehicle_layout, "field 'mFullVehicleView'", ViewGroup.class);
    target.centerGiftContainer = Utils.findRequiredViewAsType(source, R.id.centerGiftContainer, "field 'centerGiftContainer'", FrameLayout.class);
    target.roomDanmuView = Utils.findRequiredViewAsType(source, R.id.room_danmu_view, "field 'roomDanmuView'", SlidingLayout.class);
    target.shareRoomTip = Utils.findRequiredViewAsType(source, R.id.shareroom_tip_iv, "field 'shareRoomTip'", ImageView.class);
    target.transitionLayout = Utils.findRequiredViewAsType(source, R.id.transitionLayout, "field 'transitionLayout'", FrameLayout.class);
    // The message names both the field and the handler method, because this one id feeds the
    // btn_card field and also the onPokerClick listener below.
    view = Utils.findRequiredView(source, R.id.btn_card, "field 'btn_card' and method 'onPokerClick'");
    target.btn_card = view;
    btnCardView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run its posted
    // re-enable, so a quick double tap calls onPokerClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPokerClick();
      }
    });
    target.flyMessageViewContainer = Utils.findRequiredViewAsType(source, R.id.fly_message_container, "field 'flyMessageViewContainer'", FlyMessageViewContainer.class);
    target.floatActivitiesViewContainer = Utils.findRequiredViewAsType(source, R.id.float_activities_container, "field 'floatActivitiesViewContainer'", FloatActivitiesViewContainer.class);
    target.floatEnterRoomAnimView = Utils.findRequiredViewAsType(source, R.id.enter_room_float_anim_container_ll, "field 'floatEnterRoomAnimView'", FloatEnterRoomAnimView.class);
    // The raw view is looked up first, and castView then checks that it is a DragFloatingButton
    // before the typed field is set.
    view = Utils.findRequiredView(source, R.id.float_btn_laugh, "field 'float_btn_laugh' and method 'onLaughClick'");
    target.float_btn_laugh = Utils.castView(view, R.id.float_btn_laugh, "field 'float_btn_laugh'", DragFloatingButton.class);
    // The uncast view is what gets stored here; setting or clearing its listener does not need the
    // DragFloatingButton type.
    floatBtnLaughView = view;
    // Debounced in the same way as the card button, so a quick double tap reaches onLaughClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLaughClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before any cleanup, so a second
    // unbind hits the exception instead of clearing fields again.
    LiveRoomAgoraFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field lets the fragment drop its references to the old view hierarchy.
    // Any fragment code that runs after unbind must expect these fields to be null.
    target.cardDesk = null;
    target.mGridVideoViewContainer = null;
    target.container = null;
    target.mainLayout = null;
    target.headerLayout = null;
    target.roomHeader = null;
    target.headerRoomName = null;
    target.headerRoomId = null;
    target.headerCount = null;
    target.headerClose = null;
    target.anchorLayout = null;
    target.anchorAvatar = null;
    target.hostmicStatus = null;
    target.anchorNameLayout = null;
    target.anchorName = null;
    target.controlUpMic = null;
    target.controlChooseSong = null;
    target.controlTuning = null;
    target.upMicRedDot = null;
    target.chooseSongRedDot = null;
    target.funcChat = null;
    target.funcShare = null;
    target.funcMore = null;
    target.funcPrivateChatLayout = null;
    target.messageRedDot = null;
    target.funcGiftLayout = null;
    target.funcUseAudio = null;
    target.funcPeople = null;
    target.funcListMoreLayout = null;
    target.listMoreRedDot = null;
    target.kalaOKLyricView = null;
    target.oneLineLyricView = null;
    target.lyricTimeView = null;
    target.echoLayout = null;
    target.roomMessageLayout = null;
    target.roomMessageContent = null;
    target.messageListView = null;
    target.vInputHolder = null;
    target.mLiveGiftLayout = null;
    target.controlLayout = null;
    target.mTopGiftAnimalView = null;
    target.mFullVehicleView = null;
    target.centerGiftContainer = null;
    target.roomDanmuView = null;
    target.shareRoomTip = null;
    target.transitionLayout = null;
    // After this line, the card and laugh buttons can only be reached through btnCardView and
    // floatBtnLaughView, which is why the listener removal below uses those fields.
    target.btn_card = null;
    target.flyMessageViewContainer = null;
    target.floatActivitiesViewContainer = null;
    target.floatEnterRoomAnimView = null;
    target.float_btn_laugh = null;

    // Removing the listeners stops a later click from calling onPokerClick or onLaughClick on a
    // fragment whose fields are already null. The stored views are then released as well.
    btnCardView.setOnClickListener(null);
    btnCardView = null;
    floatBtnLaughView.setOnClickListener(null);
    floatBtnLaughView = null;
  }
}
