/*
 * Builds face effect filters from a resource that is either a directory or a .zip file at the
 * given path plus ".zip", and passes face landmark positions to those filters. getContent is the
 * one reader for the glsl, config and params files, and can pass the bytes through
 * ACkey.decodebyte2. createFilterByPath uses getContent to build a FaceShapeFilter with a shader,
 * asset bitmaps and a map from string keys to ITEM_TABLE indices. createFilterForFaceShare builds
 * an ACFaceShapeFilter the same way from raw app resources. feedFilter then turns each mapped
 * ITEM_TABLE entry into a point from the p106 array, so a filter must be built before it is fed.
 */
package cn.symetix.gallavia.imageprocessing.acface;

import static cn.symetix.gallavia.imageprocessing.acface.FaceTraceItem.FaceTraceType.ACFaceTrackPoint95;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.aichangkey.ACkey;
import cn.symetix.gallavia.filter.RawResourceReader;
import cn.symetix.gallavia.utils.FileUtils;

import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ULog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state, so one instance can serve several resource paths; NAME_TABLE and
 * ITEM_TABLE are static and shared by all callers.
 */
public class ACFaceResourceHelper {
    static final String TAG = ACFaceResourceHelper.class.getSimpleName();
    
    /**
     * Names of the files looked up inside a resource directory or zip; getFileName is compared
     * against zip entry names exactly, so an entry inside a subfolder such as "x/glsl" does not
     * match.
     */
    enum KEYFILE {
    	KEY_SHADER("glsl"),
    	KEY_CFG("config"),
    	KEY_PARAMS("params");
    	
    	private String mName;
    	
    	KEYFILE(String name) {
    		this.mName = name;
    	}
    	
    	public String getFileName() {
    		return mName;
    	}
    }
    
	/**
	 * parseType only ever returns FaceU or FaceU_FaceShape; the other two values are not produced
	 * here.
	 */
	public static enum FaceResourceType {
		FaceU,           // FaceU 资源
		FaceShape,
		FaceU_FaceShape, // FaceU + Shape 资源
		ImageFilter
	};
	
	/**
	 * Lookup used by createFilterByPath for "points_names": a name found here is mapped to the
	 * entry's mP106idx, which feedFilter later uses as an index into ITEM_TABLE, so these values
	 * must stay within ITEM_TABLE's bounds. Names not listed here are ignored.
	 */
	static FaceTraceNameIndex[] NAME_TABLE = {
		new FaceTraceNameIndex("p_faceleft", 2 ),	// 索引0对应第2个点
		new FaceTraceNameIndex	("p_chin_left", 10), 	// 索引1对应第10个点
		new FaceTraceNameIndex	("p_chin", 16), 	// 索引2对应第16个点
		new FaceTraceNameIndex	("p_chin_right", 22),		// 索引3对应第22个点
		new FaceTraceNameIndex	("p_faceright", 30),// 索引4对应第30个点
		new FaceTraceNameIndex	("p_noseleg", 44),  // 索引5对应第44个点
		new FaceTraceNameIndex	("p_nose", 46), 	// 索引6对应第46个点
		new FaceTraceNameIndex	("p_eyea_left", 52),	// 索引7对应第52个点
		new FaceTraceNameIndex	("p_eyea_right", 55),	// 索引8对应第55个点
		new FaceTraceNameIndex	("p_eyeb_left", 58),	// 索引9对应第58个点
		new FaceTraceNameIndex	("p_eyeb_right", 61),	// 索引10对应第61个点
		new FaceTraceNameIndex	("p_eyea_up", 72),		// 索引11对应第72个点
		new FaceTraceNameIndex	("p_eyea_down", 73),		// 索引12对应第73个点
		new FaceTraceNameIndex	("p_eyea", 74),   // 索引13对应第74个点
		new FaceTraceNameIndex	("p_eyeb_up", 75),  // 索引14对应第75个点
		new FaceTraceNameIndex	("p_eyeb_down", 76),  // 索引15对应第76个点
		new FaceTraceNameIndex	("p_eyeb", 77), // 索引16对应第77个点
		new FaceTraceNameIndex	("p_left", 84), 	// 索引17对应第84个点
		new FaceTraceNameIndex	("p_top", 87), 	  // 索引18对应第87个点
		new FaceTraceNameIndex	("p_right", 90), 	// 索引19对应第90个点
		new FaceTraceNameIndex	("p_bottom", 93), 	  // 索引20对应第93个点
	};
	
