package com.zalratec.hailiangxs.page.listen.tool

import okhttp3.OkHttpClient
import okhttp3.l_2
import java.util.concurrent.TimeUnit

/**
 * One client is shared so that every audio request uses the same connection pool and settings.
 */
object OkHttpClientHolder {
    val client: OkHttpClient by lazy {
        // Built on first use and kept for the life of the process.
        OkHttpClient.Builder()
            .k(15, TimeUnit.SECONDS)
            .R0(15, TimeUnit.SECONDS)
            .j0(15, TimeUnit.SECONDS)
            .h(60, TimeUnit.SECONDS)
            .l0(true)
            .n(
                listOf(
                    l_2.h,
                    l_2.i,
                    l_2.j
                )
            )
            .t(true)
            .u(true)
            .c { chain ->
                chain.proceed(
                    chain.request().newBuilder()
                        .a("Keep-Alive", "300")
                        .a("Connection", "Keep-Alive")
                        .a("Cache-Control", "no-cache")
                        .b()
                )
            }
            .f()
    }
}
