/*
 * Holds one topic's fields as plain mutable properties and derives resource URLs, a media type, a
 * numeric fan-change code and a WeiBo object from them. The lyric, song, picture and cover URL
 * getters ask CommonAPI for a new URL on every read. coverWebPUrl, webP and weiBo are built on
 * their first read and kept, so later field changes do not reach them. weiboFanchangType turns
 * type, is_invite, combined_topics and replyTo into a code from 0 to 9, which fanChangType sorts
 * into groups. weiBo converts the topic and, recursively, its combined and replied-to topics.
 */
package cn.gallavia.blackbeauty.base.bean

import android.text.TextUtils

import cn.gallavia.blackbeauty.base.net.api.CommonAPI

import com.garretra.kshare.requestobjs.Song
import com.garretra.kshare.requestobjs.UrlConfig
import com.garretra.kshare.requestobjs.WeiBo
import com.garretra.kshare.utils.ULog

import java.net.URLEncoder

import okhttp3.HttpUrl

import org.dortevel.fastapi.API

class Topic : BaseModel() {
    var tid: String? = null
    var replys = 0
    var forwards = 0
    var is_invite = 0
    var at_users: HashMap<String, String>? = null

    // The setter only logs the value; it is not stored
    var content: String? = null
        set(value) {
            ULog.out("setcontent:" + value)
        }
    var face_small: String? = null
    var face: String? = null
    var face_original: String? = null
    var fans_count = 0
    var uid: String? = null
    var type: String? = null
    var fcid: String? = null
    var tofcid: String? = null
    var editByMVMode = 0
    var mvMode: String? = null

    var realgrade: String? = null
    var bzid: String? = null
    var bztype: String? = null
    var roottid: String? = null
    var totid: String? = null
    var touid: String? = null
    var addtime: Long = 0
    var datatype: String? = null
    var username: String? = null
    var nickname: String? = null
    var song_name: String? = null


    var full: String? = null
    var city: String? = null
    var signature: String? = null
    var bday: String? = null
    var song_singer: String? = null
    var gender = 0
    var longitude: String? = null
    var latitude: String? = null
    var facets: String? = null

    var level = 0
    var levelname: String? = null
    var haslct = 0
    var score = 0
    var has_webp = 0

    var grade: String? = null
    var cut_start_time = 0f
    var cut_end_time = 0f
    var is_private = 0
    var fctype = 0
    var duration = 0

    var is_top = 0
    var icon: String? = null
    var media: String? = null

    var single: String? = null

    /**
     * Each read builds the URL from bzid through CommonAPI, and the getter never reads the backing
     * field.
     */
    var lyrc_url: String? = null
        get() = API.get(null, CommonAPI::class.java).getLyricUrl(bzid).toString()

    /**
     * Rebuilt on every read; a null song_singer is encoded as an empty string.
     */
    var song_picurl: String? = null
        get() = API.get(null, CommonAPI::class.java).getSongPicUrl(URLEncoder.encode(song_singer ?: "")).toString()

    /**
     * Rebuilt from fcid on every read, like lyrc_url.
     */
    var song_url: String? = null
        get() = API.get(null, CommonAPI::class.java).getSongUrl(fcid).toString()

    /**
     * The fourth argument is "1" when this topic has a replyTo and "0" otherwise.
     * A null song_singer is encoded as an empty string.
     */
    var cover_img: String? = null
        get() {
            val ss = arrayOf(uid, fcid, URLEncoder.encode(song_singer ?: ""), if (replyTo == null) "0" else "1")
            return API.get(null, CommonAPI::class.java).getCoverUrl(ss[0], ss[1], ss[2], ss[3]).toString()
        }
    /**
     * Passes the same four values as cover_img but asks CommonAPI for the cover-data URL instead.
     */
    var cover_img_data: String? = null
        get() {
            val ss = arrayOf(uid, fcid, URLEncoder.encode(song_singer ?: ""), if (replyTo == null) "0" else "1")
            return API.get(null, CommonAPI::class.java).getCoverDataUrl(ss[0], ss[1], ss[2], ss[3]).toString()
        }
    var cover_webp: String? = null

    /**
     * Any non-empty cover_webp already set is returned unchanged. Only a null or empty value is
     * replaced with CommonAPI's webp URL for uid and fcid, and that value is then kept for later
     * reads.
     */
    val coverWebPUrl: String?
        get() {
            if (TextUtils.isEmpty(cover_webp)) {
                cover_webp = API.get(null, CommonAPI::class.java).getWebpUrl(uid, fcid).toString()
            }
            return cover_webp
        }