	/**
	 * 106 entries, and each entry's first argument equals its position in the array (0 to 105).
	 * feedFilter reads only mP95idx and ratio from an entry, so reordering entries changes which
	 * point every existing config index selects.
	 */
	public static FaceTraceItem[] ITEM_TABLE  = 
			{
			new FaceTraceItem(0,  "left_face",ACFaceTrackPoint95,new P95Idx(0,P95Idx.P95Type.N),0.f),		//0  
			new FaceTraceItem(1, "left_face", ACFaceTrackPoint95,new P95Idx(0,P95Idx.P95Type.N),0.5f),	//1
			new FaceTraceItem(2, "left_face", ACFaceTrackPoint95,new P95Idx(1,P95Idx.P95Type.N),0.f),	//2
			new FaceTraceItem(3, "left_face", ACFaceTrackPoint95,new P95Idx(1,P95Idx.P95Type.N),0.9f),	//3
			new FaceTraceItem(4, "left_face", ACFaceTrackPoint95,new P95Idx(2,P95Idx.P95Type.N),0.5f),	//4
			new FaceTraceItem(5, "left_face", ACFaceTrackPoint95,new P95Idx(2,P95Idx.P95Type.N),0.8f),	//5
			new FaceTraceItem(6, "left_face", ACFaceTrackPoint95,new P95Idx(3,P95Idx.P95Type.N),0.f),	//6
			new FaceTraceItem(7, "left_face", ACFaceTrackPoint95,new P95Idx(3,P95Idx.P95Type.N),0.3f),	//7
			new FaceTraceItem(8, "left_face", ACFaceTrackPoint95,new P95Idx(4,P95Idx.P95Type.N),0.f),	//8
			new FaceTraceItem(9, "left_face", ACFaceTrackPoint95,new P95Idx(5,P95Idx.P95Type.N),0.f),	//9
			new FaceTraceItem(10, "left_face", ACFaceTrackPoint95,new P95Idx(5,P95Idx.P95Type.N),0.2f),	//10
			new FaceTraceItem(11, "left_face", ACFaceTrackPoint95,new P95Idx(6,P95Idx.P95Type.N),0.f),	//11
			new FaceTraceItem(12, "left_face", ACFaceTrackPoint95,new P95Idx(6,P95Idx.P95Type.N),0.5f),	//12
			new FaceTraceItem(13, "left_face", ACFaceTrackPoint95,new P95Idx(7,P95Idx.P95Type.N),0.f),	//13
			new FaceTraceItem(14, "left_face", ACFaceTrackPoint95,new P95Idx(7,P95Idx.P95Type.N),0.5f),	//14
			new FaceTraceItem(15, "left_face", ACFaceTrackPoint95,new P95Idx(8,P95Idx.P95Type.N),0.f),	//15
			new FaceTraceItem(16, "chin", ACFaceTrackPoint95,new P95Idx(9,P95Idx.P95Type.N),0.f),		//16
			new FaceTraceItem(17, "right_face", ACFaceTrackPoint95,new P95Idx(10,P95Idx.P95Type.X),0.f),	//17
			new FaceTraceItem(18, "right_face", ACFaceTrackPoint95,new P95Idx(11,P95Idx.P95Type.X),0.5f),//18
			new FaceTraceItem(19, "right_face", ACFaceTrackPoint95,new P95Idx(11,P95Idx.P95Type.X),0.f),//19
			new FaceTraceItem(20,"right_face", ACFaceTrackPoint95,new P95Idx(12,P95Idx.P95Type.X),0.5f),	//20
			new FaceTraceItem(21,"right_face", ACFaceTrackPoint95,new P95Idx(12,P95Idx.P95Type.X),0.f),	//21
			new FaceTraceItem(22,"right_face", ACFaceTrackPoint95,new P95Idx(13,P95Idx.P95Type.X),0.2f),	//22
			new FaceTraceItem(23,"right_face", ACFaceTrackPoint95,new P95Idx(13,P95Idx.P95Type.X),0.f),	//23
			new FaceTraceItem(24,"right_face", ACFaceTrackPoint95,new P95Idx(14,P95Idx.P95Type.X),0.f),	//24
			new FaceTraceItem(25,"right_face", ACFaceTrackPoint95,new P95Idx(15,P95Idx.P95Type.X),0.3f),	//25
			new FaceTraceItem(26,"right_face", ACFaceTrackPoint95,new P95Idx(15,P95Idx.P95Type.X),0.f),	//26
			new FaceTraceItem(27,"right_face", ACFaceTrackPoint95,new P95Idx(16,P95Idx.P95Type.X),0.8f),	//27
			new FaceTraceItem(28,"right_face", ACFaceTrackPoint95,new P95Idx(16,P95Idx.P95Type.X),0.5f),//28
			new FaceTraceItem(29,"right_face", ACFaceTrackPoint95,new P95Idx(17,P95Idx.P95Type.X),0.9f),	//29
			new FaceTraceItem(30,"right_face", ACFaceTrackPoint95,new P95Idx(17,P95Idx.P95Type.X),0.f),	//30
			new FaceTraceItem(31,"right_face", ACFaceTrackPoint95,new P95Idx(19,P95Idx.P95Type.X),0.5f),//31
			new FaceTraceItem(32, "right_face", ACFaceTrackPoint95,new P95Idx(18,P95Idx.P95Type.I),0.f),	//32
			
			new FaceTraceItem(33, "left_brow", ACFaceTrackPoint95,new P95Idx(19,P95Idx.P95Type.N),0.f),	//33
			new FaceTraceItem(34, "left_brow", ACFaceTrackPoint95,new P95Idx(20,P95Idx.P95Type.N),0.f),	//34
			new FaceTraceItem(35, "left_brow", ACFaceTrackPoint95,new P95Idx(21,P95Idx.P95Type.N),0.f),	//35
			new FaceTraceItem(36, "left_brow", ACFaceTrackPoint95,new P95Idx(22,P95Idx.P95Type.N),0.f),	//36
			new FaceTraceItem(37, "left_brow", ACFaceTrackPoint95,new P95Idx(23,P95Idx.P95Type.I),0.f),//37
			
			new FaceTraceItem(38, "right_brow", ACFaceTrackPoint95,new P95Idx(30,P95Idx.P95Type.N),0.f),	//38
			new FaceTraceItem(39, "right_brow", ACFaceTrackPoint95,new P95Idx(31,P95Idx.P95Type.N),0.f),	//39
			new FaceTraceItem(40, "right_brow", ACFaceTrackPoint95,new P95Idx(32,P95Idx.P95Type.N),0.f),	//40
			new FaceTraceItem(41, "right_brow", ACFaceTrackPoint95,new P95Idx(33,P95Idx.P95Type.N),0.f),	//41
			new FaceTraceItem(42, "right_brow", ACFaceTrackPoint95,new P95Idx(34,P95Idx.P95Type.I),0.f),//42
			
			new FaceTraceItem(43, "nose", ACFaceTrackPoint95,new P95Idx(63,74,P95Idx.P95Type.L),0.5f),//43
			new FaceTraceItem(44, "nose", ACFaceTrackPoint95,new P95Idx(63,74,P95Idx.P95Type.L),0.5f),//44
			new FaceTraceItem(45, "nose", ACFaceTrackPoint95,new P95Idx(65,72,P95Idx.P95Type.L),0.5f),//45
			new FaceTraceItem(46, "nose", ACFaceTrackPoint95,new P95Idx(66,70,P95Idx.P95Type.R),0.f),//46
			new FaceTraceItem(47, "nose", ACFaceTrackPoint95,new P95Idx(67,P95Idx.P95Type.I),0.f),//47
			new FaceTraceItem(48, "nose", ACFaceTrackPoint95,new P95Idx(68,P95Idx.P95Type.I),0.f), //48
			new FaceTraceItem(49, "nose", ACFaceTrackPoint95,new P95Idx(68,P95Idx.P95Type.N),0.5f),//49
			new FaceTraceItem(50, "nose", ACFaceTrackPoint95,new P95Idx(69,P95Idx.P95Type.I),0.f), //50
			new FaceTraceItem(51, "nose", ACFaceTrackPoint95,new P95Idx(70,P95Idx.P95Type.I),0.f), //51
			
			new FaceTraceItem(52, "left_eyepit", ACFaceTrackPoint95,new P95Idx(39,P95Idx.P95Type.I),0.f), //52
			new FaceTraceItem(53, "left_eyepit", ACFaceTrackPoint95,new P95Idx(41,P95Idx.P95Type.I),0.f), //53
			new FaceTraceItem(54, "left_eyepit", ACFaceTrackPoint95,new P95Idx(43,P95Idx.P95Type.I),0.f), //54
			new FaceTraceItem(55, "left_eyepit", ACFaceTrackPoint95,new P95Idx(45,P95Idx.P95Type.I),0.f), //55
			new FaceTraceItem(56, "left_eyepit", ACFaceTrackPoint95,new P95Idx(47,P95Idx.P95Type.I),0.f), //56
			new FaceTraceItem(57, "left_eyepit", ACFaceTrackPoint95,new P95Idx(49,P95Idx.P95Type.I),0.f), //57

			new FaceTraceItem(58, "right_eyepit", ACFaceTrackPoint95,new P95Idx(51,P95Idx.P95Type.I),0.f), //58
			new FaceTraceItem(59, "right_eyepit", ACFaceTrackPoint95,new P95Idx(53,P95Idx.P95Type.I),0.f), //59
			new FaceTraceItem(60, "right_eyepit", ACFaceTrackPoint95,new P95Idx(55,P95Idx.P95Type.I),0.f), //60
			new FaceTraceItem(61, "right_eyepit", ACFaceTrackPoint95,new P95Idx(57,P95Idx.P95Type.I),0.f), //61
			new FaceTraceItem(62, "right_eyepit", ACFaceTrackPoint95,new P95Idx(59,P95Idx.P95Type.I),0.f), //62
			new FaceTraceItem(63, "right_eyepit", ACFaceTrackPoint95,new P95Idx(61,P95Idx.P95Type.I),0.f), //63
			
			
			new FaceTraceItem(64, "left_brow", ACFaceTrackPoint95,new P95Idx(28,P95Idx.P95Type.I),0.f), //64
			new FaceTraceItem(65, "left_brow", ACFaceTrackPoint95,new P95Idx(27,P95Idx.P95Type.I),0.f), //65
			new FaceTraceItem(66, "left_brow", ACFaceTrackPoint95,new P95Idx(26,P95Idx.P95Type.I),0.f), //66
			new FaceTraceItem(67, "left_brow", ACFaceTrackPoint95,new P95Idx(25,P95Idx.P95Type.I),0.f), //67
			
			
			new FaceTraceItem(68, "right_brow", ACFaceTrackPoint95,new P95Idx(38,P95Idx.P95Type.I),0.f), //68
			new FaceTraceItem(69, "right_brow", ACFaceTrackPoint95,new P95Idx(37,P95Idx.P95Type.I),0.f), //69
			new FaceTraceItem(70, "right_brow", ACFaceTrackPoint95,new P95Idx(36,P95Idx.P95Type.I),0.f), //70
			new FaceTraceItem(71, "right_brow", ACFaceTrackPoint95,new P95Idx(35,P95Idx.P95Type.I),0.f), //71
			
			
			new FaceTraceItem(72, "left_pupil", ACFaceTrackPoint95,new P95Idx(42,P95Idx.P95Type.I),0.f), //72
			new FaceTraceItem(73, "left_pupil", ACFaceTrackPoint95,new P95Idx(48,P95Idx.P95Type.I),0.f), //73
			new FaceTraceItem(74, "left_pupil", ACFaceTrackPoint95,new P95Idx(42,48,P95Idx.P95Type.L),0.5f),//74
			
			new FaceTraceItem(75, "right_pupil", ACFaceTrackPoint95,new P95Idx(54,P95Idx.P95Type.I),0.f), //75
			new FaceTraceItem(76, "right_pupil", ACFaceTrackPoint95,new P95Idx(60,P95Idx.P95Type.I),0.f), //76
			new FaceTraceItem(77, "right_pupil", ACFaceTrackPoint95,new P95Idx(54,60,P95Idx.P95Type.L),0.5f),//77
			
			
			new FaceTraceItem(78, "nose", ACFaceTrackPoint95,new P95Idx(63,P95Idx.P95Type.I),0.f), //78
			new FaceTraceItem(79, "nose", ACFaceTrackPoint95,new P95Idx(74,P95Idx.P95Type.I),0.f), //79
			new FaceTraceItem(80, "nose", ACFaceTrackPoint95,new P95Idx(65,P95Idx.P95Type.I),0.f), //80
			new FaceTraceItem(81, "nose", ACFaceTrackPoint95,new P95Idx(72,P95Idx.P95Type.I),0.f), //81
			new FaceTraceItem(82, "nose", ACFaceTrackPoint95,new P95Idx(66,P95Idx.P95Type.I),0.f), //82
			new FaceTraceItem(83, "nose", ACFaceTrackPoint95,new P95Idx(71,P95Idx.P95Type.I),0.f), //83
			
			
			new FaceTraceItem(84, "lip_top", ACFaceTrackPoint95,new P95Idx(75,P95Idx.P95Type.I),0.f),   //84
			new FaceTraceItem(85, "lip_top", ACFaceTrackPoint95,new P95Idx(76,P95Idx.P95Type.I),0.f),   //85
			new FaceTraceItem(86, "lip_top", ACFaceTrackPoint95,new P95Idx(77,P95Idx.P95Type.I),0.f),   //86
			new FaceTraceItem(87, "lip_top", ACFaceTrackPoint95,new P95Idx(78,P95Idx.P95Type.I),0.f),   //87
			new FaceTraceItem(88, "lip_top", ACFaceTrackPoint95,new P95Idx(79,P95Idx.P95Type.I),0.f),   //88
			new FaceTraceItem(89, "lip_top", ACFaceTrackPoint95,new P95Idx(80,P95Idx.P95Type.I),0.f),   //89
			new FaceTraceItem(90, "lip_top", ACFaceTrackPoint95,new P95Idx(81,P95Idx.P95Type.I),0.f),  //90
			
			new FaceTraceItem(91,"lip_bottom", ACFaceTrackPoint95,new P95Idx(82,P95Idx.P95Type.I),0.f),  //91
			new FaceTraceItem(92,"lip_bottom", ACFaceTrackPoint95,new P95Idx(83,P95Idx.P95Type.I),0.f),  //92
			new FaceTraceItem(93,"lip_bottom", ACFaceTrackPoint95,new P95Idx(84,P95Idx.P95Type.I),0.f),  //93
			new FaceTraceItem(94,"lip_bottom", ACFaceTrackPoint95,new P95Idx(85,P95Idx.P95Type.I),0.f),  //94
			new FaceTraceItem(95,"lip_bottom", ACFaceTrackPoint95,new P95Idx(86,P95Idx.P95Type.I),0.f),  //95
			
			
			new FaceTraceItem(96,"lip_top", ACFaceTrackPoint95,new P95Idx(87,P95Idx.P95Type.I),0.f),    //96
			new FaceTraceItem(97,"lip_top", ACFaceTrackPoint95,new P95Idx(88,P95Idx.P95Type.I),0.f),    //97
			new FaceTraceItem(98,"lip_top", ACFaceTrackPoint95,new P95Idx(89,P95Idx.P95Type.I),0.f),    //98
			new FaceTraceItem(99,"lip_top", ACFaceTrackPoint95,new P95Idx(90,P95Idx.P95Type.I),0.f),    //99
			new FaceTraceItem(100,"lip_top", ACFaceTrackPoint95,new P95Idx(91,P95Idx.P95Type.I),0.f),  //100
			
			new FaceTraceItem(101,"lip_bottom", ACFaceTrackPoint95,new P95Idx(92,P95Idx.P95Type.I),0.f), //101
			new FaceTraceItem(102,"lip_bottom", ACFaceTrackPoint95,new P95Idx(93,P95Idx.P95Type.I),0.f), //102
			new FaceTraceItem(103,"lip_bottom", ACFaceTrackPoint95,new P95Idx(94,P95Idx.P95Type.I),0.f), //103
			
			new FaceTraceItem(104, "left_pupil", ACFaceTrackPoint95,new P95Idx(42,48,P95Idx.P95Type.L),0.5f), // 104
			new FaceTraceItem(105, "right_pupil", ACFaceTrackPoint95,new P95Idx(54,60,P95Idx.P95Type.L),0.5f), // 105
			
			};
	
	
	/**
	 * Returns the text of one key file, or null when key is null, when neither the path nor
	 * path.zip exists, when the zip has no matching entry, when the entry size is zero or unknown,
	 * when the read comes up short, or when any exception is thrown in the zip branch. Example:
	 * for "/res/eye" missing and "/res/eye.zip" present with key KEY_CFG, the zip is searched for
	 * an entry named "config".
	 */
	public String getContent(String file, KEYFILE key, boolean decrypt) {
		File image = new File(file);
		String content = null;
		String zipPath = String.format("%s.zip", file);

		if (key == null) {
			return content;
		}

		// Falls back to the zip only when the plain path is missing; the later isDirectory check
		// then decides which branch reads the file.
		if (!image.exists()) {
			image = new File(zipPath);
			if (!image.exists()) {
				return content;
			}
		}

		if (image.isDirectory()) {
			String keyFile = String.format("%s%s%s", image.getAbsolutePath(),
					File.separator, key.getFileName());
			byte[] data = CommonUtil.readFromFile(keyFile, 0, -1);
			// The directory branch decodes with the platform default charset, while the zip branch
			// below uses UTF-8.
			if (decrypt) {
				byte[] dstData = ACkey.decodebyte2(data, data.length);
				content = new String(dstData);
			} else {
				content = new String(data);
			}
		} else {
			// Any path that is not a directory is read from zipPath, the path plus ".zip", not
			// from the path itself.
			boolean zipSuccess = false;
			int count = 0;

			try {
				File zipFile = new File(zipPath);
				byte[] buff = null;
				ZipFile z = new ZipFile(zipPath);
				InputStream in = new BufferedInputStream(new FileInputStream(
						zipFile));
				ZipInputStream zin = new ZipInputStream(in);
				ZipEntry ze;

				// The streaming pass only finds the entry by name and stops at the first match;
				// the bytes are read afterwards through the ZipFile, which looks the entry up
				// again.
				while ((ze = zin.getNextEntry()) != null) {
					if (ze.isDirectory()) {
					} else {
						if (ze.getName().equals(key.getFileName())) {
							zipSuccess = true;
							break;
						}
					}
				}

				if (!zipSuccess) {
					in.close();
					zin.close();
					z.close();
					return content;
				}

				// getSize returns -1 when the streamed entry does not record its size, and that
				// case is rejected here together with empty entries, since the buffer is sized
				// from this value.
				long size = ze.getSize();
				if (size <= 0) {
					in.close();
					zin.close();
					z.close();
					return content;
				}

				BufferedInputStream bi = new BufferedInputStream(
						z.getInputStream(ze));
				buff = new byte[(int) size];
				// read may return fewer bytes than asked, so it loops until the buffer is full or
				// the stream ends; a stream that ends early leaves count short and the method
				// returns null.
				while (count < buff.length) {
					int readLen = bi.read(buff, count,
							buff.length - count);
					if (readLen < 0) {
						break;
					}

					count += readLen;
				}

				bi.close();

				in.close();
				zin.close();
				z.close();

				if (count != buff.length) {
					return content;
				}

				byte[] dstData = null;
				if (decrypt) {
					dstData = ACkey.decodebyte2(buff, buff.length);
				} else {
					dstData = buff;
				}

				content = new String(dstData, "utf-8");
			} catch (Exception ex) {
				Log.e(TAG, "getContent", ex);
			}
		}

		return content;
	}
	
