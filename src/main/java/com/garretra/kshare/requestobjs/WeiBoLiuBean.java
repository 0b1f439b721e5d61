/*
 * A request object that adds only a datatype string, empty by default.
 */
package com.garretra.kshare.requestobjs;

import java.io.Serializable;

public  class WeiBoLiuBean extends RequestObj implements Serializable {
	public String datatype =  "";

}
