/*
 * Node whose render forwards to a render callback when one is set and otherwise reports the
 * requested length unchanged; it also owns a native 100 KB FIFO that clean empties.
 */
package com.garretra.songstudio;

public class AudioNodeStub  extends AudioNode{

	private AudioWrapBuffer mStubFifo = new AudioWrapBuffer( 100 * 1024 );
	
	RenderCallback callback;
	public AudioNodeStub(){
		setType(AudioNodeType.AudioNodeType_Stub);
		defaultInit();
	}
	
	@Override
	public void setRenderCallback(int bus, RenderCallback cb) {
		callback = cb;
	}

	@Override
	public int render(byte[] buffer, int length) {
		int ret = length;
		
		if(callback != null){
			ret = callback.renderCallback(0, buffer, length);
		}
		return super.render(buffer, ret);
	}
	
	public void clean(){
		mStubFifo.clear();
	}

}
