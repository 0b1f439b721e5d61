package cn.gallavia.blackbeauty.main.api

/**
 * 歌曲api
 */
interface SingApi {

}
