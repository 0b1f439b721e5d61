/*
 * Event pairing a theme with its list position, both fixed at construction.
 */
package cn.symetix.gallavia.mv.event;

import cn.symetix.gallavia.mv.bean.MV;

public class ThemeRefreshEvent {

    public int position;
    public MV.Content.Result.Theme theme;

    public ThemeRefreshEvent(int position, MV.Content.Result.Theme theme) {
        this.position = position;
        this.theme = theme;
    }
}
