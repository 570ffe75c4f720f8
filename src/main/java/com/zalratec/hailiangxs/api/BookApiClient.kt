package com.zalratec.hailiangxs.api

import android.net.wifi.WifiManager
import android.content.Context
import com.google.gson.GsonBuilder
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * The book server's client. Every instance the files ask for is the one BookApi: the server's
 * address is the setting book.api.url (a system property) or else R.string.api_base_url, and every
 * request carries the common parameters (BookApi.getHeaderMap). Observables run on the io thread
 * and answer on the main thread.
 */
object BookApiClient {
    /**
     * All five getters below return this same object.
     */
    @JvmField
    val mainInstance: BookApi = BookApi.getInstance()

    @JvmStatic
    fun getMainInstance(): BookApi = mainInstance

    @JvmStatic
    fun getInstance(): BookApi = mainInstance

    @JvmStatic
    fun getAuthInstance(): BookApi = mainInstance

    @JvmStatic
    fun getUploadInstance(): BookApi = mainInstance

    @JvmStatic
    fun getService(): BookApi = mainInstance

    private var serviceUrl: String? = null
    private var service: BookApiService? = null

    /**
     * The system property wins over the resource and is read again on every retrofitService call.
     */
    @JvmStatic
    fun baseUrl(): String = System.getProperty("book.api.url")
        ?: XsApp.getContext().getString(R.string.api_base_url)

    /** The Retrofit service for the current address, built again when the address changes. */
    @Synchronized
    @JvmStatic
    fun retrofitService(): BookApiService {
        val url = baseUrl()
        // Synchronized, so concurrent callers cannot build two clients; a changed address replaces
        // the service for everyone.
        if (service == null || url != serviceUrl) {
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val request = chain.request().newBuilder()
                    // header() replaces any header of the same name the request already had.
                    BookApi.getHeaderMap().forEach { (k, v) -> request.header(k, v) }
                    // a host the code names (the fonts' CDN) is reached where the setting
                    // host.<name> points, when it is given: the stand-in on this machine
                    val url = chain.request().url()
                    // encodedPath begins with "/", which substring(1) drops, so the setting must
                    // end in "/". A setting "X/" with the path "/f/a.ttf" gives "X/f/a.ttf".
                    System.getProperty("host." + url.host())?.let { request.url(it + url.encodedPath().substring(1)) }
                    chain.proceed(request.build())
                }
                .build()
            // Retrofit rejects a base URL that does not end in "/".
            service = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
                .addCallAdapterFactory(MainThreadCallAdapterFactory)
                .build()
                .create(BookApiService::class.java)
            serviceUrl = url
        }
        // Never null here, because the block above builds it whenever it is missing.
        return service!!
    }

    /** The device's Wi-Fi MAC address, "" when the system does not give it. */
    @JvmStatic
    fun getMacAddress(): String = try {
        // Any failure, including a missing Wi-Fi service or missing connection info, gives "".
        @Suppress("DEPRECATION")
        (XsApp.getContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
            .connectionInfo?.macAddress ?: ""
    } catch (e: Exception) {
        ""
    }

    private object MainThreadCallAdapterFactory : CallAdapter.Factory() {
        /**
         * Every Rx call is subscribed on the io scheduler.
         */
        private val rx = RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io())

        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            @Suppress("UNCHECKED_CAST")
            val delegate = rx.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
            return object : CallAdapter<Any, Any> {
                override fun responseType(): Type = delegate.responseType()
                override fun adapt(call: retrofit2.Call<Any>): Any {
                    val adapted = delegate.adapt(call)
                    // Only Observables switch to the main thread. Other Rx types such as Single
                    // pass through unchanged.
                    return if (adapted is Observable<*>) adapted.observeOn(AndroidSchedulers.mainThread()) else adapted
                }
            }
        }
    }
}
