/*
 * Collects bytes in a fixed-capacity heap ByteBuffer and writes them to a RandomAccessFile's
 * channel in batches. When the space left after a put is smaller than the chunk just stored, it
 * schedules a Handler task 100 ms later. That task flips the buffer, writes its contents and
 * clears it. isWriting is true from scheduling until that task finishes.
 */
package com.garretra.songstudio;

import android.os.Handler;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;

public class PreviewByteBuffer {
	private RandomAccessFile ros;
	public int capacity;
	private ByteBuffer bbuf1;
	public boolean isWriting=false;
    private Handler mHandler;

	
	public PreviewByteBuffer(int cap, RandomAccessFile ros) {
		capacity = cap;
        bbuf1 = ByteBuffer.allocate(capacity);
		this.ros = ros;
        mHandler = new Handler();
        mHandler.removeCallbacks(mUpdateTimeTask);
	}

	int getCapacity(){
		return capacity;
	}
	
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
		    ((Buffer) bbuf1).flip();
		    try {
		    	  ros.getChannel().write(bbuf1);
			 } catch (IOException e) {
				 e.printStackTrace();
			 } catch (IllegalArgumentException e) {
				 e.printStackTrace();
			}
		    ((Buffer) bbuf1).clear();
			isWriting = false;
		    }
	};

	public synchronized ByteBuffer getByteBuffer(){
		return bbuf1;
	}
	
    /**
     * Returns false when a flush has been scheduled. For example, with capacity 1000 and 300-byte
     * chunks, the third put leaves position 900 and 100 bytes free, which is less than 300, so a
     * flush is queued.
     */
    public boolean hasCanPut(final byte[] encodBuffer,final int outputBufferIndex,final int inBuffLength){
    	try {
    		bbuf1.put(encodBuffer, outputBufferIndex, inBuffLength);
    		if(bbuf1.limit()-bbuf1.position()<inBuffLength){
    			isWriting = true;
    			mHandler.postDelayed(mUpdateTimeTask,100);
    			return false;
    		}	
		}catch (BufferOverflowException e) {
			e.printStackTrace();
		}catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}catch (ReadOnlyBufferException e) {
			e.printStackTrace();
		}catch (Exception e) {
        	e.printStackTrace();
        }
    	return true;
    }
}
