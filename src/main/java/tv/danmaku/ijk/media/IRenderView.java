package tv.danmaku.ijk.media;

/**
 * How IjkVideoView fits the video picture into the view (setAspectRatio).
 */
public interface IRenderView {
    /** whole picture inside the view, keeping its proportions */
    int AR_ASPECT_FIT_PARENT = 0;
    /** view filled, keeping the proportions, the overflow cut off */
    int AR_ASPECT_FILL_PARENT = 1;
    /** the picture's own size */
    int AR_ASPECT_WRAP_CONTENT = 2;
    /** stretched to the view */
    int AR_MATCH_PARENT = 3;
    /** 16:9 inside the view */
    int AR_16_9_FIT_PARENT = 4;
    /** 4:3 inside the view */
    int AR_4_3_FIT_PARENT = 5;
}
