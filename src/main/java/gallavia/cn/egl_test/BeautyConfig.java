/*
 * Turns face slider values and level numbers into the five float parameters f0 to f4 that
 * FaceHelper.setBeauty takes. setFacePosition maps a slider value linearly onto f0 or f2, while
 * setFaceShape looks up fixed values for eye and chin levels. Both methods share mLastF0 and
 * mLastF2, so the cheek and jaw values set last by either one are kept when the eye level later
 * changes.
 */
package gallavia.cn.egl_test;

import android.text.TextUtils;

public class BeautyConfig {

    private static final String TAG = BeautyConfig.class.getSimpleName();

    public enum BeautyPositionType{
        Cheek,//脸宽度
        Jaw//下颚骨
    }

    public enum BeautyShapeType{
        EYES,//大眼
        CHIN//瘦脸
    }

    private static final float maxF0=0.85f;
    private static final float  maxF2=1.2f;

    /**
     * -1 means no value has been set yet; setFaceShape reuses these only when they are positive.
     */
    private float mLastF0=-1f;
    private float mLastF2=-1f;

    /**
     * The levels are kept so that an eye change resends the current chin level, and a chin change
     * resends the current eye level.
     */
    private int mEyesLevel=0;
    private int mChinLevel=0;


    public void setFacePosition(BeautyPositionType type, int value, FaceHelper faceReader){
        float faceOrign = 0.99f;

        float currValue = 0f;
        String key = null;
        switch (type){
            case Cheek:
                // Linear in value: 0 gives 0.99, 50 gives 0.92 and 100 gives 0.85.
                currValue = (float) (-0.0013999997f * value + 0.99);
                key = "f0";
                mLastF0=currValue;
                break;
            case Jaw:
                // 0 gives 0.99, 50 gives 1.095 and 100 gives 1.2.
                currValue = (float) (0.0021000006f * value + 0.99);

                key = "f2";
                mLastF2=currValue;
                break;
        }

        if (!TextUtils.isEmpty(key)) {
            faceReader.setBeauty(key, currValue);
            // f1 and f3 are reset to the neutral 0.99 with every position write.
            faceReader.setBeauty("f1", faceOrign);//瘦脸
            faceReader.setBeauty("f3", faceOrign);//v脸
        }
    }

    public void setFaceShape(BeautyShapeType type, int currValue, FaceHelper faceReader) {
        float chinPo = 0.99f;
        float eyePo = 0f;
        float jawPo = 0.99f;

        if(type==BeautyShapeType.EYES) {
            mEyesLevel=currValue;
        }
        if(type==BeautyShapeType.CHIN){
            mChinLevel=currValue;
        }

        // A level outside 0 to 5 matches no case and keeps the defaults set above: no eye
        // enlargement, and 0.99 for chin and jaw.
        switch(mEyesLevel){
            case 0:
                eyePo = 0f;
                break;
            case 1:
                eyePo = .03f;
                break;
            case 2:
                eyePo = .06f;
                break;
            case 3:
                eyePo = .09f;
                break;
            case 4:
                eyePo = .12f;
                break;
            case 5:
                eyePo = .15f;
                break;
        }
        switch (mChinLevel){
            case 0:
                chinPo = 0.99f;
                jawPo = 0.99f;
                break;
            case 1:
                chinPo = 0.99f;
                jawPo = 1.05f;
                break;
            case 2:
                chinPo = 0.95f;
                jawPo = 1.05f;
                break;
            case 3:
                chinPo = 0.95f;
                jawPo = 1.10f;
                break;
            case 4:
                chinPo = 0.93f;
                jawPo = 1.10f;
                break;
            case 5:
                chinPo = 0.93f;
                jawPo = 1.15f;
                break;
        }

        // An eye change keeps the cheek and jaw values last set by setFacePosition or by a chin
        // level, not the table values. For example, after Cheek 50, f0 stays at 0.92.
        if(type!=BeautyShapeType.CHIN) {
            if(mLastF0>0){
                chinPo=mLastF0;
            }
            if(mLastF2>0){
                jawPo=mLastF2;
            }
        }

        // A chin change records its table values so that later eye changes send them again.
        if(type==BeautyShapeType.CHIN){
            mLastF0=chinPo;
            mLastF2=jawPo;
        }

        faceReader.setBeauty("f0", chinPo);//面宽
        faceReader.setBeauty("f1", .99f);//瘦脸
        faceReader.setBeauty("f2", jawPo);//下颚骨
        faceReader.setBeauty("f3", .99f);//v脸

        faceReader.setBeauty("f4", eyePo);//大眼
    }
}
