/*
 * Pairs a name with an integer index stored as mP106idx.
 */
package cn.symetix.gallavia.imageprocessing.acface;

public class FaceTraceNameIndex {
    String mName;
    int mP106idx;

    public FaceTraceNameIndex(String name, int index)
    {
        this.mName = name;
        this.mP106idx = index;
    }
}
