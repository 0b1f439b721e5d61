/*
 * Holds one shader uniform's name, kind, value and GL location for FaceShapeFilter. Both
 * constructors start with location -1, meaning not yet resolved; a FLOAT keeps its value in x,
 * while a POINT uses x and y.
 */
package cn.symetix.gallavia.imageprocessing.acface;

public class ShapeUniformObject {
    String mName;
    UniformObjType mType;
    float x;
    float y;
    int mHandler;

    public enum UniformObjType
    {
        POINT,
        FLOAT,
        NO_TYPE
    }

    public ShapeUniformObject(String name)
    {
        this.mName = null;
        this.mType = UniformObjType.NO_TYPE;
        this.mHandler = -1;
        this.mName = name;
        this.mType = UniformObjType.NO_TYPE;
    }

    public ShapeUniformObject(UniformObjType type, String name)
    {
        this.mName = null;
        this.mType = UniformObjType.NO_TYPE;
        this.mHandler = -1;
        this.mType = type;
        this.mName = name;
    }

    @Override
    public String toString() {
        return String.format("type: %s; name: %s; %fx%f", mType, mName, x, y);
    }

}
