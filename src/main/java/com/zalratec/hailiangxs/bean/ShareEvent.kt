/*
 * Mutable event pairing a platform name with JiGuang ShareParams for sharing.
 */
package com.zalratec.hailiangxs.bean

import cn.jiguang.share.android.api.ShareParams

class ShareEvent(var platName : String, var params: ShareParams)
