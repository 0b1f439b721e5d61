/*
 * Serializable list model carrying the live tab entries in tabs.
 */
package cn.gallavia.blackbeauty.base.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 直播tab
 */

public class TabRoom extends BaseListModel implements Serializable {

    public ArrayList<LiveTabInfo> tabs;
}
