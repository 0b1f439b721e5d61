/*
 * Builds a FansOrder from a raw JSON string: each object in the gifts array becomes a Gift through
 * parseGift, and fans_etime is copied across as a string.
 */
package cn.gallavia.blackbeauty.room.game.fans.model

import com.garretra.kshare.requestobjs.Gift

import org.json.JSONArray
import org.json.JSONObject
import org.dortevel.fastapi.i.InterpreterParserCustom

class FansOrderParser : InterpreterParserCustom<FansOrder> {
    override fun onCustomParse(json: String): FansOrder? {
        val fansOrder = FansOrder()

        val itemsJson: JSONArray?
        val jsonObject = JSONObject(json)
        if (jsonObject.has("gifts")) {
            itemsJson = jsonObject.optJSONArray("gifts")
            if (itemsJson != null) {
                val nItems = itemsJson.length()
                val items = ArrayList<Gift>()
                // The list is attached before it is filled, so gifts is an empty list for an empty
                // array but stays null when the key is missing or is not an array.
                fansOrder.gifts = items
                for (i in 0..nItems) {
                    val itemJson: JSONObject? = itemsJson.optJSONObject(i)
                    if (itemJson != null) {
                        val item = Gift()
                        item.parseGift(itemJson)
                        items.add(item)
                    }
                }
            }
        }
        fansOrder.fans_etime = jsonObject.optString("fans_etime")
        return fansOrder
    }
}
