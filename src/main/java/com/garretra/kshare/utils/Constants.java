package com.garretra.kshare.utils;

/** Keys and codes shared between screens. */
public class Constants {
    /** Result code the charge screen finishes with; its data holds the new balance. */
    public static final int CHARGE_REQUES_CODE = 0x1001;
    /** Extra key of the balance (a long) in the charge screen's result. */
    public static final String BALANCE = "balance";
    /** Extra key of a Club (Serializable). */
    public static final String CLUB = "club";
}
