/*
 * Serializable record pairing a frame time with two file paths.
 */
package cn.symetix.gallavia.record.getvideoframe;

import java.io.Serializable;

public class VideoFrame implements Serializable {
    public int time;
    public String path;
    public String picPath;


    public VideoFrame(int t, String p,String picPath) {
        time = t;
        path = p;
        this.picPath=picPath;
    }
}
