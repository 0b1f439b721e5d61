package cn.gallavia.blackbeauty.base.bean

import com.garretra.kshare.requestobjs.Account

import java.io.Serializable

/**
 * A user as the server describes it in room, comment, login and card answers; any field may be
 * absent. room is the room the user is in, banzou the accompaniment an anchor plays.
 */
open class User : Serializable {
    var uid: String? = null
    var username: String? = null
    var password: String? = null
    var nickname: String? = null
    var face: String? = null
    var face_small: String? = null
    var face_original: String? = null
    /**
     * Not nullable: 0 when the answer has no gender.
     */
    var gender: Int = 0
    var signature: String? = null
    var phone: String? = null
    var label: String? = null
    var room: Room? = null
    var banzou: Banzou? = null
    var extension: Extension? = null
    /**
     * What an anchor streams, e.g. "video"; absent for audio.
     */
    var mediaType: String? = null

    /**
     * The account this user logs in as: uid, name, password digest, nickname, face and phone
     * carried over (absent values keep the Account defaults).
     */
    fun toAccount(): Account {
        val account = Account()
        uid?.let { account.uid = it }
        username?.let { account.userName = it }
        // Stored as given; nothing is hashed here.
        password?.let { account.passwordMd5 = it }
        nickname?.let { account.nickname = it }
        face?.let { account.setFace(it) }
        face_small?.let { account.face_small = it }
        face_original?.let { account.face_original = it }
        // Always copied, unlike the nullable fields, so a missing gender gives the account 0.
        account.gender = gender
        signature?.let { account.signature = it }
        phone?.let { account.phone = it }
        return account
    }

    override fun toString(): String {
        // password and phone are left out of the string.
        return "User(uid=$uid, nickname=$nickname, face=$face, label=$label, room=$room)"
    }
}
