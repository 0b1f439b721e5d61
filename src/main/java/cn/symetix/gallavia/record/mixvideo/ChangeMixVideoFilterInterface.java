/*
 * Callback contract with one method that receives a string argument.
 */
package cn.symetix.gallavia.record.mixvideo;

public interface ChangeMixVideoFilterInterface {

	public void OnMixVideoChange(String transterm);
}
