/*
 * Holds update fields (force flag, version, download URL, description); getGetApkInfoHTTP starts
 * the request through the inherited doAPI with the get-APK-info key.
 */
package cn.symetix.gallavia.updateapk;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.requestobjs.RequestObj;

public class GetApkInfoResponse extends RequestObj {
	public boolean force;
	public String version;
	public String url;
	public String description;

	public void getGetApkInfoHTTP() {
		doAPI(APIKey.APIKEY_GET_APKINFO);
	}
	
	@Override
	public String toString() {
		return "GetApkInfoResponse [version=" + version + ", url=" + url
				+ ",description=" + description + ",force=" + force + "]";
	}
}
