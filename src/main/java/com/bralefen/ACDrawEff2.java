/*
 * Draws face-anchored effects onto the current GL target from tracked face landmarks, either as
 * layered animated sprites or as one full-frame mask bitmap made by the QhFaceApi mask engine. A
 * lazily created QhTracker wraps the face detector. drawEffect places each effect layer from eye,
 * nose or mouth landmarks and pulls frame bitmaps through a shared, size-limited cache, while
 * drawEffectMask renders the mask into a reused bitmap and draws it across the view. Preview and
 * encoder calls keep separate animation counters and output bitmaps, so each path advances and
 * draws independently. Uninit releases both the mask engine and the tracker.
 */
package com.bralefen;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;
import android.util.Log;

import cn.symetix.gallavia.aichangkey.ACkey;
import cn.symetix.gallavia.utils.FileUtils;

import com.bralefen.effsurpport.MaskManager;
import com.bralefen.effsurpport.Sprite2d;
import com.bralefen.effsurpport.Texture2dProgram;
import com.bralefen.jni.FacePoints;
import com.garretra.kshare.utils.CommonUtil;
import com.qihoo.faceapi.QhFaceApi;
import com.qihoo.faceapi.util.QhFaceInfo;

import java.io.File;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

/**
 * 绘图API接口
 */
public final class ACDrawEff2 {
	
	private static final String TAG = "ACDrawEff2";
    public static final int TYPE_FACEU = 1;
    public static final int TYPE_MASK = 2;

    /**
     * Classifies a resource id by prefix: ids beginning with "36" or "66" are masks and every
     * other id is a sprite effect, e.g. "36012" gives TYPE_MASK.
     */
    public static int TypeOfRes(final String res) {
        if(res.startsWith("36") || res.startsWith("66")) {
            return TYPE_MASK;
        } else {
            return TYPE_FACEU;
        }
    }

    /**
     * Reads the folder's "config" file, passes its bytes through ACkey.decodebyte2 and parses the
     * result as JSON; only an FType of exactly "mask" yields TYPE_MASK. When no bytes come back,
     * or decoding or parsing throws, the error is logged and TYPE_FACEU is returned.
     */
    public static int parseFaceType(final String folder) {
        final int defaultT = TYPE_FACEU;
        File config = new File(folder, "config");
        try {
            byte[] fcontent = FileUtils.getFileBytes(config.getAbsolutePath());
            if(fcontent != null) {
                String decode = new String(ACkey.decodebyte2(fcontent, fcontent.length));
                JSONObject obj = new JSONObject(decode);
                boolean isMask = "mask".equals(obj.optString("FType"));
                return isMask ? TYPE_MASK : TYPE_FACEU;
            }
        } catch(Exception e) {
            Log.e(TAG, "parseerror: ", e);
        }
        return defaultT;
    }
	
	public static final int TYPE_NARROW_FACE = 2; // 瘦脸
	
	/**
	 * Thin wrapper over the QhFaceApi detector: Init must run before DetectedFace, and Uninit
	 * releases the native detector.
	 */
	public static class QhTracker {
		
		public void Init() {
			// 载入跟踪数据包
			Log.e(TAG, "init begin init");
            String model_path = CommonUtil.getModelsDir();
            // Runs MaskManager's model-file check before the detector is initialised from the same
            // directory; the init result is only logged, not returned.
            MaskManager.checkModeFilesAndDel();
    		int ret = QhFaceApi.qhFaceDetectInit(model_path, 1);
    		Log.e(TAG, "init: " + ret + "; initpath: " + model_path);
		}
		
		public void Uninit() {
			// 关闭跟踪模块
			QhFaceApi.qhFaceDetectDestroy();
		}

