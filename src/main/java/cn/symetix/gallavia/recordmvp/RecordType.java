/*
 * Enumerates recording modes and classifies each through three switch predicates; constants not
 * listed in a switch reach its default and yield false.
 */
package cn.symetix.gallavia.recordmvp;

public enum RecordType {
	AudioOne_AudioOne,
	
	AudioOne_AudioInvite,
	AudioOne_VideoOne,
	AudioOne_VideoInvite,
	
	
	AudioInvite_AudioHe,
	
	VideoInvite_AudioHe,
	VideoInvite_VideoHe;
	public boolean isVideo(){
		switch (this) {
			case AudioOne_VideoOne:
			case AudioOne_VideoInvite:
			case VideoInvite_VideoHe:
				return true;
			default:
				return false;
		}
	}
	/**
	 * True only for the three constants ending in He; AudioOne_AudioOne is false under all three
	 * predicates.
	 */
	public boolean isHeChang(){
		switch (this) {
			case VideoInvite_VideoHe:
			case VideoInvite_AudioHe:
			case AudioInvite_AudioHe:
				return true;
			default:
				return false;
		}
	}
	public boolean isInvite(){
		switch (this) {
			case AudioOne_VideoInvite:
			case AudioOne_AudioInvite:
				return true;
			default:
				return false;
		}
	}
}
