/*
 * Carries no data; posting it makes each registered PendantListFragment redraw its grid.
 */
package cn.symetix.gallavia.zone.pendant.event;

public class PendantListRefresh {
}
