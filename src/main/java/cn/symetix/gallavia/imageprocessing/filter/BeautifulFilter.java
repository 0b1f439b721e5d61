/*
 * Renders with a fragment shader chosen by resource id, typically one picked by beauty level
 * through getBeautiful. The shader text is read from a raw resource and passed through
 * ACkey.decodebyte2 before use; with no positive id the parent's default shader is used.
 */
package cn.symetix.gallavia.imageprocessing.filter;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.aichangkey.ACkey;
import cn.symetix.gallavia.filter.RawResourceReader;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class BeautifulFilter extends BasicFilter {

	/**
	 * Index 0 holds -1, so level 0 maps to no resource and the default shader.
	 */
	private static final int[] mLevel = new int[] {
			-1,
			R.raw.beautiful_filter1,
			R.raw.beautiful_filter2,
			R.raw.beautiful_filter3, 
			R.raw.beautiful_filter4, 
			R.raw.beautiful_filter5
	};
	
	/**
	 * Levels 0 to 5 index the table; any other level, such as 6 or -1, also yields -1.
	 */
	public static int getBeautiful(int level) {
		if(level >= 0 && level < mLevel.length) {
			return mLevel[level];
		}
		return -1;
	}

	private int mFactorHandle = -1;
	float mFactor = 0.13f;
	private static final String TAG = "BeautifulFilter";
	private static final String UNIFORM_FACTOR = "u_factor";
	
	@Override
	public void destroy() {
		super.destroy();
	}

	private int mRes = -1;
	public BeautifulFilter(int resource) {
		this.mRes = resource;
	}

	private void setFactor(float factor) {
	}

	@Override
	protected void initShaderHandles() {
		super.initShaderHandles();
	}

	@Override
	protected void passShaderValues() {
		super.passShaderValues();
	}

	@Override
	protected String getFragmentShader() {
		if(mRes > 0) {
			return getRawShader(mRes);
		} else {
			return super.getFragmentShader();
		}
	}

	// Shader resources are stored encoded and decoded on load
	private String getRawShader(int rawId) {
		byte[] readFileFromRawResource = RawResourceReader.readFileFromRawResource(rawId);
		if(readFileFromRawResource != null) {
			// The decoded bytes become a String in the platform default charset; a failed read
			// returns null instead.
			byte[] decodebyte2 = ACkey.decodebyte2(readFileFromRawResource, readFileFromRawResource.length);
			String rawData = new String(decodebyte2);
			return rawData;
		}
		return null;
	}

	@Override
	public void newTextureReady(int texture, GLTextureOutputRenderer source,
			boolean newData) {
		System.currentTimeMillis();
		super.newTextureReady(texture, source, newData);
		System.currentTimeMillis();
	}

}
