package cn.symetix.gallavia.imageprocessing.acface;

public class FaceTraceItem
{
    int mP106idx;
    String mName;
    FaceTraceType mPType;
    public P95Idx mP95idx;
    public float ratio;

    /**
     * The ratio argument is not stored, so the field keeps its default of 0.
     */
    public FaceTraceItem(int index, String name, FaceTraceType type, P95Idx idx, float ratio)
    {
        this.mP106idx = index;
        this.mName = name;
        this.mPType = type;
        this.mP95idx = idx;
    }

    public enum FaceTraceType
    {
        ACFaceTrackPoint95,
        ACFaceTrackPoint106
    }
}