    var combined_topics: Topic? = null

    var extension: Extension? = null
    var topgift: List<TopGift>? = null

    var is_on_mic = 0
    var in_room = 0

    /**
     * Only the value 1 counts, so 0 and any other number give false.
     */
    fun hasWebP(): Boolean {
        return has_webp == 1
    }

    /**
     * Caches the URL built by webP. Once it is non-empty, the uid and fcid at the time of the
     * first read stay in it.
     */
    private var webPUrl: String? = null

    val webP: String?
        get() {
            if (!TextUtils.isEmpty(webPUrl)) {
                return webPUrl
            }

            // The config URL must parse, or the !! throws a NullPointerException.
            val builder: HttpUrl.Builder = HttpUrl.parse(UrlConfig.getConfigUrl("album_fc_webp"))!!
                    .newBuilder()
                    .addQueryParameter("uid", uid)
                    .addQueryParameter("fcid", fcid)
            webPUrl = builder.build().url().toString()
            return webPUrl
        }

    /**
     * A null or empty full falls back to nickname, which may itself be null.
     */
    val fullName: String?
        get() = if (TextUtils.isEmpty(full)) nickname else full

    /**
     * An empty mvMode or a media of "a" always gives Audio, as does an unknown or null media. For
     * example, mvMode "x" with media "B" gives Both, and with media "vmv" gives VideoHeMissVideo.
     */
    val mediaType: WeiBo.MediaType
        get() {
            if (!TextUtils.isEmpty(mvMode)
                    && !media.equals("a", ignoreCase = true)) {
                if (media.equals("v", ignoreCase = true)) {
                    return WeiBo.MediaType.Video
                } else if (media.equals("b", ignoreCase = true)) {
                    return WeiBo.MediaType.Both
                } else if (media.equals("vmv", ignoreCase = true)) {
                    return WeiBo.MediaType.VideoHeMissVideo
                }
            }
            return WeiBo.MediaType.Audio
        }

    /**
     * Each constant covers one position in the three-code groups of weiboFanchangType.
     */
    enum class FanchangType {
        NORMARE,
        INVITE,
        HECHANG,
        NONE
    }

    /**
     * Codes 0, 3 and 6 are the plain case, 1, 4 and 7 the invite case, and 2, 5 and 8 the combined
     * case. Code 9 and anything else give NONE.
     */
    val fanChangType: FanchangType
        get() = when (weiboFanchangType) {
            0, 3, 6 -> FanchangType.NORMARE
            1, 4, 7 -> FanchangType.INVITE
            2, 5, 8 -> FanchangType.HECHANG
            else -> FanchangType.NONE
        }

    /**
     * "first" gives 0 to 2, "forward" or "both" gives 3 to 5, and "reply" gives 6 to 9. Within
     * each group an invite outranks combined_topics. For example, a reply whose replyTo has
     * is_invite 1 and which also has combined_topics gives 7.
     */
    val weiboFanchangType: Int
        get() {
            if (type.equals("first", ignoreCase = true)) {
                return when {
                    is_invite == 1 -> {
                        1
                    }
                    combined_topics != null -> {
                        2
                    }
                    else -> {
                        0
                    }
                }
            } else if (type.equals("forward", ignoreCase = true) || type.equals("both", ignoreCase = true)) {
                // For forwards, the invite flag is read from replyTo, not from this topic. A null
                // replyTo skips this test.
                if (replyTo?.is_invite == 1) {
                    return 4
                } else if (combined_topics != null) {
                    return 5
                } else {
                    return 3
                }
            } else if (type.equals("reply", ignoreCase = true)) {
                // With a null replyTo both comparisons are false, so the later tests decide. A
                // reply to a "reply" or "both" topic gives 9 before invite or combination are
                // checked.
                if (replyTo?.type.equals("reply", ignoreCase = true)
                        || replyTo?.type.equals("both", ignoreCase = true)) {
                    return 9
                } else if (replyTo?.is_invite == 1) {
                    return 7
                } else if (combined_topics != null) {
                    return 8
                } else {
                    return 6
                }
            }
            // A null type or any type not matched above ends here, which fanChangType reads as
            // NORMARE.
            return 0
        }

