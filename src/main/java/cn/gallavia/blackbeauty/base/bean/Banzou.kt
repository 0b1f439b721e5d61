/*
 * Serializable data holder with three nullable text fields and an integer bztime that starts at 0.
 */
package cn.gallavia.blackbeauty.base.bean

import java.io.Serializable

class Banzou : Serializable {
    var bzid: String? = null
    var name: String? = null
    var singer: String? = null
    var bztime: Int? = 0
}
