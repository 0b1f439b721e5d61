/*
 * Holds companion helpers for a one-shot silent location fix, the stored main-tab index and
 * whether the current account has a zc number. locateSilence starts a location client with a
 * MyLocationListener. On the first fix, the listener stops the client, saves the country, province
 * and city as JSON in RegionSp, and calls refreshRegion. If no fix arrives within five seconds, a
 * handler stops and unregisters the client. reqNextStartMainTabPos saves the server's
 * selected_tab_index for the current account's uid once its request finishes.
 */
package cn.gallavia.blackbeauty.login.util

import android.content.Context
import android.os.Handler
import cn.symetix.gallavia.utils.sp.ISp
import cn.symetix.gallavia.utils.sp.RegionSp
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.garretra.kshare.KShareApplication
import com.garretra.kshare.Session
import com.garretra.kshare.requestobjs.RequestObj
import com.garretra.kshare.requestobjs.RoomProperty
import com.garretra.kshare.requestobjs.SimpleRequestListener
import com.garretra.kshare.utils.ULog
import org.json.JSONException
import org.json.JSONObject

class ZcUtil {

    companion object {
        private fun getLocationJson(bdLocation: BDLocation?): String {
            // A null location gives an empty string, which the listener treats as nothing to save.
            if (bdLocation == null) return ""
            val json = JSONObject()
            try {
                json.put("country", bdLocation.country)
                json.put("province", bdLocation.province)
                json.put("city", bdLocation.city)
            } catch (e: JSONException) {
                // On a JSONException the partly filled object is still turned into a string and
                // returned.
                e.printStackTrace()
            }
            return json.toString()
        }

        /**
         * get location silence
         */
        fun locateSilence() {
            ULog.out("locateSilence")

            // Each call builds a new client and listener, so repeated calls run separate requests
            // side by side.
            val mLocationClient = LocationClient(KShareApplication.getInstance())
            val myListener = MyLocationListener(mLocationClient)
            mLocationClient.registerLocationListener(myListener)

            val option = LocationClientOption()
            option.setIsNeedAddress(true)
            mLocationClient.setLocOption(option)
            mLocationClient.start()

            //if not receive location after 5s,stop locate
            val handler = Handler()
            // Handler() binds to the calling thread's looper, so this must be called on a thread
            // that has one, such as the main thread.
            handler.postDelayed({
                // isReceive is set by the listener; if a fix came in time, this check leaves the
                // client as the listener left it.
                if (!myListener.isReceive) {
                    mLocationClient.stop()
                    mLocationClient.unRegisterLocationListener(myListener)
                    ULog.out("locateSilence:locate timeout,stop!")
                }
            }, 5000)
        }

        /**
         * req next startup position of main tab
         */
        fun reqNextStartMainTabPos() {
            // The !! and cast require getSp to return a RegionSp here; a null result throws.
            val regionSp = ISp.BaseSp.getSp(KShareApplication.getInstance(), RegionSp::class.java)!! as RegionSp

            val req = RoomProperty()
            req.getCommonProperty()
            req.setListener(object : SimpleRequestListener() {
                override fun onRequestFinished(rObj: RequestObj) {
                    ULog.out("selected_tab_index:" + req.selected_tab_index)
                    // The index is stored under the uid of the account current when the request
                    // finishes, not when it was sent.
                    regionSp.saveHomeTabIndex(Session.getCurrentAccount().uid, req.selected_tab_index)
                }
            })
        }

        /**
         * is zc user or not
         */
        fun isZcUser(): Boolean {
            val zcNo = Session.getCurrentAccount().zc_number
            // True only when zc_number is neither null nor empty; any non-empty value counts, even
            // blanks.
            return !(zcNo == null || zcNo.isEmpty())
        }

        private fun getDefaultRegionFromServer(uid: String?, locationJson: String?) {
            ULog.out("getDefaultRegionFromServer:uid=$uid,locationJson=$locationJson")
            if (locationJson == null || locationJson.isEmpty()) {
                return
            }
        }

        fun refreshRegion(force: Boolean) {
        }

        fun locSimulation(ctx: Context) {
        }

        /**
         * Keeps the client so the callback can stop it; the timeout in locateSilence reads
         * isReceive.
         */
        class MyLocationListener(val client: LocationClient) : BDAbstractLocationListener() {
            var isReceive = false

            override fun onReceiveLocation(location: BDLocation) {
                // Set before anything else so a timeout that fires later sees that a fix arrived.
                isReceive = true
                client.stop()
                val regionSp = ISp.BaseSp.getSp(KShareApplication.getInstance(), RegionSp::class.java)!! as RegionSp
                val locationJson = getLocationJson(location)
                // Only a non-empty string overwrites the saved last location.
                if (locationJson.isNotEmpty()) {
                    regionSp.saveLastLocation(locationJson)
                }
                ULog.out("onReceiveLocation:$locationJson")
                refreshRegion(false)
            }
        }
    }
}
