/*
 * Copies views found under a source view into a FullLiveController's fields and routes taps on the
 * close view and the people-count view to the controller's OnClick. The constructor does every
 * lookup and hooks up both listeners. unbind() nulls the fields and detaches the two listeners. It
 * works only once, because it clears the stored target and throws IllegalStateException if that
 * target is already null. The controller's fields are valid only between construction and unbind.
 */
package cn.symetix.gallavia.room.fullshow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class FullLiveController_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private FullLiveController target;

  /**
   * Keeps the close view so unbind can remove its listener even after the target's field has been
   * cleared.
   */
  private View view7f090a5b;

  /**
   * Keeps the people-count view so unbind can remove its listener.
   */
  private View view7f090ab8;

  public FullLiveController_ViewBinding(final FullLiveController target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the source hierarchy, quoting this
    // description. A layout that lacks any of these views therefore fails here instead of later
    // with a null field.
    target.noMicView = Utils.findRequiredView(source, R.id.room_no_mic_status, "field 'noMicView'");
    view = Utils.findRequiredView(source, R.id.room_close, "field 'roomCloseView' and method 'OnClick'");
    target.roomCloseView = view;
    view7f090a5b = view;
    // The debouncing listener ignores a click that follows too closely after the previous one, so
    // rapid taps call OnClick once. Both listeners call the same OnClick, so it has to tell the
    // views apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The AsType lookup also casts to the given class and fails if the view in the layout has a
    // different type.
    target.fullLiveViewLayout = Utils.findRequiredViewAsType(source, R.id.full_live_view_layout, "field 'fullLiveViewLayout'", ViewGroup.class);
    target.firstMicLayout = Utils.findRequiredViewAsType(source, R.id.full_live_first_mic_layout, "field 'firstMicLayout'", ViewGroup.class);
    target.firstMicHead = Utils.findRequiredViewAsType(source, R.id.first_mic_head, "field 'firstMicHead'", ImageView.class);
    target.firstMicTextButton = Utils.findRequiredViewAsType(source, R.id.first_mic_button, "field 'firstMicTextButton'", TextView.class);
    target.firstMicNickname = Utils.findRequiredViewAsType(source, R.id.first_mic_nickname, "field 'firstMicNickname'", TextView.class);
    target.firstMicSongName = Utils.findRequiredViewAsType(source, R.id.first_mic_song_name, "field 'firstMicSongName'", TextView.class);
    target.secondaryMicLayout = Utils.findRequiredViewAsType(source, R.id.full_live_secondary_mic_layout, "field 'secondaryMicLayout'", ViewGroup.class);
    target.secondaryMicDown = Utils.findRequiredViewAsType(source, R.id.secondary_mic_down_button, "field 'secondaryMicDown'", TextView.class);
    target.secondaryFollowStatus = Utils.findRequiredViewAsType(source, R.id.secondary_follow_status, "field 'secondaryFollowStatus'", ImageView.class);
    target.secondaryMicHead = Utils.findRequiredViewAsType(source, R.id.secondary_mic_head, "field 'secondaryMicHead'", ImageView.class);
    target.smallActivityLayout = Utils.findRequiredViewAsType(source, R.id.room_small_activity_layout, "field 'smallActivityLayout'", FrameLayout.class);
    target.roomRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'roomRank'", TextView.class);
    target.roomRankLayout = Utils.findRequiredViewAsType(source, R.id.tv_rank_layout, "field 'roomRankLayout'", ViewGroup.class);
    target.liveMicTime = Utils.findRequiredViewAsType(source, R.id.full_live_mic_time, "field 'liveMicTime'", TextView.class);
    target.liveRoomId = Utils.findRequiredViewAsType(source, R.id.full_live_room_id, "field 'liveRoomId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.room_people_num, "field 'roomPeopleNum' and method 'OnClick'");
    // The view is looked up as a plain View and cast afterwards, so the same reference can be
    // stored in the field and also get the listener.
    target.roomPeopleNum = Utils.castView(view, R.id.room_people_num, "field 'roomPeopleNum'", TextView.class);
    view7f090ab8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FullLiveController target = this.target;
    // Makes unbind one-shot, so a second call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noMicView = null;
    target.roomCloseView = null;
    target.fullLiveViewLayout = null;
    target.firstMicLayout = null;
    target.firstMicHead = null;
    target.firstMicTextButton = null;
    target.firstMicNickname = null;
    target.firstMicSongName = null;
    target.secondaryMicLayout = null;
    target.secondaryMicDown = null;
    target.secondaryFollowStatus = null;
    target.secondaryMicHead = null;
    target.smallActivityLayout = null;
    target.roomRank = null;
    target.roomRankLayout = null;
    target.liveMicTime = null;
    target.liveRoomId = null;
    target.roomPeopleNum = null;

    // The listeners are detached through the kept references because the target's matching fields
    // were nulled above.
    view7f090a5b.setOnClickListener(null);
    view7f090a5b = null;
    view7f090ab8.setOnClickListener(null);
    view7f090ab8 = null;
  }
}
