/*
 * Carries one of two VIP type codes, guide or charge, as its only state.
 */
package cn.symetix.gallavia.room.agora.event;

public class VipChargeSuccessEvent {

    public static final int TYPE_VIP_GUIDE = 1;
    public static final int TYPE_VIP_CHARGE = 2;

    public int type;

    public VipChargeSuccessEvent(int type) {
        this.type = type;
    }
}
