package cn.symetix.gallavia.room.fullshow;
import android.view.View;

import cn.gallavia.blackbeauty.room.game.fans.FansEvent;
import cn.symetix.gallavia.room.game.guess.event.GuessStickyEvent;
import cn.symetix.gallavia.room.message.ActionMessage;
import cn.symetix.gallavia.room.message.AnnualProgressMessage;
import cn.symetix.gallavia.room.message.FansProgressMessage;
import cn.symetix.gallavia.room.message.FlyMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MessageKey;
import cn.symetix.gallavia.room.message.NotifyMessage;
import cn.symetix.gallavia.room.message.PopWebMessage;
import cn.symetix.gallavia.room.message.RefreshRoomActivityMessage;
import cn.symetix.gallavia.room.message.RoomActionMessage;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.widget.AnnualView;
import cn.symetix.gallavia.widget.FansView;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class FullShowLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener,
        ISimpleDialogListener {

    protected class PopWebMessageProcess extends LiveMessageProcessV2<PopWebMessage> {
        @Override
        public void onCommonProcess(PopWebMessage msg) {
            // The entry is opened only while the hosting activity exists and is not finishing, so
            // no screen is started from a fragment that is detached or closing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                UIUtils.GuangChangItemEntry(getActivity(), msg.getItem(), true, true);
            }
        }
    }

    protected class RefreshRoomActivityProcess extends LiveMessageProcessV2<RefreshRoomActivityMessage> {
        @Override
        public void onCommonProcess(RefreshRoomActivityMessage msg) {
            // Only the "room_activity" target triggers a reload of room activities; all other
            // targets are ignored.
            if ("room_activity".equals(msg.refresh_target)) {
                getRoomActivities();
            }
        }
    }

    protected class RoomActionMessageProcess extends LiveMessageProcessV2<RoomActionMessage> {
        @Override
        public void onCommonProcess(RoomActionMessage msg) {
            addMessageToAdapter(0, msg, true);
        }
    }

    protected class FlyMessageProcess extends LiveMessageProcessV2<FlyMessage> {
        @Override
        public void onCommonProcess(FlyMessage msg) {
            if (flyMessageViewContainer != null) {
                flyMessageViewContainer.show(msg);
            }
        }
    }

    protected class AnnualProgressMessageProcess extends LiveMessageProcessV2<AnnualProgressMessage> {
        @Override
        public void onCommonProcess(AnnualProgressMessage msg) {
            // floatGameViewContainer itself is not null-checked here, unlike
            // flyMessageViewContainer in FlyMessageProcess. Only the returned view is checked. The
            // controller score is updated even when the view is absent.
            AnnualView annualView = floatGameViewContainer.getAnnualView();
            if (annualView != null) {
                annualView.updateProgress(msg);
            }
            if (mController != null) {
                mController.updateActivityScore(msg.getEventScore());
            }
        }
    }

    protected class FansProgressMessageProcess extends LiveMessageProcessV2<FansProgressMessage> {
        @Override
        public void onCommonProcess(FansProgressMessage msg) {
            FansView fansView = floatGameViewContainer.getFansView();
            if (fansView != null) {
                fansView.updateProgress(msg);
            }
            // The fans count is stored on the room's fansGroup before REFRESH_FANS_INFO is posted,
            // so subscribers read the new values. Without a room or fansGroup, no event is sent.
            if (getRoom() != null && getRoom().fansGroup != null) {
                getRoom().fansGroup.setFans(msg.fans);
                getRoom().fansGroup.setFans_count(msg.fans_count);
                EventBus.getDefault().post(FansEvent.REFRESH_FANS_INFO);
            }
        }
    }

    protected class NotifyMessageProcess extends LiveMessageProcessV2<NotifyMessage> {
        @Override
        public void onCommonProcess(NotifyMessage msg) {
            // Only the online user count is copied from the notify payload; the other room fields
            // keep their current values. The room info display is then redrawn from the updated
            // room.
            if (msg.room != null && getRoom() != null) {
                getRoom().onlineusers = msg.room.onlineusers;
                showRoomInfo(getRoom());
            }
        }
    }

    private class ControlMicProcess extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onAckMsg(LiveMessage msg) {
            // The acknowledgement only shows a success toast. It uses getActivity() and
            // getResources(), so it expects the fragment to still be attached.
            Toaster.showShort(getActivity(), getResources().getString(cn.symetix.gallavia.R.string.succeed));
        }

        @Override
        public void onCommonProcess(LiveMessage msg) {
            // The mic list is refreshed before the control message is added to the main message
            // list.
            refreshMicList();
            addMessageToAdapter(0, msg, true);
        }
    }

    private class GuessGameMsgProcess extends LiveMessageProcessV2<LiveMessage> {
        @Override
        public void onCommonProcess(LiveMessage msg) {
            // Only the TalkTo panel is handled; guess-game messages for any other panel are
            // dropped.
            switch (msg.mPanel) {
                case TalkTo:
                    //对话入口消息
                    if (msg instanceof ActionMessage) {
                        ActionMessage actionMessage = (ActionMessage) msg;
                        // Flag 0 posts event type 1 and flag 1 posts event type 2; any other flag
                        // posts nothing. Either event is sticky, so a subscriber that registers
                        // later still receives the last one.
                        if (actionMessage.resultTextFlag == 0) {
                            EventBus.getDefault().postSticky(new GuessStickyEvent(1, actionMessage));
                        } else if (actionMessage.resultTextFlag == 1) {
                            EventBus.getDefault().postSticky(new GuessStickyEvent(2, actionMessage));
                        }
                        // The tip counter goes up for every TalkTo ActionMessage, whatever its
                        // flag, so it counts entries added to list 1.
                        mChatNumTip++;
                        KShareUtil.setTip(mChatNumTip, messageRedDot);
                        // The message goes to list index 1, not the main list 0 used by the other
                        // handlers here.
                        addMessageToAdapter(1, msg, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dispatch table from message key to its handler. Each entry is a new instance of an inner
     * class, so handlers can reach this fragment's state. Keys are unique: a second put for the
     * same key would silently replace the first handler. Message_Gift and Message_Gift_Vehicle
     * each get their own GiftMessageProcess instance, and Message_Live_Game and Message_Ac_Game
     * each get their own LiveGameProcess instance.
     */
    private HashMap<MessageKey, LiveMessageProcessV2> messageProcessMap = new HashMap<MessageKey, LiveMessageProcessV2>() {
        {
            put(MessageKey.Message_AdjustMic, new AdjustMicMessage());
            put(MessageKey.Message_CancelMic, new CancelMicMessage());
            put(MessageKey.Message_ChangeBanzou, new ChangeBanzouMessage());
            put(MessageKey.Message_ChangeMic, new ChangeMicMessage());
            put(MessageKey.Message_CloseMic, new CloseMicMessage());
            put(MessageKey.Message_Family, new FamilyMessage());
            put(MessageKey.Message_FAMILY_DISSOLVE, new FamilyDisMessage());
            put(MessageKey.Message_Gift, new GiftMessageProcess());
            put(MessageKey.Message_Gift_Vehicle, new GiftMessageProcess());
            put(MessageKey.Message_Join, new JoinMessage());
            put(MessageKey.Message_KickUser, new KickUserMessage());
            put(MessageKey.Message_Leave, new LeaveMessage());
            put(MessageKey.Message_Media, new MediaMessage());
            put(MessageKey.Message_MuteRoom, new MuteRoomMessage());
            put(MessageKey.Message_OpenMic, new OpenMicMessage());
            put(MessageKey.Message_ReqMic, new ReqMicMessage());
            put(MessageKey.Message_RoomMod, new RoomModMessage());
            put(MessageKey.Message_STalk, new STalkMessage());
            put(MessageKey.Message_Talk, new TalkMessage());
            put(MessageKey.Message_Toast, new ToastMessage());
            put(MessageKey.Message_ServerSys, new ServerSysMessage());
            put(MessageKey.Message_MultiReqMic, new MultiReqMicMessage());
            put(MessageKey.Message_MultiInviteMic, new MultiInviteMicMessage());
            put(MessageKey.Message_MultiInviteRoom, new MultiInviteRoomMessage());
            put(MessageKey.Message_MultiConfirmRoom, new MultiConfirmRoomMessage());
            put(MessageKey.Message_MultiCancelRoom, new MultiCancelRoomMessage());
            put(MessageKey.Message_MultiDisconnectRoom, new MultiDisconnectRoomMessage());
            put(MessageKey.Message_MultiPkInvite, new PkInviteMessage());
            put(MessageKey.Message_MultiPkConfirm, new PkConfirmMessage());
            put(MessageKey.Message_MultiPkCancel, new PkCancelMessage());
            put(MessageKey.Message_MultiPkFinish, new PkFinishMessage());
            put(MessageKey.Message_MultiPkScore, new PkScoreMessage());
            put(MessageKey.Message_MultiPkStatus, new PkStatusMessage());
            put(MessageKey.Message_MultiChangeMic, new MultiChangeMicMessage());
            put(MessageKey.Message_MultiCloseMic, new MultiColseMicMessage());
            put(MessageKey.Message_MultiMedia, new MultiMediaMessage());
            put(MessageKey.Message_MultiOpenMic, new MultiOpenMicMessge());
            put(MessageKey.Message_MultiDelMic, new MultiDelMicMessage());
            put(MessageKey.Message_MultiCancelMic, new MultiCancelMicMessage());
            put(MessageKey.Message_GlobalGift, new GlobalGiftMessageProcess());
            put(MessageKey.Message_Change_HostMic, new ChangeHostMicProcess());
            put(MessageKey.Message_Open_HostMic, new OpenHostMicProcess());
            put(MessageKey.Message_Close_HostMic, new CloseHostMicProcess());
            put(MessageKey.Message_Set_HostMic, new SetHostMicProcess());
            put(MessageKey.Message_Cancel_HostMic, new CancelHostMicProcess());
            put(MessageKey.Message_Share_Room, new ShareRoomProcess());
            put(MessageKey.Message_Follow_User, new FollowUserProcess());
            put(MessageKey.Message_Send_HostMic, new HostMicGiftProcess());
            put(MessageKey.Message_Control_Mic, new ControlMicProcess());
            put(MessageKey.Message_Lottery, new LotteryProcess());
            put(MessageKey.Message_Box_Game, new BoxGameMsgProcess());
            put(MessageKey.Message_Turn_Room, new TrunRoomProcess());
            put(MessageKey.Message_Guess_Game, new GuessGameMsgProcess());
            put(MessageKey.Message_Fans_Task_Progress, new FansProgressMessageProcess());
            put(MessageKey.Message_Annual_Progress, new AnnualProgressMessageProcess());
            put(MessageKey.Message_Room_Game_Msg, new RoomGamePhizMsgProcess());
            put(MessageKey.Message_Live_Game, new LiveGameProcess());
            put(MessageKey.Message_Ac_Game, new LiveGameProcess());
            put(MessageKey.Message_NOTIFY, new NotifyMessageProcess());
            put(MessageKey.Message_Fly_Msg, new FlyMessageProcess());
            put(MessageKey.Message_Refresh_Room_ACTIVITY, new RefreshRoomActivityProcess());
            put(MessageKey.Message_Pop_Web, new PopWebMessageProcess());
            put(MessageKey.Message_Room_Action, new RoomActionMessageProcess());
        }
    };
}
