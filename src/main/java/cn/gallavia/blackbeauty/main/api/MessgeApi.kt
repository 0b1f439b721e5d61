package cn.gallavia.blackbeauty.main.api

/**
 * 消息api
 */
interface MessgeApi{

}