		/**
		 * Runs detection on a YUV frame and keeps only the first face; returns null when the
		 * detector gives null or an empty array, so callers handle at most one face.
		 */
		public QhFaceInfo DetectedFace(byte[] data, int width, int height, int rotation) {
            QhFaceInfo[] infos = QhFaceApi.faceDetectYUV(data, width, height, rotation);

            if (infos != null && infos.length > 0) {
                QhFaceInfo faceInfo = infos[0];
                return faceInfo;
            }
			
			return null;
		}
	}
	
	/**
	 * Created on the first GetQhTracker call and set back to null by Uninit.
	 */
	QhTracker m_qhtracker;

	/**
	 * Animation frame counters, one for preview draws and one for encoder draws, so each path
	 * advances its own animation one frame per drawEffect call.
	 */
	float deltaTime_render = 0;
	float deltaTime_render_encoder = 0;
	
	boolean m_b_use_eff = false;
	boolean m_b_use_mask = false;
	
	
	
	/**
	 * Lazily creates and initialises the tracker on first use; later calls return the same
	 * instance until Uninit.
	 */
	public QhTracker GetQhTracker() {
		if (m_qhtracker == null) {
			m_qhtracker = new ACDrawEff2.QhTracker();
			m_qhtracker.Init();
		}
		
		return m_qhtracker;
	}
		
	/**
	 * Turning effects off drops every cached frame bitmap; both draw methods draw nothing while
	 * this flag is false.
	 */
	public void SetUseEff(boolean useEff) {
		m_b_use_eff = useEff;
		if(m_b_use_eff == false) {
			ClearCache();
		}
	}
	
	public boolean GetUseEff() {
		return m_b_use_eff;
	}
	
	/**
	 * Enabling the mask flag also empties the frame cache.
	 */
	public void SetUseEffMask(boolean useEff) {
		m_b_use_mask = useEff;
		if(m_b_use_mask == true) {
			ClearCache();
		}
	}
	
	public boolean GetUseEffMask() {
		return m_b_use_mask;
	}
	
	public void ClearCache() {
		synchronized (cache_lock) {
			m_bitmap_cache.clear();
		}
	}
	
	/**
	 * Changing the cache limit also restarts both animation counters at frame 0, under the cache
	 * lock.
	 */
	public void SetCacheNum(int nNum) {
		synchronized (cache_lock) {
			deltaTime_render = 0;
			deltaTime_render_encoder = 0;
			m_n_cache_num = nNum;
		}
	}
	
	
     // 最新的人脸信息
	public Stack<PointF[]> stack_faces = new Stack<PointF[]>();	

	public Stack<float []> stack_faces_float = new Stack<float []>();	
	
	public final Object stack_lock = new Object();
	
	private final Object cache_lock = new Object();
	/**
	 * Frame bitmaps keyed by PNG name; drawEffect empties the whole map rather than evicting
	 * single entries.
	 */
	private Map<String, Bitmap> m_bitmap_cache = new TreeMap<String, Bitmap>();
	/**
	 * Clear threshold: the map is emptied when it already holds more than this many entries, so it
	 * never exceeds this value plus one.
	 */
	private int m_n_cache_num = 40;

	/**
	 * Mask engine state: whether it is initialised, and the scaled size it was initialised with.
	 */
	boolean m_b_ini_facemask = false;
	private int m_n_mask_width = 0;
	private int m_n_mask_height = 0;
	/**
	 * 释放资源
	 */
	public void Uninit() {
		// Releases the native mask engine only if drawEffectMask initialised it, then the tracker;
		// both are reset, so a second call does nothing.
		if(m_b_ini_facemask) {
			QhFaceApi.qhFaceMaskDestroy();
			m_b_ini_facemask = false;
		}
		
		if(m_qhtracker != null) {
			m_qhtracker.Uninit();
			m_qhtracker = null;
		}
	}

    /**
     * 左右反转 人脸坐标反转返回值未用
     *
     * @param fInfo
     * @param mProWidth 原始宽高
     * @param mProHeight
     */
    private void Mirror(PointF[] fInfo, int mProWidth, int mProHeight) {
        // Flips each x about the frame width in place, e.g. width 480 turns x=100 into 380; the
        // caller's array is changed.
        for (int ii = 0; ii < fInfo.length; ii++) {
            fInfo[ii].x = mProWidth - fInfo[ii].x;
        }
    }

