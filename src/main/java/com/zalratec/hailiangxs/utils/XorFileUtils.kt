package com.zalratec.hailiangxs.utils

/** The encoding of the app's cached audio files: each byte XOR the key, repeated; applying it twice gives the bytes back. */
object XorFileUtils {
    @JvmStatic
    fun xorBytes(data: ByteArray, key: ByteArray): ByteArray {
        // An empty key returns an unchanged copy, never the input array itself.
        if (key.isEmpty()) return data.copyOf()
        return ByteArray(data.size) { i -> (data[i].toInt() xor key[i % key.size].toInt()).toByte() }
    }
}
