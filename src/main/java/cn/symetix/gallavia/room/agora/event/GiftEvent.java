/*
 * Carries a gift action type, the User it concerns and whether a dialog should open, all set by
 * the single constructor.
 */
package cn.symetix.gallavia.room.agora.event;

import cn.symetix.gallavia.room.message.User;

public class GiftEvent
{
    public static final int GIFT_SELECT_USER = 1;

    public int type;
    public User user;
    public boolean openDialog;

    public GiftEvent(int type, User user,boolean openDialog)
    {
        this.type = type;
        this.user = user;
        this.openDialog = openDialog;
    }
}
