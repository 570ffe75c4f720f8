package com.zalratec.hailiangxs.utils

import android.util.Base64

/** Reads the order that /pay/buy sends as Base64 text, XOR-ed with the key when one is given. */
object ApiSecurity {
    @JvmStatic
    fun decrypt(cipher: String, key: String): String {
        val bytes = Base64.decode(cipher, Base64.DEFAULT)
        if (key.isNotEmpty()) {
            val k = key.toByteArray()
            // The key repeats over the bytes: with a 3-byte key, byte 3 is XOR-ed with key byte 0
            // again.
            for (i in bytes.indices) bytes[i] = (bytes[i].toInt() xor k[i % k.size].toInt()).toByte()
        }
        return String(bytes, Charsets.UTF_8)
    }
}
