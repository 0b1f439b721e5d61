/*
 * Event carrying a filter's id, title and image URL, copied as given from the three constructor
 * arguments in the same order.
 */
package cn.symetix.gallavia.mv.event;

public class ThemeFilterEvent {

    public String mFilterId;
    public String mFilterTitle;
    public String mFilterImageUrl;

    public ThemeFilterEvent(String filterId, String filterTitle, String filterImageUrl) {
        this.mFilterId = filterId;
        this.mFilterTitle = filterTitle;
        this.mFilterImageUrl = filterImageUrl;
    }
}
