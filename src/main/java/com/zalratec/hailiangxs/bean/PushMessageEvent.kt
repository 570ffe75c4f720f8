package com.zalratec.hailiangxs.bean

/**
 * 消息
 */
class PushMessageEvent(val pushBean: PushBean)
