/*
 * Holds two mutable in-memory values shared app-wide through one singleton.
 */
package com.zalratec.hailiangxs.utils

object AppState {
    /**
     * 从外部携带，拉起app的内容
     * */
    var text = ""

    /**
     * 当前前后台状态，当前app是否在前台
     * */
    var flag  = false
}
