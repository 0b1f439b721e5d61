package cn.symetix.gallavia.imageprocessing.acface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qihoo.faceapi.util.QhFaceInfo;

import gallavia.cn.egl_test.PointTransform;

import org.junit.Test;

/** The 95 to 106 point conversion, whose in-between points are placed by each table entry's ratio. */
public class FaceTraceItemTest {

    @Test
    public void inBetweenPointUsesItsRatio() {
        QhFaceInfo face = new QhFaceInfo();
        face.pointsNum = 101;
        face.points = new float[202];
        // Source point k sits at (10k, 20k).
        for (int k = 0; k < 101; k++) {
            face.points[k * 2] = 10 * k;
            face.points[k * 2 + 1] = 20 * k;
        }
        float[] out = new float[212];
        assertTrue(PointTransform.get106PointsArray(face, out, 1, 1, true));
        // Point 1 lies halfway (ratio 0.5) between source points 0 and 1.
        assertEquals(5f, out[2], 0.001f);
        assertEquals(10f, out[3], 0.001f);
    }
}
