package cn.symetix.gallavia.share;

/**
 * Posted on the default EventBus when the stored recent contacts change, so lists that show
 * them redraw.
 */
public class UpdateRecentContactEvent {
}
