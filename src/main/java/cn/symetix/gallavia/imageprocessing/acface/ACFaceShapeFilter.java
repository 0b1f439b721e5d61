/*
 * Drives the face-shape uniforms f0 to f4 of the parent filter from user controls. setFacePosition
 * maps a continuous cheek or jaw value straight to f0 or f2, while setFaceShape maps discrete eye
 * and chin levels to all five uniforms. Both share mLastF0 and mLastF2, so an eye change keeps
 * whatever cheek or jaw shape was set last.
 */
package cn.symetix.gallavia.imageprocessing.acface;

import android.text.TextUtils;

public class ACFaceShapeFilter extends FaceShapeFilter {

    private static final String TAG = ACFaceShapeFilter.class.getSimpleName();

    /**
     * -1 means no shape recorded yet; setFaceShape treats only positive values as recorded.
     */
    private float mLastF0 = -1; // 用于记录之前的脸型，在变换别脸型时使用
    private float mLastF2 = -1; // 用于记录之前的脸型，在变换别脸型时使用

    private int mEyesLevel = 0;
    private int mChinLevel = 0;

    private static final float maxF0 = 0.85f;
    private static final float maxF2 = 1.2f;

    public enum FaceShapeType {
        EYES,
        CHIN
    }
    public enum FacePositionType {
        Cheek,
        Jaw
    }

    public ACFaceShapeFilter() {
    }

    /**
     * 设置脸部脸颊和下颚的值
     */
    public void setFacePosition(FacePositionType type, int value) {
        float valueF = 0;
        String key = null;
        switch (type) {
            case Cheek:
                key = "f0";
                // Value 0 gives 0.99 and value 100 gives about 0.85, so a larger value lowers f0.
                valueF = (float) (0.99 - (0.0013999997f * value));
                mLastF0 = valueF;
                break;
            case Jaw:
                key = "f2";
                // Value 0 gives 0.99 and value 100 gives about 1.2, so a larger value raises f2.
                valueF = (float) (0.99 + (0.0021000006f * value));
                mLastF2 = valueF;
                break;
        }
        if (!TextUtils.isEmpty(key)) {
            this.setFloat(valueF, key);
        }
    }

    /**
     * 设置眼睛大小和下巴大小
     */
    public void setFaceShape(FaceShapeType type, int value) {
        // Only the level for the given type changes; the other keeps its last value, so both
        // levels feed the uniforms below.
        if (type == FaceShapeType.EYES) {
            mEyesLevel = value;
        }
        if (type == FaceShapeType.CHIN) {
            mChinLevel = value;
        }
        float valueF0 = 0.99f;
        float eye = 0;
        // Levels 1 to 5 step by 0.03, e.g. level 2 gives eye 0.06; any other level leaves eye at
        // 0.
        if (mEyesLevel != 0) {
            if (mEyesLevel == 1) {
                eye = 0.03f;
            } else if (mEyesLevel == 2) {
                eye = 0.06f;
            } else if (mEyesLevel == 3) {
                eye = 0.09f;
            } else if (mEyesLevel == 4) {
                eye = 0.12f;
            } else if (mEyesLevel == 5) {
                eye = 0.15f;
            }
        }
        float valueF2 = 0.99f;
        // The chin level picks an f0/f2 pair, e.g. level 3 gives 0.95 and 1.1; unlisted levels
        // keep 0.99 for both.
        if (mChinLevel != 0) {
            if (mChinLevel == 1) {
                valueF0 = 0.99f;
                valueF2 = 1.05f;
            } else if (mChinLevel == 2) {
                valueF0 = 0.95f;
                valueF2 = 1.05f;
            } else if (mChinLevel == 3) {
                valueF0 = 0.95f;
                valueF2 = 1.1f;
            } else if (mChinLevel == 4) {
                valueF0 = 0.93f;
                valueF2 = 1.1f;
            } else if (mChinLevel == 5) {
                valueF0 = 0.93f;
                valueF2 = 1.15f;
            }
        }
        // For an eye change, recorded cheek and jaw values replace the chin table so the face
        // shape is not reset; a chin change instead records its table values as the new baseline.
        if (type != FaceShapeType.CHIN) {
            if (mLastF0 > 0) {
                valueF0 = mLastF0;
            }
            if (mLastF2 > 0) {
                valueF2 = mLastF2;
            }
        }
        if (type == FaceShapeType.CHIN) {
            mLastF0 = valueF0;
            mLastF2 = valueF2;
        }
        this.setFloat(valueF0, "f0");
        // f1 and f3 are fixed at 0.99 on every call.
        this.setFloat(0.99f, "f1");
        this.setFloat(valueF2, "f2");
        this.setFloat(0.99f, "f3");
        this.setFloat(eye, "f4");
    }
}
