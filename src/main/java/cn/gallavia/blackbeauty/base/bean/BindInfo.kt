package cn.gallavia.blackbeauty.base.bean

import java.io.Serializable

/**
 * The account's bindings as a code answer may carry them (VerifiCodeResult.bindinfo); no screen
 * reads them yet.
 */
class BindInfo : Serializable
