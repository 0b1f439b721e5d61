/*
 * Keeps a map from uniform name to ShapeUniformObject and pushes those values into a custom
 * fragment shader. initWithFragmentShader must run first, since it creates the map that setPoint,
 * setFloat and setPointInfoAndName dereference. setPointInfoAndName registers names with null
 * placeholders; setPoint and setFloat fill or update entries and upload at once when a location is
 * known. initShaderHandles then resolves each name's location with glGetUniformLocation and
 * uploads its value, and passShaderValues re-uploads every entry with a resolved location on each
 * pass.
 */
package cn.symetix.gallavia.imageprocessing.acface;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import project.android.imageprocessing.filter.MultiImageFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class FaceShapeFilter extends MultiImageFilter {
    private HashMap<String, ShapeUniformObject> mUniforms = null;
    private HashMap<String, Integer> mPointInfo = null;

    private String mFragmentShader = null;
    private String mVertexShader = null;


    public FaceShapeFilter()
    {
        super(false);
    }

    public void initWithFragmentShader(String fragmentShader)
    {
        this.mFragmentShader = fragmentShader;
        mUniforms = new HashMap<>();
    }

    /**
     * Only updates names already in the map; unknown keys are ignored. Pixel positions are
     * normalized and y is flipped, e.g. (50, 30) in a 100x200 image becomes (0.5, 0.85).
     */
    public void setPoint(PointF pos, String key, int imageWidth, int imageHeight)
    {
        if (mUniforms.containsKey(key))
        {
            ShapeUniformObject point = mUniforms.get(key);
            // A null placeholder becomes a new POINT entry, and an untyped entry is tagged POINT.
            if (point == null)
                point = new ShapeUniformObject(ShapeUniformObject.UniformObjType.POINT, key);
            else if (point.mType == ShapeUniformObject.UniformObjType.NO_TYPE)
                point.mType = ShapeUniformObject.UniformObjType.POINT;
            point.x = pos.x/imageWidth;
            point.y = (((float)imageHeight) - pos.y)/imageHeight;
            if (point.mHandler > 0)
                GLES20.glUniform2f(point.mHandler, point.x, point.y);
            mUniforms.put(key, point);
        }

    }

    /**
     * Unlike setPoint, an unknown key is added as a new FLOAT entry, so values set before the
     * program links are uploaded once initShaderHandles resolves their location.
     */
    public void setFloat(float value, String key)
    {
        if (mUniforms.containsKey(key))
        {
            ShapeUniformObject point = mUniforms.get(key);
            if (point == null)
                point = new ShapeUniformObject(ShapeUniformObject.UniformObjType.FLOAT, key);
            else if (point.mType == ShapeUniformObject.UniformObjType.NO_TYPE)
                point.mType = ShapeUniformObject.UniformObjType.FLOAT;
            // Both coordinates hold the value; only x is sent for a FLOAT uniform.
            point.x = value;
            point.y = value;
            if (point.mHandler > 0)
                GLES20.glUniform1f(point.mHandler, point.x);
            mUniforms.put(key, point);
        }
        else
        {
            ShapeUniformObject obj = new ShapeUniformObject(ShapeUniformObject.UniformObjType.FLOAT, key);
            obj.mType = ShapeUniformObject.UniformObjType.FLOAT;
            obj.x = value;
            obj.y = value;
            mUniforms.put(key, obj);
        }
    }
    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        if (mUniforms != null) {
            for (Map.Entry<String, ShapeUniformObject> next : mUniforms.entrySet())
            {
                ShapeUniformObject value = next.getValue();
                this.updateValueToUniform(value);
            }
        }
    }

    private void updateUniform(ShapeUniformObject obj, int handler) {
        obj.mHandler = handler;
        // NO_TYPE entries get their location stored but nothing uploaded.
        switch (obj.mType)
        {
            case FLOAT:
                GLES20.glUniform1f(obj.mHandler, obj.x);
                break;
            case POINT:
                GLES20.glUniform2f(obj.mHandler, obj.x, obj.y);
                break;
        }
    }

    private void updateValueToUniform(ShapeUniformObject obj)
    {
        // Entries whose location is still -1 are skipped.
        if (obj != null && obj.mHandler >= 0)
        {
            this.updateUniform(obj, obj.mHandler);
        }
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        if (this.mUniforms != null)
        {
            for (Map.Entry<String, ShapeUniformObject> entry : mUniforms.entrySet())
            {
                ShapeUniformObject obj = entry.getValue();
                // Null placeholders are replaced by untyped objects here, so they hold a location
                // but upload nothing until setPoint or setFloat gives them a type.
                if (obj == null)
                {
                    obj = new ShapeUniformObject(entry.getKey());
                }
                obj.mHandler = GLES20.glGetUniformLocation(this.programHandle, obj.mName);
                this.updateUniform(obj, obj.mHandler);
                mUniforms.put(entry.getKey(), obj);
            }
        }
    }

    @Override
    protected String getVertexShader() {
        if (TextUtils.isEmpty(mVertexShader)) {
            return super.getVertexShader();
        }

        return mVertexShader;
    }

    @Override
    protected String getFragmentShader() {
        // Falls back to the parent shader when initWithFragmentShader was given no text.
        if (TextUtils.isEmpty(mFragmentShader)) {
            return super.getFragmentShader();
        }

        return mFragmentShader;
    }

    public HashMap<String, Integer> getPointInfo() {
        return mPointInfo;
    }

    /**
     * A null map is ignored and keeps the previous info. Each key becomes a uniform name with a
     * null placeholder, replacing any entry already stored under that name.
     */
    public void setPointInfoAndName(HashMap<String, Integer> mPointInfo) {
        if (mPointInfo == null)
            return;
        for (Map.Entry<String, Integer> entry : mPointInfo.entrySet()) {
            String key = entry.getKey();
            mUniforms.put(key, null);
        }
        this.mPointInfo = mPointInfo;
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source,
                                boolean newData) {
        super.newTextureReady(texture, source, newData);
    }
}