    /**
     * 绘制特效
     *
     * @param faceInfo
     * @param mProWidth
     * @param mProHeight
     * @param mProx 绘制的 x 坐标点
     * @param mProy 绘制 y 坐标点（零点在底码）
     * @param tVMatrix 天天sprite2d libs.Sprite2d
     * @param scaleWidth
     * @param scaleHeight
     * @param mEffectManager 天天特效模块（主要用来创建这个 mEffectManager.getTextureNum 为个数）
     * @param mFlatProgram 通过 libs.Texture2dProgram.
     * @param sprite2d libs.Sprite2d new Sprite2d(fullFrameBlit.createTextureObject())
     */
    public void drawEffect(PointF[] faceInfo, int mProWidth, int mProHeight, int mProx, int mProy, final float[] tVMatrix, float scaleWidth, float scaleHeight,
                       ACEffectManager mEffectManager, Texture2dProgram mFlatProgram,  Sprite2d sprite2d, boolean fromEncoder, boolean bMirror, boolean b106) {
        // Draws nothing unless effects are on and the manager has at least one texture layer.
        if( !m_b_use_eff || mEffectManager == null || mEffectManager.getTextureNum() <= 0 || mFlatProgram == null || sprite2d == null) {
            return;
        }

        // Default landmark indices for the eyes, nose and mouth; the 106-point layout switches to
        // the indices below.
        int leftEye = 74;
        int rightEye = 77;
        int midNose = 46;
        int midMouth = 87;
        if(b106) {
            // 这里计算一下虚拟点位
            faceInfo[39].x = (faceInfo[39].x + faceInfo[45].x)/2;
            faceInfo[39].y = (faceInfo[39].y + faceInfo[45].y)/2;

            faceInfo[57].x = (faceInfo[51].x + faceInfo[57].x)/2;
            faceInfo[57].y = (faceInfo[51].y + faceInfo[57].y)/2;

            faceInfo[69].x = (faceInfo[66].x + faceInfo[71].x)/2;
            faceInfo[69].y = (faceInfo[66].y + faceInfo[71].y)/2;

            leftEye = 39;
            rightEye = 57;
            midNose = 69;
            midMouth = 78;
        }
        if(bMirror) {
            Mirror(faceInfo, mProWidth, mProHeight);
        }

        // 需要打开混合模式,透明显示
        GLES20.glEnable(GL10.GL_BLEND);
        // Premultiplied-alpha blending, matching bitmaps uploaded through GLUtils.
        GLES20.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        int textureNum = mEffectManager.getTextureNum();
        int[] textureHandle = new int[textureNum];
        // One texture name is generated per layer on each call and deleted at the end, so no GL
        // texture survives between frames.
        GLES20.glGenTextures(textureNum, textureHandle, 0);

        int maxFrameNum = mEffectManager.getTextureFrameCount(0);
        float deltaX, deltaY = 0;
        float fD = 0;
        float midX, midY;
        float texX, texY;
        float scaleX, scaleY;
        float width, height;
        float scale = 1.0f;
        float degree = 0;

        for(int i = 0; i < textureNum; ++i) {
            // maxFrameNum becomes the longest layer animation; the frame counters wrap at it.
            maxFrameNum = Math.max(maxFrameNum, mEffectManager.getTextureFrameCount(i));
        }
        // fD is the distance between the eye anchors, e.g. eyes at (100,200) and (160,280) give
        // sqrt(3600+6400)=100.
        deltaX = (faceInfo[leftEye].x - faceInfo[rightEye].x) * (faceInfo[leftEye].x - faceInfo[rightEye].x);
        deltaY = (faceInfo[leftEye].y - faceInfo[rightEye].y) * (faceInfo[leftEye].y - faceInfo[rightEye].y);
        fD = (float) Math.sqrt(deltaX + deltaY);

        // 确定贴图的旋转角度
        deltaX = faceInfo[rightEye].x - faceInfo[leftEye].x;
        deltaY = faceInfo[rightEye].y - faceInfo[leftEye].y;
        // Roll angle in degrees, negated: eyes 10 px apart horizontally and 10 px apart vertically
        // give atan(1)=45, so degree=-45.
        degree = (float) - (Math.atan(deltaY / deltaX) * 180 / Math.PI) ;
        for(int i = 0; i < textureNum; ++i) {
            int midType = mEffectManager.getTextureMidType(i);
            texX = mEffectManager.getTextureX(i);
            texY = mEffectManager.getTextureY(i);
            width = mEffectManager.getTextureW(i);
            height = mEffectManager.getTextureH(i);

            // Anchor per layer: 0 is the eye midpoint, 1 the nose, 2 a point from the texture's
            // own size and mid values, and 3 the mouth. Face y values are scaled, then subtracted
            // from mProy to flip onto a bottom-origin axis. Any other type returns at once.
            switch (midType) {
                case 0:
                    midX = (faceInfo[leftEye].x + faceInfo[rightEye].x)/2;
                    midY = (faceInfo[leftEye].y + faceInfo[rightEye].y)/2;
                    midX *= scaleWidth;
                    midY = mProy - midY * scaleHeight;
                    break;
                case 1:
                    midX = faceInfo[midNose].x * scaleWidth;
                    midY = (mProy - faceInfo[midNose].y * scaleHeight);
                    break;
                case 2:
                    midX = (width - mEffectManager.getTextureMidX(i)) / 2;
                    midY = (height - mEffectManager.getTextureMidY(i)) / 2;
                    break;
                case 3:
                    midX = faceInfo[midMouth].x * scaleWidth;
                    midY = (mProy - faceInfo[midMouth].y * scaleHeight);
                    break;
                default:
                    return;
            }

            scaleX = scaleWidth;
            scaleY = scaleHeight;

            // Scale type 1 uses the stored ratio directly; otherwise the scale follows face size,
            // e.g. fD=100 with ratio 50 gives scale 2.
            if (mEffectManager.getTextureScaleType(i) == 1) {
                scale = mEffectManager.getTextureScaleRation(i);
            } else {
                scale = fD / mEffectManager.getTextureScaleRation(i);
            }

            // Texture-centred anchors grow with the scale, doubled: mid (10,20) at scale 2 becomes
            // (40,80).
            if(midType == 2) {
                midX = (midX * scale * 2) ;
                midY = (midY * scale * 2) ;
            }


            if(midType != 2) {
                // Exact zero offsets are replaced by a tiny value before
                // FacePoints.TransformPonits; if it returns null, the untransformed anchor is
                // used.
                if(texX == 0) texX = 0.0000001f;
                if(texY == 0) texY = 0.0000001f;
                float[] pos = FacePoints.TransformPonits(midX,midY, width, height, texX,texY,degree,scale,scaleX);
                if(pos != null) {
                    midX = pos[0];
                    midY = pos[1];
                }
            }
            float renderRad = degree;
            // Radius type 1 replaces the face roll with a fixed rotation taken from the layer.
            if(mEffectManager.getTextureRadiusType(i) == 1) {
                renderRad = mEffectManager.getTextureRadius(i);
            }

            // The counter for this path wraps to 0 once it reaches the longest animation.
            if(fromEncoder) {
                if (deltaTime_render_encoder >= maxFrameNum) {
                    deltaTime_render_encoder = 0;
                }
            } else {
                if (deltaTime_render >= maxFrameNum) {
                    deltaTime_render = 0;
                }
            }

            int index = 0;

            // Shorter layers hold their last frame: with 30 frames as the longest and a 10-frame
            // layer, counter 15 picks index 9.
            if(fromEncoder) {
                if (deltaTime_render_encoder >= mEffectManager.getTextureFrameCount(i)) {
                    index = mEffectManager.getTextureFrameCount(i) - 1;
                } else {
                    index =  (int) deltaTime_render_encoder;
                }
            } else {
                if (deltaTime_render >= mEffectManager.getTextureFrameCount(i)) {
                    index = mEffectManager.getTextureFrameCount(i) - 1;
                } else {
                    index =  (int) deltaTime_render;
                }
            }

            long temp = System.currentTimeMillis();
            String BmName = mEffectManager.GetPngName(i, index);
            Bitmap bm = null;
            // Cache lookup by PNG name. On a miss the bitmap is loaded and stored, and the map is
            // emptied first if it already holds more than m_n_cache_num entries; a failed load
            // also empties it.
            synchronized (cache_lock) {
                if(m_bitmap_cache.containsKey(BmName)) {
                    bm = m_bitmap_cache.get(BmName);
                } else {
                    bm = mEffectManager.GetBitmap(i, index);
                    if(bm != null) {
                        if (m_bitmap_cache.size() > m_n_cache_num) {
                            m_bitmap_cache.clear();
                        }
                        m_bitmap_cache.put(BmName, bm);
                    } else {
                        m_bitmap_cache.clear();
                    }
                }
            }

            temp = System.currentTimeMillis() - temp;

            GLES20.glBindTexture(GL10.GL_TEXTURE_2D, textureHandle[i]);

            GLES20.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
            GLES20.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);

            // Set up texture wrapping
            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);

