/*
 * Event carrying progress for one item, identified both by list position and by id.
 */
package cn.symetix.gallavia.mv.event;

public class DownloadProgressEvent {

    public int position;
    public int progress;
    public String id;

    public DownloadProgressEvent(int position, int progress, String id) {
        this.position = position;
        this.progress = progress;
        this.id = id;
    }
}
