/*
 * Builds a multi-image filter whose shaders and overlay bitmaps come from app resources.
 * Constructors record shader resource ids, and getVertexShader and getFragmentShader later read
 * that raw resource, pass it through ACkey.decodebyte2 and return the text, or fall back to the
 * superclass shader. Overlay images are loaded by setRes or setRawRes and handed to setBitmap.
 * Subclasses override the no-argument setRes() hook and call it from their constructors.
 */
package cn.symetix.gallavia.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.symetix.gallavia.aichangkey.ACkey;

import com.garretra.kshare.KShareApplication;

import project.android.imageprocessing.filter.MultiImageFilter;

public class MultiImageResFilter extends MultiImageFilter{
	
    /**
     * Positive values are raw resource ids; the default -1, or 0, selects the superclass shader
     * instead.
     */
    protected int mVerTexShader = -1;
    protected int mFragmentShader = -1;

	public MultiImageResFilter(int vertexres, int fragmentres) {
		super(false);
		mVerTexShader = vertexres;
		mFragmentShader = fragmentres;
	}
	
	/**
	 * The vertex id stays -1, so only the fragment shader is replaced; the flag goes straight to
	 * the superclass.
	 */
	public MultiImageResFilter(int fragmentres, boolean d) {
		super(d);
		mFragmentShader = fragmentres;
	}
	
	/**
	 * Registers the filter's own overlay images; subclasses with images override it and call
	 * setRes(int[]) or setRawRes(int[]). This base filter has none.
	 */
	public void setRes() {
	}

	public void setRes(int[] res) {
		// Null or empty input returns before setBitmap, so any bitmaps set earlier are kept.
		if(res == null || res.length == 0) return;
		Bitmap[] bitmap = new Bitmap[res.length];
        BitmapFactory.Options options=new BitmapFactory.Options();
        // Decodes at the stored pixel size instead of scaling by screen density.
        options.inScaled = false;
		for(int i =0; i< res.length; i++)
			bitmap[i] = BitmapFactory.decodeResource(KShareApplication.getInstance().getResources(), res[i], options);
		setBitmap(bitmap);
	}
	
	public void setRawRes(int[] res) {
		if(res == null || res.length == 0) return;
		Bitmap[] bitmap = new Bitmap[res.length];
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inScaled = false;
		for(int i =0; i<
				res.length; i++) {
			byte[] data = RawResourceReader.readFileFromRawResource(res[i]);
			// If a read fails, that slot stays null, but the whole array is still passed to
			// setBitmap.
			if(data != null) {
				data = ACkey.decodebyte2(data, data.length);
				bitmap[i] = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			}
		}
		setBitmap(bitmap);
	}
	
	/**
	 * Returns null when the read fails; otherwise the bytes become a String in the platform
	 * default charset.
	 */
	private String getRawShader(int resId) {
		byte[] shaderText = RawResourceReader.readFileFromRawResource(resId);
		if(shaderText != null) {
			shaderText = ACkey.decodebyte2(shaderText, shaderText.length);
			return new String(shaderText);
		}
		return null;
	}
	
    @Override
    protected String getVertexShader(){
        if(mVerTexShader > 0){
            String vertexShader = getRawShader(mVerTexShader);
            return vertexShader;
        }else{
        	return super.getVertexShader();
        }
    }

	@Override
	protected String getFragmentShader() {
        if(mFragmentShader > 0){
            String fragShader = getRawShader(mFragmentShader);
            return fragShader;
        }else{
        	return super.getFragmentShader();
        }
	}


}
