/*
 * Works like MultiImageResFilter but decodes differently: raw overlay images go through
 * ACkey.decodebyte and shader resources through ACkey.urldecode, and each decoded shader is
 * logged. Shader ids follow the same rule: a positive id reads a raw resource, and any other value
 * falls back to the superclass shader. There is no no-argument setRes() hook here, so subclasses
 * load their images with a method of their own.
 */
package cn.symetix.gallavia.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.symetix.gallavia.aichangkey.ACkey;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.ULog;

import project.android.imageprocessing.filter.MultiImageFilter;

public class MultiImageResFilter2 extends MultiImageFilter{
	
    protected int mVerTexShader = -1;
    protected int mFragmentShader = -1;

	public MultiImageResFilter2(int vertexres, int fragmentres) {
		super(false);
		mVerTexShader = vertexres;
		mFragmentShader = fragmentres;
	}
	
	/**
	 * The vertex id stays -1, so the superclass vertex shader is used.
	 */
	public MultiImageResFilter2(int fragmentres, boolean d) {
		super(d);
		mFragmentShader = fragmentres;
	}
	
	public void setRes(int[] res) {
		// Null or empty input returns early, so bitmaps set before are left untouched.
		if(res == null || res.length == 0) return;
		Bitmap[] bitmap = new Bitmap[res.length];
        BitmapFactory.Options options=new BitmapFactory.Options();
        // Keeps bitmaps at their stored pixel size; without this, decodeResource scales them by
        // screen density.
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
		for(int i =0; i< res.length; i++) {
			byte[] data = RawResourceReader.readFileFromRawResource(res[i]);
			data = ACkey.decodebyte(data);
			bitmap[i] = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		setBitmap(bitmap);
	}
	
	private String getRawShader(int resId) {
		String sharderText = ACkey.urldecode(RawResourceReader.readFileFromRawResource(resId));
		// Logs the full decoded shader text under the tag filterdecode each time a shader is
		// requested.
		ULog.d("filterdecode", "shader: " + sharderText);
		return sharderText;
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
