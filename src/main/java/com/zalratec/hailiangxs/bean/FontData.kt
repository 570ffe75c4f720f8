package com.zalratec.hailiangxs.bean

import java.io.Serializable

/** A reader font: its name, its key (type) and, for a downloadable one, its file's URL. */
data class FontData(val name: String, val type: String, val url: String? = null) : Serializable
