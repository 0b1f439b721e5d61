/*
 * Extends BasicFilter with up to five extra image inputs for the samplers inputImageTexture2
 * through inputImageTexture6. The fragment shader comes from a raw resource, and so does the
 * vertex shader when one is given; their bytes pass through ACkey.decodebyte2 before use. A caller
 * supplies bitmaps with setBitmap. When initShaderHandles runs, it looks up the sampler locations
 * and uploads each bitmap whose slot has no texture yet. passShaderValues binds those textures on
 * units 3 to 7, and destroy deletes them and marks each slot empty with -1.
 */
package cn.symetix.gallavia.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import cn.symetix.gallavia.aichangkey.ACkey;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.helper.ImageHelper;

public class FACMultiImageFilter extends BasicFilter {
	/**
	 * Raw resource id of the fragment shader, read and decoded again on every getFragmentShader
	 * call.
	 */
	int shadeRes;

	/**
	 * inputImageTexture2 handle
	 */
	private int filterInputTextureUniform2;
	/**
	 * Sampler locations for inputImageTexture3 to 6, set in initShaderHandles. A location is -1
	 * when the shader has no such uniform, and glUniform1i then ignores the call.
	 */
	private int filterInputTextureUniform3;
	private int filterInputTextureUniform4;
	private int filterInputTextureUniform5;
	private int filterInputTextureUniform6;
	/**
	 * inputImageTexture2 bitmap
	 */
	private Bitmap[] mBitmap;
	/**
	 * inputImageTexture2 texture
	 */
	public int filterSourceTexture2 = -1;
	/**
	 * Texture names for bitmaps 1 to 4 of mBitmap; -1 marks a slot with no uploaded texture.
	 */
	public int filterSourceTexture3 = -1;
	public int filterSourceTexture4 = -1;
	public int filterSourceTexture5 = -1;
	public int filterSourceTexture6 = -1;

	private int vertexShaderId = -1;

	public FACMultiImageFilter(int rawShaderId) {
		shadeRes = rawShaderId;
	}

	public FACMultiImageFilter(int rawShaderId, int vertexShaderId) {
		shadeRes = rawShaderId;
		// Zero or negative ids keep -1, so getVertexShader falls back to the base class shader.
		if (vertexShaderId > 0)
			this.vertexShaderId = vertexShaderId;
	}

	@Override
	public void destroy() {
		super.destroy();
		// Each slot is deleted only if it is set, then reset to -1. A second destroy therefore
		// deletes nothing, and a later initShaderHandles uploads the bitmaps again.
		if (filterSourceTexture2 != -1) {
			GLES20.glDeleteTextures(1, new int[] { filterSourceTexture2 }, 0);
			filterSourceTexture2 = -1;
		}
		if (filterSourceTexture3 != -1) {
			GLES20.glDeleteTextures(1, new int[] { filterSourceTexture3 }, 0);
			filterSourceTexture3 = -1;
		}
		if (filterSourceTexture4 != -1) {
			GLES20.glDeleteTextures(1, new int[] { filterSourceTexture4 }, 0);
			filterSourceTexture4 = -1;
		}
		if (filterSourceTexture5 != -1) {
			GLES20.glDeleteTextures(1, new int[] { filterSourceTexture5 }, 0);
			filterSourceTexture5 = -1;
		}
		if (filterSourceTexture6 != -1) {
			GLES20.glDeleteTextures(1, new int[] { filterSourceTexture6 }, 0);
			filterSourceTexture6 = -1;
		}
	}

	private String getRawShader(int rawShaderId) {
		String rawShaderSrc = null;
		// The bytes are decoded over their full length, and the result becomes a String in the
		// platform default charset.
		byte[] raw = RawResourceReader.readFileFromRawResource(rawShaderId);
		byte[] raw1 = ACkey.decodebyte2(raw, raw.length);
		rawShaderSrc = new String(raw1);
		return rawShaderSrc;
	}

	@Override
	protected String getFragmentShader() {
		return getRawShader(shadeRes);
	}

	@Override
	protected String getVertexShader() {
		if (vertexShaderId > 0)
			return getRawShader(vertexShaderId);
		return super.getVertexShader();
	}

	@Override
	protected void passShaderValues() {
		super.passShaderValues();
		// Bitmap index k binds to texture unit k + 3, so index 0 uses GL_TEXTURE3 and index 4 uses
		// GL_TEXTURE7. Each sampler uniform is set to that same unit number.
		if (filterSourceTexture2 != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
			GLES20.glUniform1i(filterInputTextureUniform2, 3);
		}
		if (filterSourceTexture3 != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture3);
			GLES20.glUniform1i(filterInputTextureUniform3, 4);
		}
		if (filterSourceTexture4 != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture4);
			GLES20.glUniform1i(filterInputTextureUniform4, 5);
		}
		if (filterSourceTexture5 != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture5);
			GLES20.glUniform1i(filterInputTextureUniform5, 6);
		}
		if (filterSourceTexture6 != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture6);
			GLES20.glUniform1i(filterInputTextureUniform6, 7);
		}
	}

	@Override
	protected void initShaderHandles() {
		super.initShaderHandles();
		filterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(),
				"inputImageTexture2");
		filterInputTextureUniform3 = GLES20.glGetUniformLocation(getProgram(),
				"inputImageTexture3");
		filterInputTextureUniform4 = GLES20.glGetUniformLocation(getProgram(),
				"inputImageTexture4");
		filterInputTextureUniform5 = GLES20.glGetUniformLocation(getProgram(),
				"inputImageTexture5");
		filterInputTextureUniform6 = GLES20.glGetUniformLocation(getProgram(),
				"inputImageTexture6");
		// mBitmap must already be set here, since its length is read. Only empty slots are filled
		// and only the first five bitmaps are used. For example, a two-bitmap array fills slots 2
		// and 3 and leaves 4 to 6 at -1, and passShaderValues then skips those.
		if (mBitmap.length > 0 && filterSourceTexture2 == -1)
			filterSourceTexture2 = ImageHelper.loadTexture(mBitmap[0], -1, true);
		if (mBitmap.length > 1 && filterSourceTexture3 == -1)
			filterSourceTexture3 = ImageHelper.loadTexture(mBitmap[1], -1, true);
		if (mBitmap.length > 2 && filterSourceTexture4 == -1)
			filterSourceTexture4 = ImageHelper.loadTexture(mBitmap[2], -1, true);
		if (mBitmap.length > 3 && filterSourceTexture5 == -1)
			filterSourceTexture5 = ImageHelper.loadTexture(mBitmap[3], -1, true);
		if (mBitmap.length > 4 && filterSourceTexture6 == -1)
			filterSourceTexture6 = ImageHelper.loadTexture(mBitmap[4], -1, true);
	}

	private int getProgram() {
		return programHandle;
	}

	/**
	 * Only the array reference is stored. Bitmaps set after upload take effect only once destroy
	 * has emptied the slots.
	 */
	public void setBitmap(Bitmap[] bitmap) {
		this.mBitmap = bitmap;
	}

}
