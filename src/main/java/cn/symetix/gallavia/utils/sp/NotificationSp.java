/*
 * Tracks whether the notification-permission prompts have been shown, in the "notification" file.
 * Each check returns true only when the prompt was not yet shown and system notifications are off.
 * The dialog checks mark themselves shown on every call, while the tip is marked only through
 * closeMessagePageNotifyTip.
 */
package cn.symetix.gallavia.utils.sp;

import cn.gallavia.requestpermission.NotificationsUtils;

import com.garretra.kshare.KShareApplication;

/**
 * 通知开启提示相关存储
 */
public class NotificationSp extends ISp.BaseSp<Object> {

    /**
     * 是否需要展示消息页的通知开启弹窗，只展示一次
     */
    public boolean needShowMessagePageNotifyDialog() {
        boolean showed = (boolean) getByType("MsgPageDialogShowed", false, boolean.class);
        boolean isPermission = NotificationsUtils.isNotificationEnabled(KShareApplication.getInstance());
        // Set even when permission is already on, so if the user later turns notifications off
        // this dialog still does not appear.
        putByType("MsgPageDialogShowed", true, boolean.class);
        return !showed && !isPermission;
    }

    /**
     * 是否需要展示消息页的通知开启提示
     */
    public boolean needShowMessagePageNotifyTip() {
        // Read-only, so the tip keeps showing until closeMessagePageNotifyTip is called.
        boolean showed = (boolean) getByType("MsgPageTipShowed", false, boolean.class);
        boolean isPermission = NotificationsUtils.isNotificationEnabled(KShareApplication.getInstance());
        return !showed && !isPermission;
    }

    public void closeMessagePageNotifyTip() {
        putByType("MsgPageTipShowed", true, boolean.class);
    }

    /**
     * 是否需要展示聊天页的通知开启弹窗，只展示一次
     */
    public boolean needShowTalkPageNotifyDialog() {
        boolean showed = (boolean) getByType("TalkPageDialogShowed", false, boolean.class);
        boolean isPermission = NotificationsUtils.isNotificationEnabled(KShareApplication.getInstance());
        putByType("TalkPageDialogShowed", true, boolean.class);
        return !showed && !isPermission;
    }

    /**
     * Clears all three flags, so every prompt can appear once more.
     */
    public void reset() {
        putByType("MsgPageDialogShowed", false, boolean.class);
        putByType("MsgPageTipShowed", false, boolean.class);
        putByType("TalkPageDialogShowed", false, boolean.class);
    }

    @Override
    public String file() {
        return "notification";
    }
}
