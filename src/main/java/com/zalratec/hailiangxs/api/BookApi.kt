package com.zalratec.hailiangxs.api

import com.zalratec.hailiangxs.BuildConfig
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.UserManager
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/**
 * BookApiService as the app calls it: each call goes to the service of the current address
 * (BookApiClient.retrofitService), plus the forms the callers use that the service declares with
 * other names or arguments. The server reads the user from the common parameters.
 */
class BookApi private constructor() : BookApiService by forwarder() {
    companion object {
        private val INSTANCE = BookApi()

        @JvmStatic
        fun getInstance(): BookApi = INSTANCE

        /** The common parameters of every request: the user's token and id, the device alias, the channel and the version. */
        @JvmStatic
        fun getHeaderMap(): Map<String, String> = linkedMapOf(
            "token" to UserManager.getToken(),
            "uid" to UserManager.uid.toString(),
            "dev_id" to CacheManager.getUserAlias(),
            "channel" to XsApp.getInstance().channel,
            "version" to BuildConfig.VERSION_NAME
        )

        /**
         * The service is looked up on each call, so a change of address takes effect on the next
         * request without rebuilding BookApi.
         */
        private fun forwarder(): BookApiService = Proxy.newProxyInstance(
            BookApiService::class.java.classLoader, arrayOf(BookApiService::class.java)
        ) { _, method, args ->
            try {
                method.invoke(BookApiClient.retrofitService(), *(args ?: arrayOf()))
            } catch (e: InvocationTargetException) {
                // Unwraps the reflection wrapper, so callers see the service's own exception (an
                // IOException from execute, for example).
                throw e.targetException
            }
        } as BookApiService
    }

    /**
     * A fresh empty map on every call; the common parameters are added by the interceptor, not
     * here.
     */
    private fun params(): Map<String, String> = HashMap()

    fun sysInit() = sysInit(params())
    fun getShelfList() = getShelfList(params())
    fun getSignState() = getSignState(params())
    fun getMineInfo() = getMineInfo(params())
    fun getPayList() = getPayList(params())
    fun getMyChannel() = getMyChannel(params())
    fun getMyInvite() = getMyInvite(params())
    fun getUserInfo() = getUserInfo(params())
    fun getFenLei() = getFenLei(params())
    fun getWallet() = getWallet(params())
    /**
     * The service declares this method with a capital L.
     */
    fun logout() = Logout(params())
    fun getBookTypes(typeId: Int, pn: Int) = getBookTypeList(typeId, pn)
    fun saveReadTimeLen(readTime: Int) = saveReadtimelen(readTime)

    /** The text at this address (a book's catalogue), read on the calling thread. */
    fun downloadContent(url: String): String? = downloadFile(url).execute().body()?.string()

    /** Uploads a new avatar image. */
    fun uploadUserImg(file: File) = updateUserImg(
        MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("image/*"), file)),
        HashMap()
    )
}
