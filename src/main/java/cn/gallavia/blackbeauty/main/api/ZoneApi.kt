/*
 * An API interface that declares no endpoint methods.
 */
package cn.gallavia.blackbeauty.main.api

interface ZoneApi {

}
