package com.zalratec.hailiangxs.bean

/**
 * A push message, as the push receivers build it from the message JSON: type (PushHandler.TYPE_*)
 * says what it opens.
 */
data class PushBean(
    val type: String,
    val id: String,
    val push_title: String,
    val content: String,
    val name: String,
    val chapter_name: String,
    val title: String,
    val pic: String,
    val jump_id: String,
    val chapter_id: String,
    val is_read: String,
    val jump_url: String
)
