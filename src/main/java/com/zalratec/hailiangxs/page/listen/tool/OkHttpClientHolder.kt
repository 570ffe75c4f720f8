/*
 * Provides one lazily built OkHttpClient, used by the media HTTP data source, with 15-second
 * connect, read and write timeouts and a 60-second ping interval. It retries failed connections,
 * accepts modern and compatible TLS as well as cleartext HTTP, and follows redirects, including
 * those between HTTP and HTTPS.
 */
package com.zalratec.hailiangxs.page.listen.tool

import okhttp3.OkHttpClient
import okhttp3.ConnectionSpec
import java.util.concurrent.TimeUnit

object OkHttpClientHolder {
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .pingInterval(60, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .connectionSpecs(
                listOf(
                    ConnectionSpec.MODERN_TLS,
                    ConnectionSpec.COMPATIBLE_TLS,
                    ConnectionSpec.CLEARTEXT
                )
            )
            .followRedirects(true)
            .followSslRedirects(true)
            .addInterceptor { chain ->
                chain.proceed(
                    chain.request().newBuilder()
                        .addHeader("Keep-Alive", "300")
                        .addHeader("Connection", "Keep-Alive")
                        .addHeader("Cache-Control", "no-cache")
                        .build()
                )
            }
            .build()
    }
}
