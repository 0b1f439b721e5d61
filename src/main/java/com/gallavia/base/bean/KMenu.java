/*
 * Holds one menu entry with an id, a title, an optional icon selector and nested submenus that
 * form a tree.
 */
package com.gallavia.base.bean;

import java.util.List;

public class KMenu {
    public static final int TYPE_RED_POINT = 1;
    private int id;
    private String title;
    public List<KMenu> subMenu;
    /**
     * transient keeps these two view settings out of Java serialization and, by default, out of
     * Gson output; selectedColorRes starts at -1 and showType at 0.
     */
    public transient int selectedColorRes = -1;
    public transient int showType = 0;

    private int iconSelector;

    /**
     * Leaves iconSelector at 0; subMenu is stored as given rather than copied, so later changes to
     * that list show up in this menu.
     */
    public KMenu(int id, String title, List<KMenu> subMenu) {
        this.id = id;
        this.title = title;
        this.subMenu = subMenu;
    }

    public KMenu(int id, String title, List<KMenu> subMenu, int iconSelector) {
        this.id = id;
        this.title = title;
        this.subMenu = subMenu;
        this.iconSelector = iconSelector;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<KMenu> getSubMenu() {
        return subMenu;
    }

    public void setSubMenu(List<KMenu> subMenu) {
        this.subMenu = subMenu;
    }

    public int getIconSelector() {
        return iconSelector;
    }

    public void setIconSelector(int iconSelector) {
        this.iconSelector = iconSelector;
    }
}
