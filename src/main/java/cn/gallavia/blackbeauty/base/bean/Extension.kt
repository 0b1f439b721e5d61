/*
 * Extension data fields that convert turns into the kshare Extension type. The lateinit text
 * fields throw if read before assignment.
 */
package cn.gallavia.blackbeauty.base.bean

import com.google.gson.Gson

import org.json.JSONObject

class Extension {
    var peerage: Int = 0

    lateinit var peerage_frame_id: String
    var peerage_lowkey: Int = 0
    lateinit var peerage_icon: String
    var vip: Int = 0
    lateinit var vip_icon: String
    var vip_score: Int = 0
    var vip_level: Int = 0
    var vip_once: Int = 0
    lateinit var face_frame: String
    var lowkey: Int = 0
    lateinit var fortune: String
    var fortune_score: Int = 0
    var fortune_level: Int = 0
    lateinit var extension: String
    var roomvip_lowkey: Int = 0
    lateinit var frame_id: String
    lateinit var frame_type: String
    /**
     * Gson serializes this object to a JSON string, which is stored as a string value under the
     * key "extension" before being passed to parseFromJsonObject.
     */
    fun convert(): com.garretra.kshare.requestobjs.Extension {
        val extionsionJson = Gson().toJson(this)
        val json = JSONObject().put("extension", extionsionJson)
        val extension = com.garretra.kshare.requestobjs.Extension()
        extension.parseFromJsonObject(json)
        return extension
    }
}
