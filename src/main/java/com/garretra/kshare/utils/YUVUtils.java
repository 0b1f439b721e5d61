/*
 * Rotates semi-planar frames (a width×height luma plane followed by height/2 rows of interleaved
 * two-byte chroma pairs) by 90, 180 or 270 degrees into new arrays. The bytes of each chroma pair
 * keep their order. A separate method converts a four-bytes-per-pixel YUV 4:4:4 buffer into this
 * semi-planar layout, averaging chroma over 2×2 blocks.
 */
package com.garretra.kshare.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class YUVUtils {

	/**
	 * 旋转90
	 */
	public static byte[] yuv_rotate_90(byte[] data, int width, int height) {
		// The output holds 1.5 bytes per pixel, so a 640×480 frame needs 460800 bytes. The rotated
		// frame has width and height swapped.
		byte[] yuv = new byte[(int) (width * height * 1.5)];
		int nPos = 0, w = width / 2, h = height / 2, wh = width * height;
		// Output row j is input column j read from bottom to top, which is a clockwise turn. With
		// width 4 and height 2, the first two output bytes are data[4] and data[0].
		for (int j = 0; j < width; ++j) {
			for (int i = height - 1; i >= 0; --i) {
				yuv[nPos++] = data[i * width + j];
			}
		}
		// UV交错排列，每次取一对
		for (int j = 0; j < width; j += 2) {
			// Chroma is walked as width/2 columns of pairs, each read upward over h rows.
			for (int i = h - 1; i >= 0; --i) {
				int pos = wh + i * width + j;
				yuv[nPos++] = data[pos];
				yuv[nPos++] = data[pos + 1];
			}
		}
		return yuv;
	}

	/**
	 * 旋转180
	 */
	public static byte[] yuv_rotate_180(byte[] data, int width, int height) {
		int w = width / 2;
		int h = height / 2;
		byte[] yuv = new byte[(int) (width * height * 1.5)];
		int nPos = 0;
		// Reverses both row order and column order of the luma plane.
		for (int j = height - 1; j >= 0; --j) {
			for (int i = width - 1; i >= 0; --i) {
				yuv[nPos++] = data[j * width + i];
			}
		}
		for (int j = h - 1; j >= 0; --j) {
			// For even widths, i starts on the second byte of the last pair. Copying pos − 1
			// before pos reverses the pairs but keeps the bytes within each pair in order.
			for (int i = width - 1; i >= 0;) {
				int pos = width * height + j * width + i;
				yuv[nPos++] = data[pos - 1];
				yuv[nPos++] = data[pos];
				i -= 2;
			}
		}
		return yuv;
	}

	/**
	 * 旋转270
	 */
	public static byte[] yuv_rotate_270(byte[] data, int width, int height) {
		int nPos = 0, w = width / 2, h = height / 2, wh = width * height;
		byte[] yuv = new byte[(int) (width * height * 1.5)];
		// Output rows come from the last input column first, each read from top to bottom, which
		// is a counter-clockwise turn.
		for (int j = width - 1; j >= 0; --j) {
			for (int i = 0; i < height; ++i) {
				yuv[nPos++] = data[j + i * width];
			}
		}
		// Chroma pairs are likewise taken from the rightmost pair column leftward, and each column
		// is read downward.
		for (int j = width - 1; j >= 0; j -= 2) {
			for (int i = 0; i < h; ++i) {
				int pos = wh + i * width + j;
				yuv[nPos++] = data[pos - 1];
				yuv[nPos++] = data[pos];
			}
		}
		return yuv;
	}

	public static void yuv444PackedToNV21(byte[] yuv444Packed, byte[] nv12,
			int width, int height) {
		int i, j;
		// The luma plane ends here and the chroma region begins.
		int nv_start = width * height;
		// Short view over the chroma region, big-endian by default, so the high byte of each short
		// is written first.
		ShortBuffer uvs = ByteBuffer.wrap(nv12, nv_start, nv_start / 2)
				.asShortBuffer();
		// Little-endian int view over the whole output, so the byte taken with n = 0 lands at the
		// lowest address.
		IntBuffer yuv444s = ByteBuffer.wrap(nv12).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
		for (j = 0; j < height; j++) {
			for (i = 0; i < width / 4; i++) {
				int result = 0;
				// 每次取4个Y值打包成一个int写入
				for (int n = 0; n < 4; n++)
					result = result
							| ((yuv444Packed[(4 * i + n + width * j) * 4] & 0xff) << (n * 8));
				// Index i + j·width/4 is the int that holds pixels 4i to 4i+3 of row j.
				yuv444s.put(i + ((j * width) / 4), result);
			}
			// Pixels left over when the width is not a multiple of 4 are copied one byte at a
			// time.
			for (i = (width / 4) * 4; i < width; i++) {
				nv12[j * width + i] = yuv444Packed[(j * width + i) * 4];
			}
		}

		for (i = 0; i < height / 2; i++) {
			for (j = 0; j < width / 2; j++) {
				int stride = (width / 2) * 2;
				int top = (i * 2) * stride;
				int bottom = (i * 2 + 1) * stride;
				int left = j * 2;
				int right = left + 1;
				// Each input pixel takes four bytes: Y at offset 0, U at 1 and V at 2.
				byte u0 = yuv444Packed[(top + left) * 4 + 1];
				byte u1 = yuv444Packed[(top + right) * 4 + 1];
				byte u2 = yuv444Packed[(bottom + left) * 4 + 1];
				byte u3 = yuv444Packed[(bottom + right) * 4 + 1];
				byte v0 = yuv444Packed[(top + left) * 4 + 2];
				byte v1 = yuv444Packed[(top + right) * 4 + 2];
				byte v2 = yuv444Packed[(bottom + left) * 4 + 2];
				byte v3 = yuv444Packed[(bottom + right) * 4 + 2];
				// The integer average truncates, so samples 10, 11, 11 and 11 give 43 / 4 = 10.
				int u = ((u0 & 0xff) + (u1 & 0xff) + (u2 & 0xff) + (u3 & 0xff)) / 4;
				int v = ((v0 & 0xff) + (v1 & 0xff) + (v2 & 0xff) + (v3 & 0xff)) / 4;
				// UV取2x2平均值，先V后U写入
				uvs.put((width / 2) * i + j, (short) ((v << 8) | u));
			}
		}
	}

}
