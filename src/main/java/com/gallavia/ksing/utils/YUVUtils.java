/*
 * Rotates frames laid out as a full-size Y plane followed by an interleaved two-byte chroma plane
 * at quarter size (1.5 × width × height bytes), and converts 4-bytes-per-pixel data into that
 * layout. Each rotation returns a new array and leaves the input untouched. Chroma bytes move in
 * pairs so their order within a pair is preserved. The indexing assumes even width and height.
 */
package com.gallavia.ksing.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class YUVUtils {
    /**
     * Clockwise rotation: the output has height columns and width rows. Output row i is source
     * column i read from bottom to top. For a 4 × 2 frame, output starts with source (row 1, col
     * 0) then (row 0, col 0).
     */
    public static byte [] yuv_rotate_90(byte [] data,int width,int height)
    {
        int len = width*height;
        int w = width/2;
        int h = height/2;

        // The Y plane plus a quarter-size two-byte chroma plane, e.g. 640 × 480 gives 307200 +
        // 153600 = 460800 bytes.
        int len2 = (int)(1.5*len);

        byte data2[] = new byte[len2];

        byte a1,b1;
        int offu;
        int cnt = 0;

        //y
        for(int i=0;i<width;++i)
            for(int j=height-1;j>=0;--j)
            {
                data2[cnt++] = data[width*j+i];
            }
        //uv
        offu = len;
        // Walks chroma pair columns left to right and each column's h rows bottom to top, copying
        // each pair intact; this is the same turn applied at half resolution.
        for(int i=0;i<width;i+=2)
            for(int j=h-1;j>=0;--j)
            {
                a1 = data[offu+j*width+i];
                b1 = data[offu+j*width+i+1];
                data2[cnt] = a1;
                data2[cnt+1] = b1;
                cnt += 2;
            }


        return data2;
    }
    /**
     * Reverses the Y plane byte by byte. The chroma rows are also reversed, but pairs are stepped
     * from the right with bytes j-1 then j, so each pair keeps its order. For width 4, bytes 2,3
     * are written and then bytes 0,1.
     */
    public static byte [] yuv_rotate_180(byte [] data,int width,int height)
    {
        int len = width*height;
        int w = width/2;
        int h = height/2;

        int len2 = (int)(1.5*len);
        byte data2[] = new byte[len2];

        byte a1,b1;
        int cnt = 0;

        //y
        for(int i=height-1;i>=0;--i)
            for(int j=width-1;j>=0;--j)
            {
                data2[cnt++] = data[i*width+j];
            }
        //uv
        for(int i=h-1;i>=0;--i)
            for(int j=width-1;j>=0;j-=2)
            {
                a1 = data[len+i*width+j-1];
                b1 = data[len+i*width+j];
                data2[cnt++] = a1;
                data2[cnt++] = b1;
            }


        return data2;
    }
    /**
     * Counterclockwise rotation: output row k is source column width-1-k read from top to bottom.
     */
    public static byte [] yuv_rotate_270(byte [] data,int width,int height)
    {
        int len = width*height;
        int w = width/2;
        int h = height/2;

        int len2 = (int)(1.5*len);
        byte data2[] = new byte[len2];

        byte a1,b1;
        int offu;
        int cnt = 0;

        //y
        for(int i=width-1;i>=0;--i)
            for(int j=0;j<height;++j)
            {
                data2[cnt++] = data[j*width+i];
            }
        //uv
        offu = len;
        // Starts from the rightmost pair and reads i-1 before i, so each two-byte pair still goes
        // out in its original order.
        for(int i=width-1;i>=0;i-=2)
            for(int j=0;j<h;++j)
            {
                a1 = data[offu+j*width+i-1];
                b1 = data[offu+j*width+i];
                data2[cnt++] = a1;
                data2[cnt++] = b1;
            }


        return data2;
    }

    /**
     * For each source pixel, byte 0 becomes luma, while bytes 1 and 2 are averaged over each 2 × 2
     * block to give the two chroma values. dst_nv21 must hold at least 1.5 × width × height bytes
     * and src_argb at least 4 × width × height.
     */
    public static void yuv444PackedToNV21(byte []src_argb,byte [] dst_nv21,int width,int height)
    {
        final int frameSize = width*height;
        // The short view starts at byte frameSize, so index 0 of uv is the first chroma pair, just
        // after the Y plane.
        ByteBuffer buf = ByteBuffer.wrap(dst_nv21, frameSize, frameSize / 2);
        ShortBuffer uv = buf.asShortBuffer();
        ByteBuffer buf2 = ByteBuffer.wrap(dst_nv21);
        // Writes 4 luma bytes per int. The view is little-endian, so a11, packed into the
        // low byte, lands first of the four.
        IntBuffer y = buf2.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();


        for(int j=0;j<height;++j)  //y
        {
            for(int i=0;i<width/4;++i)
            {

                int a11 = (src_argb[(width*j+i*4)*4+0]&0xff)<<0;
                int a12 = (src_argb[(width*j+i*4+1)*4+0]&0xff)<<8;
                int a13 = (src_argb[(width*j+i*4+2)*4+0]&0xff)<<16;
                int a14 = (src_argb[(width*j+i*4+3)*4+0]&0xff)<<24;
                // When width is divisible by 4, index i + width*j/4 is byte offset width*j + 4*i
                // divided by 4, i.e. four consecutive luma bytes of row j.
                y.put(i+width*j/4,a11|a12|a13|a14);

            }
            // Copies the columns left over after the groups of four, e.g. columns 4 and 5 when
            // width is 6.
            for(int i=(width/4)*4;i<width;++i)  //y
            {

                dst_nv21[width*j+i] = src_argb[(width*j+i)*4+0];

            }
        }


        for(int j=0;j<height/2;++j) //quarter
        {
            for(int i=0;i<width/2;++i)
            {
                // Width rounded down to an even number; for even widths it is just width.
                int stride = width/2*2;

                //uv
                byte a1 = src_argb[((2*j+0)*stride+2*i)*4+1];
                byte a2 = src_argb[((2*j+0)*stride+2*i+1)*4+1];
                byte a3 = src_argb[((2*j+1)*stride+2*i)*4+1];
                byte a4 = src_argb[((2*j+1)*stride+2*i+1)*4+1];

                byte b1 = src_argb[((2*j+0)*stride+2*i)*4+2];
                byte b2 = src_argb[((2*j+0)*stride+2*i+1)*4+2];
                byte b3 = src_argb[((2*j+1)*stride+2*i)*4+2];
                byte b4 = src_argb[((2*j+1)*stride+2*i+1)*4+2];

                // The mask reads the bytes as unsigned 0–255 before averaging, and integer
                // division truncates: 10, 11, 11 and 11 average to 10.
                int u = ((a1&0xff)+(a2&0xff)+(a3&0xff)+(a4&0xff))/4;
                int v = ((b1&0xff)+(b2&0xff)+(b3&0xff)+(b4&0xff))/4;
                // chroma is the 2x2 average, written V then U
                uv.put(width/2*j+i,(short)((v<<8)|u));


            }
        }
    }
}
