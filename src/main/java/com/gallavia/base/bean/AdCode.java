/*
 * Holds an appid and one value per placement slot, the same slots as Ad, except that
 * download_reward is a nested AdReward object rather than a string.
 */
package com.gallavia.base.bean;

public class AdCode {

    public String appid;
    public String feeds;
    public String full_screen;
    public AdReward download_reward;
    public String player_bottom;
    public String player_top;
    public String mv_feeds;
    public String mv_player;
    public String mv_player_end;
    public String inner_screen;
    public String return_inner_screen;
    public String first_inner_screen;

    public static class AdReward {
        public String name;
        /**
         * This is Integer rather than int, so an unset count stays null; check for null before
         * unboxing.
         */
        public Integer count;
        public String id;
    }
}
