/*
 * Holds a rectangle as origin plus size in four public floats and formats it as a bracketed list.
 */
package cn.symetix.gallavia.record.mixvideo;

public class MixVideoRect {

	public float beginX;
	public float beginY;
	
	public float width;
	public float height;
	
	public MixVideoRect(float x, float y, float w, float h) {
		beginX = x;
		beginY = y;
		width = w;
		height = h;
	}

	public String toJSONArray() {
		// Locale.US keeps a dot as the decimal mark, e.g. 0.5 prints as 0.500000.
		return String.format(java.util.Locale.US, "[%f, %f, %f, %f]", beginX, beginY, width, height);
	}
}
