/*
 * Event carrying a single theme Zip, set by its constructor.
 */
package cn.symetix.gallavia.mv.event;

import cn.symetix.gallavia.mv.bean.MV;

public class ThemeSelectEvent {

    public MV.Content.Result.Theme.Zip zip;

    public ThemeSelectEvent(MV.Content.Result.Theme.Zip zip) {
        this.zip = zip;
    }
}
