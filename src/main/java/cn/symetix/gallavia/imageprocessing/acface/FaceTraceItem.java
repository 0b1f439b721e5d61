/*
 * Bundles a named point's index stored as mP106idx, its FaceTraceType, a P95Idx of related indices
 * and a float ratio; only the P95Idx and ratio are public.
 */
package cn.symetix.gallavia.imageprocessing.acface;

public class FaceTraceItem
{
    int mP106idx;
    String mName;
    FaceTraceType mPType;
    public P95Idx mP95idx;
    public float ratio;

    public FaceTraceItem(int index, String name, FaceTraceType type, P95Idx idx, float ratio)
    {
        this.mP106idx = index;
        this.mName = name;
        this.mPType = type;
        this.mP95idx = idx;
        this.ratio = ratio;
    }

    public enum FaceTraceType
    {
        ACFaceTrackPoint95,
        ACFaceTrackPoint106
    }
}
