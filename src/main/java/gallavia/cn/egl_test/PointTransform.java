/*
 * Converts one face's tracked points into a fixed 106-point landmark array, normalized to the
 * image size. The static ITEM_TABLE is built once when the class loads and is read by
 * get106PointsArray. For each output slot, it names one or more source point indexes and a ratio.
 * The method walks the table in slot order. For each slot it copies one source point, interpolates
 * between two, or averages four. It then divides by width and height and flips x unless the image
 * is mirrored. The caller owns the output array, which must hold at least 212 floats.
 */
package gallavia.cn.egl_test;

import cn.symetix.gallavia.imageprocessing.acface.FaceTraceItem;
import cn.symetix.gallavia.imageprocessing.acface.P95Idx;

import com.qihoo.faceapi.util.QhFaceInfo;

public class PointTransform {

    private static final String TAG = "PointTransform";

    // Maps each of the 106 output points to a source point, or an interpolation between source points
    public static final FaceTraceItem ITEM_TABLE[] = new FaceTraceItem[106];
    static {
        // Every entry's first argument equals its slot in the array, and every entry uses
        // ACFaceTrackPoint95. The region string labels the group, but get106PointsArray reads only
        // mP95idx and ratio. Ratio matters only when an index resolves to exactly two points: 0.0
        // gives the first point and 0.9 lands nine tenths of the way to the second.
        ITEM_TABLE[0] = new FaceTraceItem(0, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(0, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[1] = new FaceTraceItem(1, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(0, P95Idx.P95Type.N),0.5f);
        ITEM_TABLE[2] = new FaceTraceItem(2, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(1, P95Idx.P95Type.N),0.0f);
        // Slots 2 and 3 share source index 1 with ratios 0.0 and 0.9. When that index resolves to
        // two points, they are two distinct positions along one segment, not duplicates.
        ITEM_TABLE[3] = new FaceTraceItem(3, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(1, P95Idx.P95Type.N),0.9f);
        ITEM_TABLE[4] = new FaceTraceItem(4, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(2, P95Idx.P95Type.N),0.5f);
        ITEM_TABLE[5] = new FaceTraceItem(5, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(2, P95Idx.P95Type.N),0.8f);
        ITEM_TABLE[6] = new FaceTraceItem(6, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(3, P95Idx.P95Type.N),0.0f);
        ITEM_TABLE[7] = new FaceTraceItem(7, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(3, P95Idx.P95Type.N),0.3f);
        ITEM_TABLE[8] = new FaceTraceItem(8, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(4, P95Idx.P95Type.N),0.0f);
        ITEM_TABLE[9] = new FaceTraceItem(9, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(5, P95Idx.P95Type.N),0.0f);
        ITEM_TABLE[10] = new FaceTraceItem(10,"left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(5, P95Idx.P95Type.N),0.2f);
        ITEM_TABLE[11] = new FaceTraceItem(11,"left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(6, P95Idx.P95Type.N),0.0f);
        ITEM_TABLE[12] = new FaceTraceItem(12,"left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(6, P95Idx.P95Type.N),0.5f);
        ITEM_TABLE[13] = new FaceTraceItem(13,"left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(7, P95Idx.P95Type.N),0.0f);
        ITEM_TABLE[14] = new FaceTraceItem(14,"left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(7, P95Idx.P95Type.N),0.5f);

        ITEM_TABLE[15] = new FaceTraceItem(15,"left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(8, P95Idx.P95Type.N),0.0f);
        // The chin slot takes source 9, which sits between the left contour's sources 0 to 8 and
        // the right contour's sources 10 to 18.
        ITEM_TABLE[16] = new FaceTraceItem(16,"chin", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(9, P95Idx.P95Type.N),0.0f);

        // The right contour mirrors the left one. Slot 32−k uses source 18−s with the same ratio
        // that slot k uses with source s; for example, slot 3 takes 1 at 0.9 and slot 29 takes 17
        // at 0.9. The type is X instead of N, so an edit on one side needs the matching edit on
        // the other.
        ITEM_TABLE[17] = new FaceTraceItem(17,"right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(10, P95Idx.P95Type.X),0.0f);
        ITEM_TABLE[18] = new FaceTraceItem(18,"right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(11, P95Idx.P95Type.X),0.5f);
        ITEM_TABLE[19] = new FaceTraceItem(19,"right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(11, P95Idx.P95Type.X),0.0f);
        ITEM_TABLE[20] = new FaceTraceItem(20,"right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(12, P95Idx.P95Type.X),0.5f);
        ITEM_TABLE[21] = new FaceTraceItem(21,"right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(12, P95Idx.P95Type.X),0.0f);
        ITEM_TABLE[22] = new FaceTraceItem(22,"right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(13, P95Idx.P95Type.X),0.2f);
        ITEM_TABLE[23] = new FaceTraceItem(23,"right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(13, P95Idx.P95Type.X),0.0f);
        ITEM_TABLE[24] = new FaceTraceItem(24,"right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(14, P95Idx.P95Type.X),0.0f);
        ITEM_TABLE[25] = new FaceTraceItem(25,"right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(15, P95Idx.P95Type.X),0.3f);
        ITEM_TABLE[26] = new FaceTraceItem(26,"right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(15, P95Idx.P95Type.X),0.0f);
        ITEM_TABLE[27] = new FaceTraceItem(27,"right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(16, P95Idx.P95Type.X),0.8f);
        ITEM_TABLE[28] = new FaceTraceItem(28,"right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(16, P95Idx.P95Type.X),0.5f);
        ITEM_TABLE[29] = new FaceTraceItem(29,"right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(17, P95Idx.P95Type.X),0.9f);

        ITEM_TABLE[30] = new FaceTraceItem(30,"right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(17, P95Idx.P95Type.X),0.0f);
        ITEM_TABLE[31] = new FaceTraceItem(31,"right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(18, P95Idx.P95Type.X),0.5f);
        ITEM_TABLE[32] = new FaceTraceItem(32,"right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(18, P95Idx.P95Type.I),0.0f);


        // Slots 33 to 37 read sources 19 to 23 in order, with the last using type I. Slots 38 to
        // 42 repeat the same pattern on sources 30 to 34.
        ITEM_TABLE[33] = new FaceTraceItem(33,"left_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(19, P95Idx.P95Type.N),0.0f);
        ITEM_TABLE[34] = new FaceTraceItem(34,"left_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(20, P95Idx.P95Type.N),0.0f);
        ITEM_TABLE[35] = new FaceTraceItem(35,"left_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(21, P95Idx.P95Type.N),0.0f);
        ITEM_TABLE[36] = new FaceTraceItem(36,"left_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(22, P95Idx.P95Type.N),0.0f);
        ITEM_TABLE[37] = new FaceTraceItem(37,"left_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(23, P95Idx.P95Type.I),0.0f);

        ITEM_TABLE[38] = new FaceTraceItem(38,"right_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(30, P95Idx.P95Type.N),0.0f);
        ITEM_TABLE[39] = new FaceTraceItem(39,"right_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(31, P95Idx.P95Type.N),0.0f);
        ITEM_TABLE[40] = new FaceTraceItem(40,"right_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(32, P95Idx.P95Type.N),0.0f);
        ITEM_TABLE[41] = new FaceTraceItem(41,"right_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(33, P95Idx.P95Type.N),0.0f);
        ITEM_TABLE[42] = new FaceTraceItem(42,"right_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(34, P95Idx.P95Type.I),0.0f);

        // Sources 97 to 100 are the largest indexes in the table. The 101-point minimum checked in
        // get106PointsArray is what covers index 100.
        ITEM_TABLE[43] = new FaceTraceItem(43,"nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(97, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[44] = new FaceTraceItem(44,"nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(98, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[45] = new FaceTraceItem(45,"nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(99, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[46] = new FaceTraceItem(46,"nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(100, P95Idx.P95Type.I),0.0f);

        // Slot 49 reuses source 68, which slot 48 already takes as type I, but as type N with
        // ratio 0.5. Any two-point resolution therefore lands halfway along that segment.
        ITEM_TABLE[47] = new FaceTraceItem(47,"nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(67, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[48] = new FaceTraceItem(48,"nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(68, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[49] = new FaceTraceItem(49,"nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(68, P95Idx.P95Type.N),0.5f);
        ITEM_TABLE[50] = new FaceTraceItem(50,"nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(69, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[51] = new FaceTraceItem(51,"nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(70, P95Idx.P95Type.I),0.0f);

        // The eye slots take every other source index: 39 to 49 odd for the left eye and 51 to 61
        // odd for the right, six each. The even indexes 42, 48, 54 and 60 are picked up by the
        // pupil slots below.
        ITEM_TABLE[52] = new FaceTraceItem(52,"left_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(39, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[53] = new FaceTraceItem(53,"left_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(41, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[54] = new FaceTraceItem(54,"left_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(43, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[55] = new FaceTraceItem(55,"left_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(45, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[56] = new FaceTraceItem(56,"left_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(47, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[57] = new FaceTraceItem(57,"left_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(49, P95Idx.P95Type.I),0.0f);

        ITEM_TABLE[58] = new FaceTraceItem(58,"right_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(51, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[59] = new FaceTraceItem(59,"right_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(53, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[60] = new FaceTraceItem(60,"right_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(55, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[61] = new FaceTraceItem(61,"right_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(57, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[62] = new FaceTraceItem(62,"right_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(59, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[63] = new FaceTraceItem(63,"right_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(61, P95Idx.P95Type.I),0.0f);

        // These slots read the brow sources in descending order: 28 down to 25 on the left and 38
        // down to 35 on the right. Output order is reversed relative to source order.
        ITEM_TABLE[64] = new FaceTraceItem(64,"left_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(28, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[65] = new FaceTraceItem(65,"left_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(27, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[66] = new FaceTraceItem(66,"left_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(26, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[67] = new FaceTraceItem(67,"left_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(25, P95Idx.P95Type.I),0.0f);

        ITEM_TABLE[68] = new FaceTraceItem(68,"right_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(38, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[69] = new FaceTraceItem(69,"right_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(37, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[70] = new FaceTraceItem(70,"right_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(36, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[71] = new FaceTraceItem(71,"right_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(35, P95Idx.P95Type.I),0.0f);

        ITEM_TABLE[72] = new FaceTraceItem(72,"left_pupil", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(42, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[73] = new FaceTraceItem(73,"left_pupil", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(48, P95Idx.P95Type.I),0.0f);
        // This slot takes the same two indexes that slots 72 and 73 use singly, with ratio 0.5.
        // Through the two-point branch of get106PointsArray, that gives their midpoint; slot 77
        // does the same for 54 and 60.
        ITEM_TABLE[74] = new FaceTraceItem(74,"left_pupil", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(42, 48, P95Idx.P95Type.L),0.5f);

        ITEM_TABLE[75] = new FaceTraceItem(75,"right_pupil", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(54, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[76] = new FaceTraceItem(76,"right_pupil", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(60, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[77] = new FaceTraceItem(77,"right_pupil", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(54, 60, P95Idx.P95Type.L),0.5f);

        // The nose slots 78 to 83 take sources 63, 74, 65, 72, 66 and 71 in that interleaved
        // order, so the order must be kept when editing.
        ITEM_TABLE[78] = new FaceTraceItem(78,"nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(63, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[79] = new FaceTraceItem(79,"nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(74, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[80] = new FaceTraceItem(80,"nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(65, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[81] = new FaceTraceItem(81,"nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(72, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[82] = new FaceTraceItem(82,"nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(66, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[83] = new FaceTraceItem(83,"nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(71, P95Idx.P95Type.I),0.0f);

        // Slots 84 to 103 read sources 75 to 94 in order, each slot minus 9. The region label
        // alternates between lip_top and lip_bottom in runs.
        ITEM_TABLE[84] = new FaceTraceItem(84,"lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(75, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[85] = new FaceTraceItem(85,"lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(76, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[86] = new FaceTraceItem(86,"lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(77, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[87] = new FaceTraceItem(87,"lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(78, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[88] = new FaceTraceItem(88,"lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(79, P95Idx.P95Type.I),0.0f);

        ITEM_TABLE[89] = new FaceTraceItem(89,"lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(80, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[90] = new FaceTraceItem(90,"lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(81, P95Idx.P95Type.I),0.0f);

        ITEM_TABLE[91] = new FaceTraceItem(91,"lip_bottom", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(82, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[92] = new FaceTraceItem(92,"lip_bottom", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(83, P95Idx.P95Type.I),0.0f);

        ITEM_TABLE[93] = new FaceTraceItem(93,"lip_bottom", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(84, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[94] = new FaceTraceItem(94,"lip_bottom", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(85, P95Idx.P95Type.I),0.0f);

        ITEM_TABLE[95] = new FaceTraceItem(95,"lip_bottom", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(86, P95Idx.P95Type.I),0.0f);

        ITEM_TABLE[96] = new FaceTraceItem(96,"lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(87, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[97] = new FaceTraceItem(97,"lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(88, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[98] = new FaceTraceItem(98,"lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(89, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[99] = new FaceTraceItem(99,"lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(90, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[100] = new FaceTraceItem(100,"lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95,new P95Idx(91, P95Idx.P95Type.I),0.0f);

        ITEM_TABLE[101] = new FaceTraceItem(101,"lip_bottom", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95,new P95Idx(92, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[102] = new FaceTraceItem(102,"lip_bottom", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95,new P95Idx(93, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[103] = new FaceTraceItem(103,"lip_bottom", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95,new P95Idx(94, P95Idx.P95Type.I),0.0f);
        ITEM_TABLE[104] = new FaceTraceItem(104,"left_pupil", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95,new P95Idx(95, P95Idx.P95Type.I),0.0f);
        // The int literal 0 widens to 0.0f, so this ratio matches the other single-point entries.
        ITEM_TABLE[105] = new FaceTraceItem(105,"right_pupil", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95,new P95Idx(96, P95Idx.P95Type.I),0);
    }


    /**
     * Fills lmArray with 106 interleaved x,y pairs (212 floats) for one face and returns true. It
     * returns false without touching lmArray when faceInfo or lmArray is null, the face has fewer
     * than 101 points, or lmArray is shorter than 212. Floats past index 211 are never written.
     * The guard reads pointsNum, not the length of faceInfo.points, so the two must agree for the
     * reads below to stay in bounds.
     */
    public static boolean get106PointsArray(QhFaceInfo faceInfo, float[] lmArray, int imageWidth, int imageHeight, boolean isMirror) {
        if (faceInfo == null || faceInfo.pointsNum < 101 || lmArray == null || lmArray.length < 106 * 2) {
            return false;
        }

        // Source points are interleaved: point n has x at 2n and y at 2n+1, the same layout this
        // method writes.
        final float[] src = faceInfo.points;
        int index = 0;
        for (int i = 0; i < 106; i++) {
            index = i * 2;
            // Zeroing first means a slot matching no branch below (negative x1, or y1 set while y2
            // is negative) stays 0 before normalization. When not mirrored, the flip then turns
            // that x into 1.0.
            lmArray[index] = 0.0f;
            lmArray[index + 1] = 0.0f;

            P95Idx p95Idx = ITEM_TABLE[i].mP95idx;
            float ratio = ITEM_TABLE[i].ratio;

            if (p95Idx.x1 >= 0) {
                if (p95Idx.x2 < 0) {
                    // A single source point is copied unchanged, and ratio is ignored.
                    lmArray[index] = src[p95Idx.x1 * 2];
                    lmArray[index + 1] = src[p95Idx.x1 * 2 + 1];
                } else if (p95Idx.y1 < 0) {
                    // Two points are linearly interpolated by ratio. For example, x1 at (100,
                    // 200), x2 at (140, 220) and ratio 0.5 give (120, 210); ratio 0 returns the x1
                    // point exactly.
                    float xx1 = src[p95Idx.x1 * 2];
                    float yy1 = src[p95Idx.x1 * 2 + 1];
                    float xx2 = src[p95Idx.x2 * 2];
                    float yy2 = src[p95Idx.x2 * 2 + 1];
                    lmArray[index] = xx1 + (xx2 - xx1) * ratio;
                    lmArray[index + 1] = yy1 + (yy2 - yy1) * ratio;
                } else if (p95Idx.y2 >= 0) {
                    // Four points are averaged with equal weight, and ratio is ignored; (0,0),
                    // (10,0), (0,10) and (10,10) give (5,5).
                    float xx1 = src[p95Idx.x1 * 2];
                    float yy1 = src[p95Idx.x1 * 2 + 1];
                    float xx2 = src[p95Idx.x2 * 2];
                    float yy2 = src[p95Idx.x2 * 2 + 1];
                    float xx3 = src[p95Idx.y1 * 2];
                    float yy3 = src[p95Idx.y1 * 2 + 1];
                    float xx4 = src[p95Idx.y2 * 2];
                    float yy4 = src[p95Idx.y2 * 2 + 1];
                    lmArray[index] = (xx1 + xx2 + xx3 + xx4) / 4;
                    lmArray[index + 1] = (yy1 + yy2 + yy3 + yy4) / 4;
                }
            }

            // Normalize to [0, 1]; x is flipped unless the image is mirrored
            lmArray[index] /= imageWidth;
            // For example, x 120 and y 210 in a 480 by 640 image become 0.25 and 0.328125. The
            // sizes are not checked: a zero width or height turns the coordinate into NaN or
            // infinity under float division.
            lmArray[index + 1] /= imageHeight;
            if (!isMirror) {
                // Continuing the example, isMirror false turns x 0.25 into 0.75; y is never
                // flipped.
                lmArray[index] = 1.0f - lmArray[index];
            }
        }

        return true;
    }

}
