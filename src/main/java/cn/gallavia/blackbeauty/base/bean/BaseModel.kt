/*
 * Serializable base model holding one flag, set through setCache, that marks data as coming from
 * cache.
 */
package cn.gallavia.blackbeauty.base.bean

import java.io.Serializable

import org.dortevel.fastapi.model.IModel

open class BaseModel : IModel, Serializable {
    var isCacheData: Boolean = false

    override fun setCache(isCache: Boolean) {
        isCacheData = isCache
    }

    override fun toString(): String {
        return "BaseModel(isCacheData=$isCacheData)"
    }
}