            if(bm != null)   {
            	// Uploads the frame into this layer's texture; when no bitmap is available, the
            	// layer is skipped for this frame.
            	GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bm, 0);
                // Scale type 1 sizes the sprite with a fixed factor of 2 instead of the view scale
                // factors.
                if(mEffectManager.getTextureScaleType(i) == 1) {
                	sprite2d.setScale(width * scale * 2, height * scale * 2);
                } else {
                	sprite2d.setScale(width * scale * scaleX, height * scale * scaleY);
                }
                sprite2d.setPosition(midX, midY);
                sprite2d.setTexture(textureHandle[i]);

                sprite2d.setRotation(renderRad);
                // Reads and discards any pending GL error before drawing.
                GLES20.glGetError();
                sprite2d.draw(mFlatProgram, tVMatrix);

            }
        }

        // The counter advances once per call, after every layer, so all layers share one frame
        // step.
        if(fromEncoder) {
            deltaTime_render_encoder += 1.0f;
        } else {
            deltaTime_render += 1.0f;
        }

        // Frees this call's textures and turns blending back off.
        GLES20.glDeleteTextures(textureNum, textureHandle, 0);
        GLES20.glDisable(GL10.GL_BLEND);
    }

    /**
     * Reused output bitmaps for preview and encoder; each is recreated only when the scaled size
     * changes.
     */
    Bitmap m_bm_render;
    Bitmap m_bm_render_recoder;
    /**
     * Synchronized on this instance, so concurrent preview and encoder calls pass through the
     * native mask engine one at a time.
     */
    public synchronized void drawEffectMask(PointF[] faceInfo, int mProWidth, int mProHeight, int mProx, int mProy, final float[] tVMatrix, float scaleWidth, float scaleHeight,
                                MaskManager mMaskManager, Texture2dProgram mFlatProgram,  Sprite2d sprite2d, boolean fromEncoder, boolean bMirror, boolean b106) {
        if( !m_b_use_eff || mFlatProgram == null || sprite2d == null ) {
            return;
        }
        
        // Needs a mask manager whose PNG path names an existing file; otherwise nothing is drawn.
        String file_face_tga = mMaskManager == null ? null : mMaskManager.GetPngPath();
        if(mMaskManager == null 
        		|| TextUtils.isEmpty(file_face_tga) 
        		|| !(new File(file_face_tga).isFile())) {
        	return;
        }
        
        // The sprite is centred in the view using integer halves, e.g. 721/2 gives 360.
        float midX = mProx / 2;
        float midY = mProy / 2;
        
        if(bMirror) {
            Mirror(faceInfo, mProWidth, mProHeight);
        }
        
        // 放大到高度不小于 640
        int scale = 1;
        // Doubles the size until the height reaches 640: height 240 becomes 480, then 960, with
        // scale 4, and the width grows the same way; the landmarks are then scaled in place by
        // that factor.
        while(mProHeight < 640) {
        	scale *= 2;
        	mProHeight *= 2;
        	mProWidth *= 2;
        }
        
        for(int nIndex = 0; nIndex < faceInfo.length; nIndex++) {
        	faceInfo[nIndex].x = faceInfo[nIndex].x * scale;
        	faceInfo[nIndex].y = faceInfo[nIndex].y * scale;
        }
        
        // The mask engine is initialized with the scaled size. A later frame with a different
        // size initializes it again.
        if(!m_b_ini_facemask || m_n_mask_width != mProWidth || m_n_mask_height != mProHeight) {
        	if(m_b_ini_facemask) {
        		QhFaceApi.qhFaceMaskDestroy();
        	}
        	m_b_ini_facemask = true;
        	m_n_mask_width = mProWidth;
        	m_n_mask_height = mProHeight;
         	QhFaceApi.qhFaceMaskInit(mProWidth, mProHeight, b106);
        }
       	
       
        // 需要打开混合模式,透明显示
        GLES20.glEnable(GL10.GL_BLEND);
        GLES20.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        int textureNum = 1;
        int[] textureHandle = new int[textureNum];
        GLES20.glGenTextures(textureNum, textureHandle, 0);

        float degree = 0;

        GLES20.glBindTexture(GL10.GL_TEXTURE_2D, textureHandle[0]);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);

        long nTime = System.currentTimeMillis();
        Bitmap bm = null;
        // Each path reuses its own output bitmap. Each is created again when the size changes.
        if(fromEncoder) {
        	if(m_bm_render_recoder == null || m_bm_render_recoder.getWidth() != mProWidth || m_bm_render_recoder.getHeight() != mProHeight) {
        		m_bm_render_recoder = Bitmap.createBitmap(mProWidth, mProHeight, Bitmap.Config.ARGB_8888);
        	}
        	// The engine draws into the preallocated bitmap; the returned bitmap, if not null, is
        	// the one uploaded.
        	bm = QhFaceApi.qhGetFaceMaskBitmap(mMaskManager.GetPngPath(), mMaskManager.GetPointPath(b106), faceInfo, mProWidth, mProHeight, m_bm_render_recoder);
        } else {
        	if(m_bm_render == null || m_bm_render.getWidth() != mProWidth || m_bm_render.getHeight() != mProHeight) {
        		m_bm_render = Bitmap.createBitmap(mProWidth, mProHeight, Bitmap.Config.ARGB_8888);
        	}
        	nTime = System.currentTimeMillis();
        	bm = QhFaceApi.qhGetFaceMaskBitmap(mMaskManager.GetPngPath(), mMaskManager.GetPointPath(b106), faceInfo, mProWidth, mProHeight, m_bm_render);
        }

        if(bm != null) {
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bm, 0);

            // The mask fills the whole view at its centre with no rotation.
            sprite2d.setScale(mProx, mProy);
            sprite2d.setPosition(midX, midY);
        	sprite2d.setTexture(textureHandle[0]);
        	sprite2d.setRotation(degree);

        	GLES20.glGetError();
        	sprite2d.draw(mFlatProgram, tVMatrix);
        }

        // Frees the single texture and turns blending back off.
        GLES20.glDeleteTextures(1, textureHandle, 0);
        GLES20.glDisable(GL10.GL_BLEND);
    }

}
