/*
 * Lets a field report that its text became empty or not.
 */
package cn.gallavia.blackbeauty.login.view

interface EmtpyCallBack {
    fun onEmtpy()
    fun onNotEmtpy()
}
