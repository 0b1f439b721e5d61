/*
 * Event carrying one FilterUtil.FilterClass, set by the constructor and left publicly mutable.
 */
package cn.symetix.gallavia.mv.event;

import cn.symetix.gallavia.filter.FilterUtil;

public class FilterSelectEvent {
    public FilterUtil.FilterClass filter;

    public FilterSelectEvent(FilterUtil.FilterClass filter) {
        this.filter = filter;
    }
}
