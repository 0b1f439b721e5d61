/*
 * Event wrapping one theme Zip; toString embeds the Zip's own toString, or prints null if none was
 * given.
 */
package cn.symetix.gallavia.mv.event;

import cn.symetix.gallavia.mv.bean.MV;

public class ThemeLoadEvent {

    public MV.Content.Result.Theme.Zip zip;

    public ThemeLoadEvent(MV.Content.Result.Theme.Zip zip) {
        this.zip = zip;
    }

    @Override
    public String toString() {
        return "ThemeLoadEvent{" +
                "zip=" + zip +
                '}';
    }
}
