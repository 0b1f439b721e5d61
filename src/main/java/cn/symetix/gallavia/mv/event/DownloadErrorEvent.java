/*
 * Event naming, by zipId, the theme zip whose download failed.
 */
package cn.symetix.gallavia.mv.event;

public class DownloadErrorEvent {

    public String zipId;

    public DownloadErrorEvent(String zipId) {
        this.zipId = zipId;
    }
}
