package cn.symetix.gallavia.room.gift;

/**
 * Holds no members.
 */
public class GiftCheck {
}
