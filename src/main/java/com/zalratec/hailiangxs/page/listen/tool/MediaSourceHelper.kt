/*
 * Builds ExoPlayer progressive media sources whose data goes through a shared disk cache and an
 * OkHttp client. createMediaSource wraps the URI in a MediaItem, passes the caller's request
 * properties to the cached data source builder, and hands that builder to a
 * ProgressiveMediaSource.Factory. The cache, the builder and the HTTP factory are lazy singletons,
 * and the builder pulls in the other two. None of them is created until the first source is built.
 */
package com.zalratec.hailiangxs.page.listen.tool

import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.zalratec.hailiangxs.XsApp
import java.io.File

object MediaSourceHelper {
    fun createMediaSource(uri: Uri, defaultRequestProperties: Map<String, String>): MediaSource {
        val mediaItem = MediaItem.fromUri(uri)
        // The same builder instance is returned on every call and is given this call's request
        // properties each time.
        val factory = obtainMediaSourceFactory().setDefaultRequestProperties(defaultRequestProperties)
        return ProgressiveMediaSource.Factory(factory).createMediaSource(mediaItem)
    }
    /**
     * 获取缓存
     */
    private val cache: Cache by lazy {
        // 100 * 1024 * 1024 = 104,857,600 bytes; above this size the least recently used cached
        // data is evicted.
        val exoPlayerCacheSize: Long = 100 * 1024 * 1024
        val leastRecentlyUsedCacheEvictor = LeastRecentlyUsedCacheEvictor(exoPlayerCacheSize)
        val exoDatabaseProvider = StandaloneDatabaseProvider(XsApp.getInstance())
        // SimpleCache allows one instance per folder, so it is kept in this lazy singleton; its
        // files go in an exoplayer folder under the app's external cache dir.
        SimpleCache(
            File(XsApp.getInstance()?.externalCacheDir, "exoplayer"),
            leastRecentlyUsedCacheEvictor,
            exoDatabaseProvider
        )
    }

    /**
     * 带缓存的数据源工厂
     */
    private val mediaSourceFactory: CacheDataSource.CacheDataSourceBuilder by lazy {
        // This refers to httpDataSourceFactory, which is declared below; lazy delegation defers
        // the read until first use, so the declaration order does no harm.
        CacheDataSource.CacheDataSourceBuilder()
            .setCache(cache)
            .setHttpDataSourceFactory(httpDataSourceFactory)
    }

    /**
     * 创建基于 OkHttp 的 HttpDataSourceFactory
     */
    private val httpDataSourceFactory: OkHttpDataSource.Factory by lazy {
        OkHttpDataSource.Factory(OkHttpClientHolder.client)
    }

    private fun obtainMediaSourceFactory(): CacheDataSource.CacheDataSourceBuilder = mediaSourceFactory
}
