/*
 * Declares a two-step contract: parseIn handles an APIKey's KURL list, and parseOut handles its
 * data.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;

import java.util.List;

public interface RequestObjParse {
	
	void parseIn(APIKey apikey, List<KURL> urls, Object arg);

	void parseOut(APIKey apikey, Object data);
}
