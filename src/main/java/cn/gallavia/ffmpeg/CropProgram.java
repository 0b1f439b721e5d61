package cn.gallavia.ffmpeg;

/**
 * A crop rectangle for ffmpeg's crop filter: width:height:x:y in pixels.
 */
public class CropProgram {

    /**
     * Public and mutable; nothing here checks that the rectangle lies inside the frame.
     */
    public int width;
    public int height;
    public int x;
    public int y;

    public CropProgram(int width, int height, int x, int y) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }
}