    var replyTo: Topic? = null

    /**
     * Holds the WeiBo built on the first read of weiBo.
     */
    private var weibo: WeiBo? = null
    val weiBo: WeiBo
        get() {
            if (weibo != null) {
                return weibo!!
            }
            // The WeiBo is a copy of the field values at this moment, and later changes to this
            // Topic are not written into it.
            weibo = WeiBo()
            weibo!!.apply {
                this.nickname = this@Topic.nickname
                this.face = this@Topic.face
                this.face_original = this@Topic.face_original
                this.face_small = this@Topic.face_small
                this.face_url = this@Topic.face
                this.setFullName(this@Topic.fullName)
                // WeiBo takes these counters and flags as strings, so each Int or Long is turned
                // into its decimal text.
                this.in_room = this@Topic.in_room.toString() + ""
                this.is_on_mic = this@Topic.is_on_mic
                this.signature = this@Topic.signature
                this.auth_info = this@Topic.auth
                this.authIcon = this@Topic.icon
                this.tid = this@Topic.tid
                this.fcid = this@Topic.fcid
                this.content = this@Topic.content
                this.uid = this@Topic.uid
                this.real_content = this@Topic.real_content
                this.type = this@Topic.type
                this.isinvite = this@Topic.is_invite.toString() + ""
                this.addtime = this@Topic.addtime.toString() + ""
                this.replys = this@Topic.replys.toString() + ""
                this.forwards = this@Topic.forwards.toString() + ""
                this.atUsers = this@Topic.at_users
                this.song_name = this@Topic.song_name
                this.song_singer = this@Topic.song_singer
                this.bzid = this@Topic.bzid
                this.mvMode = this@Topic.mvMode
                // A null bztype is parsed as an empty string.
                this.bztype = Song.BanzouType.parse(this@Topic.bztype ?: "")
                // Called after the song fields, bzid, mvMode and bztype are copied, and before
                // media is set.
                this.initSongDataFromKotlin()
                this.media = this@Topic.media

                // Recurses into the linked topics, each of which builds and caches its own WeiBo.
                if (this@Topic.combined_topics != null) {
                    this.combinedTo = this@Topic.combined_topics!!.weiBo
                }
                if (this@Topic.replyTo != null) {
                    this.replyTo = this@Topic.replyTo!!.weiBo
                }
            }
            return weibo!!
        }

    /**
     * One entry of topgift, filled through its mutable fields.
     */
    class TopGift {
        var uid: String? = null
        var money = 0
        var topgift = 0
        var face: String? = null

        override fun toString(): String {
            return "TopGift(uid=$uid, money=$money, topgift=$topgift, face=$face)"
        }
    }

    var auth: String? = null

    var real_content: String? = null

    /**
     * Prints the cached weibo field rather than weiBo, so it never triggers a build.
     * combined_topics is printed recursively through its own toString, and replyTo is left out.
     */
    override fun toString(): String {
        return "Topic(tid=$tid, replys=$replys, forwards=$forwards, is_invite=$is_invite" +
                ", at_users=$at_users, content=$content, face_small=$face_small, face=$face" +
                ", face_original=$face_original, fans_count=$fans_count, uid=$uid, type=$type" +
                ", fcid=$fcid, tofcid=$tofcid, editByMVMode=$editByMVMode, mvMode=$mvMode" +
                ", realgrade=$realgrade, bzid=$bzid, bztype=$bztype, roottid=$roottid" +
                ", totid=$totid, touid=$touid, addtime=$addtime, datatype=$datatype" +
                ", username=$username, nickname=$nickname, song_name=$song_name, full=$full" +
                ", city=$city, signature=$signature, bday=$bday, song_singer=$song_singer" +
                ", gender=$gender, longitude=$longitude, latitude=$latitude, facets=$facets" +
                ", level=$level, levelname=$levelname, haslct=$haslct, score=$score" +
                ", has_webp=$has_webp, grade=$grade, cut_start_time=$cut_start_time" +
                ", cut_end_time=$cut_end_time, is_private=$is_private, fctype=$fctype, duration=" +
                "$duration, is_top=$is_top, icon=$icon, media=$media, combined_topics=" +
                "$combined_topics, extension=$extension, topgift=$topgift, webPUrl=$webPUrl" +
                ", weibo=$weibo)"
    }

}