	/**
	 * Checks only for a plain glsl file under resourcePath; a resource kept only as a zip is
	 * reported as FaceU.
	 */
	public FaceResourceType parseType(String resourcePath) {
		FaceResourceType type = FaceResourceType.FaceU;
		
		String keyPath = "";
		keyPath = new File(resourcePath, KEYFILE.KEY_SHADER.getFileName()).getPath();
		if (new File(keyPath).exists()) {
			type = FaceResourceType.FaceU_FaceShape;
		}
		
		return type;
	}
	
	/**
	 * Returns null for a missing, non-regular or empty file. The bytes are always passed through
	 * ACkey.decodebyte2 before decoding, and any decode error is swallowed, which also yields
	 * null.
	 */
	public Bitmap getBitmapFromPath(String resourcePath, String name) {
		ULog.d(TAG, "path: " + resourcePath+"/"+name);
		Bitmap bitmap = null;
		File check = new File(resourcePath, name);
		if (!check.exists() || !check.isFile() || check.length() <= 0) {
			return null;
		}
		
		byte[] data = FileUtils.getFileBytes(check.getPath());
		data = ACkey.decodebyte2(data, data.length);
		try {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Throwable e) {
		}
		return bitmap;
	}
	
	/**
	 * Returns null if there is no shader text, or if neither config nor params parses as JSON.
	 * Returns a filter with only the shader set when "enable" is false. Otherwise the filter also
	 * gets its bitmaps and key map.
	 */
	public FaceShapeFilter createFilterByPath(String path, boolean decrypt) {
		String text = getContent(path, KEYFILE.KEY_SHADER, decrypt);
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		ULog.d(TAG, "createFilterByPath: " + path);
		FaceShapeFilter filter = new FaceShapeFilter();
		filter.initWithFragmentShader(text);
		
		JSONObject parentJson = null;
		JSONArray indexJApp = null;
		JSONArray namejApp = null;
		JSONArray assetsApp = null;
		
		String configText = getContent(path, KEYFILE.KEY_CFG, decrypt);
		if (!TextUtils.isEmpty(configText)) {
			try {
				parentJson = new JSONObject(configText);
				indexJApp = parentJson.optJSONArray("points_index");
				namejApp = parentJson.optJSONArray("points_names");
				assetsApp = parentJson.optJSONArray("assets");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// params is read only when config gave neither point array. If params is missing,
		// parentJson may still be the config object, and the assets from config are kept.
		if (indexJApp == null && namejApp == null) {
			String paramsText = getContent(path, KEYFILE.KEY_PARAMS, decrypt);
			if (!TextUtils.isEmpty(paramsText)) {
				try {
					parentJson = new JSONObject(paramsText);
					indexJApp = parentJson.optJSONArray("points_index");
					namejApp = parentJson.optJSONArray("points_names");
					assetsApp = parentJson.optJSONArray("assets");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		if (parentJson == null) {
			return null;
		}
		if (!parentJson.optBoolean("enable", true)) {
			return filter;
		}
		
		// Bitmaps that fail to load are skipped rather than replaced, so a failed file shifts
		// every later bitmap down one place in the array given to setBitmap.
		if (assetsApp != null) {
			ArrayList<Bitmap> images = new ArrayList<Bitmap>();
			for (int i=0; i<assetsApp.length(); ++i) {
				String file = assetsApp.optString(i);
				if (!TextUtils.isEmpty(file)) {
					Bitmap bitmap = getBitmapFromPath(path, file);
					if (bitmap != null) {
						images.add(bitmap);
					}
				}
			}
			filter.setBitmap(images.toArray(new Bitmap[images.size()]));
		}
		
		// "points_index" yields keys location0, location1 and so on, in array order; optInt gives
		// 0 for a value that is not a number, which then selects ITEM_TABLE[0]. Example: [16, 43]
		// maps location0 to 16 and location1 to 43.
		HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
		if (indexJApp != null) {
			for (int i=0; i<indexJApp.length(); ++i) {
				Integer index = indexJApp.optInt(i);
				indexMap.put(String.format("location%d", i), index);
			}
		}
		// Each name is kept as its own key, with the value taken from the matching NAME_TABLE
		// entry. A name that equals a generated key such as "location0" overwrites that index.
		if (namejApp != null) {
			for (int i=0; i<namejApp.length(); ++i) {
				String pName = namejApp.optString(i);
				for (int n=0; n<NAME_TABLE.length; ++n) {
					if (NAME_TABLE[n].mName.equals(pName)) {
						indexMap.put(namejApp.optString(i), NAME_TABLE[n].mP106idx);
					}
				}
			}
		}
		
		filter.setPointInfoAndName(indexMap);
		
		parentJson.optJSONObject("float_params");
		
		return filter;
	}
	
	/**
	 * Reads a raw resource and always decodes it with ACkey.decodebyte2 before building the string
	 * with the default charset; returns null only when the raw read gives null.
	 */
	private String getRawShader(int resId) {
		String shader = null;
		byte[] code = RawResourceReader.readFileFromRawResource(resId);
		if (code != null) {
			code = ACkey.decodebyte2(code, code.length);
			shader = new String(code);
		}
		return shader;
	}
	
	/**
	 * Unlike createFilterByPath, only "points_index" is used, and getInt makes any non-numeric
	 * element raise JSONException, which ends in a null return instead of a zero index.
	 */
	public ACFaceShapeFilter createFilterForFaceShare(int shader, int config) {
		String shaderText = getRawShader(shader);
		String configText = getRawShader(config);
		
		try {
			JSONObject parentJson = null;
			JSONArray indexJApp = null;
			
			
			// JSON parsing happens before the filter is created, so a bad config yields null
			// without creating a filter.
			parentJson = new JSONObject(configText);
			indexJApp = parentJson.optJSONArray("points_index");
			ACFaceShapeFilter filter = new ACFaceShapeFilter();
			filter.initWithFragmentShader(shaderText);
			
			HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
			ArrayList<Integer> texIds = new ArrayList<Integer>();
			
			for (int i = 0; i < indexJApp.length(); ++i) {
				Integer index = indexJApp.getInt(i);
				indexMap.put(String.format("location%d", i), index);
			}
			
			filter.setPointInfoAndName(indexMap);
			return filter;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Uses the shader and config that ship as raw resources, with no asset bitmaps.
	 */
	public ACFaceShapeFilter createFilterForFaceShape() {
		return createFilterForFaceShare(R.raw.face_filter, R.raw.face_shape_config);
	}
	
	/**
	 * Sets only the shader; no point info is set here, so nothing in this method gives feedFilter
	 * a key map to use.
	 */
	public ACFaceShapeFilter createFilterForTest() {
		ACFaceShapeFilter filter = null;
		String shader = getRawShader(R.raw.beautiful_filter5);
		
		filter = new ACFaceShapeFilter();
		filter.initWithFragmentShader(shader);
		return filter;
	}
	
	/**
	 * Averages the first count points; count 0 returns the origin instead of dividing by zero.
	 * Example: (0,0), (2,0), (2,2), (0,2) give (1,1).
	 */
	private PointF shapeCenter(PointF[] p, int count) {
		PointF o = new PointF(0, 0);

		if (count == 0)
			return o;

		for (int n = 0; n < count; n++) {
			o.x += p[n].x;
			o.y += p[n].y;
		}
		o.x /= count;
		o.y /= count;

		return o;
	}
	
	/**
	 * Does nothing when the filter or its key map is null. Each map value must be a valid
	 * ITEM_TABLE index, and every landmark index it leads to must fit in p106. HashMap iteration
	 * order is unspecified, so points are set in no fixed order.
	 */
	public void feedFilter(FaceShapeFilter filter, PointF[] p106, int width, int height) {
		if (filter == null || filter.getPointInfo() == null) {
			return;
		}
		Set<Entry<String, Integer>> pointInfo = filter.getPointInfo().entrySet();
		for (Iterator<Entry<String, Integer>> iterator = pointInfo
				.iterator(); iterator.hasNext();) {
			Entry<String, Integer> entry = (Entry<String, Integer>) iterator
					.next();
			String key = entry.getKey();
			Integer value = entry.getValue();
			P95Idx idx = ITEM_TABLE[value.intValue()].mP95idx;

			PointF point = new PointF(0, 0);
			float ratio = ITEM_TABLE[value.intValue()].ratio;

			// A negative x1 returns from the whole method, not just this entry, so entries not yet
			// visited get no point in this call.
			if (idx.x1 < 0)
				return;
			// A single index passes the p106 element itself, not a copy, to setPoint.
			if (idx.x2 < 0) {
				point = p106[idx.x1];
			} else if (idx.y1 < 0) {
				PointF x1 = p106[idx.x1];
				PointF x2 = p106[idx.x2];
				point.x = x1.x + (x2.x - x1.x) * ratio;
				point.y = x1.y + (x2.y - x1.y) * ratio;
			} else if (idx.y2 >= 0) {
				PointF[] p = new PointF[4];
				p[0] = p106[idx.x1];
				p[1] = p106[idx.x2];
				p[2] = p106[idx.y1];
				p[3] = p106[idx.y2];
				point = shapeCenter(p, p.length);
			}
			filter.setPoint(point,key,width,height);
		}
	}
}
