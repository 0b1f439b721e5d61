/*
 * Enumerates two filter types, Pip and Split, carrying no data.
 */
package cn.symetix.gallavia.record.mixvideo;

public enum MixVideoFilterType {
	Pip,
	Split,
}
