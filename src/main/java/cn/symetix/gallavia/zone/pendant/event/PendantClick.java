/*
 * Event posted by PendantListFragment when a grid item is tapped, carrying that item's Pendant.
 */
package cn.symetix.gallavia.zone.pendant.event;

import com.garretra.kshare.requestobjs.Pendant;

public class PendantClick {

    public Pendant pendant;

    public PendantClick(Pendant pendant){
        this.pendant = pendant;
    }
}
