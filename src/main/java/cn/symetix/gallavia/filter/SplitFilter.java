/*
 * Draws two input textures side by side in one output, split at a vertical line set by a ratio.
 * The fragment shader shows the first texture left of the line and the second right of it, each
 * shifted so that a centred strip fills its side. A second texture-coordinate attribute, fed from
 * a fixed buffer built in the constructor, supplies the coordinates for the second texture. The
 * ratio lives in mRatio and is re-sent to the u_ratio uniform on every pass.
 */
package cn.symetix.gallavia.filter;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import project.android.imageprocessing.filter.MultiInputFilter;

public class SplitFilter extends MultiInputFilter {
	
	private static final String TAG = "SplitFilter";

	private static final String UNIFORM_RATIO = "u_ratio";

	private int mTwoTextureCoordinateAttribute;
	
	/**
	 * Split position as a fraction of output width, 0.5 by default.
	 */
	private float mRatio = 0.5f;
	
	private int mRatioHandle = -1;
	
    private ByteBuffer mTwoTexture2CoordinatesBuffer;
	
	public SplitFilter(float ratio) {
		// Two inputs, matching the two samplers the fragment shader declares.
		super(2);
		mRatio = ratio;
		mTwoTexture2CoordinatesBuffer = getTextureVertice();
		
	}

	@Override
	public void destroy() {
		super.destroy();
	}
	
    @Override
    protected void initShaderHandles(){
    	super.initShaderHandles();

        mTwoTextureCoordinateAttribute = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate2");
        
		// Looked up after super builds the program; setRatio then uploads the value the
		// constructor stored.
		mRatioHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_RATIO);
        setRatio(mRatio);
    }
    
    public void setRatio(float ratio) {
    	mRatio = ratio;
    	// While the handle is still -1, OpenGL ES ignores this write, so the stored mRatio is what
    	// takes effect on the next pass.
    	GLES20.glUniform1f(mRatioHandle, mRatio);
    }
    
    @Override
    protected void passShaderValues() {
    	super.passShaderValues();
    	
    	// Re-sent each pass so the uniform matches mRatio even when setRatio ran before the
    	// program existed.
    	setRatio(mRatio);
    	
    	((Buffer) mTwoTexture2CoordinatesBuffer).position(0);
    	// The position reset above makes GL read from the first float; each vertex has two floats,
    	// tightly packed with stride 0.
    	GLES20.glVertexAttribPointer(mTwoTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false,
                0, mTwoTexture2CoordinatesBuffer);
    	GLES20.glEnableVertexAttribArray(mTwoTextureCoordinateAttribute);
    }
    
    // 4 * 2 * sizeof(float)
    public ByteBuffer getTextureVertice() {
    	// Native byte order matches what OpenGL expects for float data in a client-side buffer.
    	final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
    	final FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
    	float[] a = {  //switch x
                0, 0,  //local top-left x
                1, 0,  //local top-right x
                0, 1,  //local bottom-left x
                1, 1   //local bottom-right x
                
            }; 
    	floatBuffer.put(a);
    	((Buffer) floatBuffer).flip();
    	return byteBuffer;
    }
    
	@Override
	protected String getFragmentShader() {
		 // Worked example with u_ratio 0.5: off is 0.25 and off2 is -0.25. For coordinates from 0
		 // to 1, x up to 0.5 samples the first texture at 0.25 to 0.75, and x above 0.5 samples
		 // the second at 0.25 to 0.75, the middle half of each. A pixel matching neither test
		 // stays black, and alpha is forced to 1.
		 String fragShader = "" +
				    "precision highp float;" +
				    "varying highp vec2 textureCoordinate;" +
				    "varying highp vec2 textureCoordinate2;" +
	                "uniform sampler2D inputImageTexture;\n" +
					"uniform sampler2D inputImageTexture1;\n" +
					"uniform lowp float u_ratio;" +
					"void main()" +
					"{" +
					"		lowp vec4 textureColor = vec4(0.0,0.0,0.0,0.0);" +
					"		lowp float off = (1.0 - u_ratio) / 2.0;" +
					"		lowp float off2 = -u_ratio/2.0;"+
					"		if (textureCoordinate.x <= u_ratio) {" +
					"			textureColor = texture2D(inputImageTexture, textureCoordinate + vec2(off, 0.0));" +
					"		}" +
					"		if (textureCoordinate2.x > u_ratio) {" +
					"			textureColor = texture2D(inputImageTexture1, textureCoordinate2 + vec2(off2, 0.0));" +
					"		}" +
					"		gl_FragColor = vec4(textureColor.rgb, 1);" +
					"}";
        return fragShader;

	}

    @Override
    protected String getVertexShader(){
	    // Passes position and both coordinate sets through unchanged; the two coordinates become
	    // varyings for the fragment shader.
	    return "attribute vec4 position;\n" +
		    "attribute vec4 inputTextureCoordinate;\n" +
		    "attribute vec4 inputTextureCoordinate2;\n" +
		    " \n" +
		    "varying vec2 textureCoordinate;\n" +
		    "varying vec2 textureCoordinate2;\n" +
		    " \n" +
		    "void main()\n" +
		    "{\n" +
		    "    gl_Position = position;\n" +
		    "   textureCoordinate = inputTextureCoordinate.xy;\n" +
		    "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
		    "}";
    }
}
