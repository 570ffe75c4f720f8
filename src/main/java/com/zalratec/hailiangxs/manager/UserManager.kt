/*
 * Manages the device alias and the cached login state of the current user, all stored through
 * CacheManager. buildDeviceId makes an id from the first hardware or random source that yields
 * one. ensureUserAlias and initUserAlias persist that id once. Login data written by saveLoginInfo
 * and saveUserInfo backs the getters. isLoggedIn checks only that a token exists, and logout
 * clears user fields and some SPUtils flags.
 */
package com.zalratec.hailiangxs.manager

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.blankj.utilcode.util.SPUtils
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.LoginBean
import com.zalratec.hailiangxs.bean.UserInfoResp
import com.zalratec.hailiangxs.db.AppDatabase
import com.zalratec.hailiangxs.utils.ChapterCacheUtils
import com.zalratec.hailiangxs.utils.DeviceInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

object UserManager {
    @SuppressLint("MissingPermission")
    private fun buildDeviceId(): String {
        if (!XsApp.getInstance().nightModeOn) {
            return ""
        }
        ChapterCacheUtils.log("user _ Init")
        // Every id starts with "a_" and then a tag for its source: imei, sn, aId, mac, or _id for
        // a random UUID. The first non-empty source returns at once.
        val id = StringBuilder()
            .append("a_")
        //imei
        try {
            val deviceId = DeviceInfo.getDeviceId(XsApp.getInstance())
            if (!TextUtils.isEmpty(deviceId)) {
                id.append("imei").append(deviceId)
                return id.toString()
            }
        } catch (ignored: Exception) {
        }
        //sim
        try {
            val tm = XsApp.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val serialNumber = tm.simSerialNumber
            if (!TextUtils.isEmpty(serialNumber)) {
                id.append("sn").append(serialNumber)
                return id.toString()
            }
        } catch (ignored: Exception) {
        }
        //aId
        try {
            val androidId: String = DeviceInfo.getAndroidId()
            if (!TextUtils.isEmpty(androidId)) {
                id.append("aId").append(androidId)
                return id.toString()
            }

            val bdid = BookApiClient.getMacAddress()
            if (!TextUtils.isEmpty(bdid)) {
                id.append("mac").append(bdid)
                return id.toString()
            }

            val uuid = generateRandomId()
            if (!TextUtils.isEmpty(uuid)) {
                id.append("_id").append(uuid)
                return id.toString()
            }
        } catch (e: Exception) {
            // Any exception in the Android id, MAC or UUID step falls back to a fresh random UUID.
            e.printStackTrace()
            id.append("_id").append(generateRandomId())
        }
        // Reached after the catch path. Removes the UUID's hyphens and any colons.
        return id.toString().replace("-", "").replace(":", "")
    }

    fun ensureUserAlias(): String {
        var devId = CacheManager.getUserAlias()
        if (TextUtils.isEmpty(devId)) {
            // The alias is generated once and stored. An existing alias with hyphens is rewritten
            // without them, and the value is always re-read from the cache.
            devId = buildDeviceId()
            CacheManager.setUserAlias(devId)
        } else if (devId.contains('-')) {
            CacheManager.setUserAlias(devId.replace("-", ""))
        }
        return CacheManager.getUserAlias()
    }

    /**
     * Unlike ensureUserAlias, an existing alias is kept as is, without stripping hyphens.
     */
    fun initUserAlias() {
        val alias: String = CacheManager.getUserAlias()
        if (!TextUtils.isEmpty(alias)) {
            return
        }
        CacheManager.setUserAlias(buildDeviceId())
    }

    fun logout() {
        CacheManager.setUserName("")
        CacheManager.setUserId(0L)
        CacheManager.saveUserInfo(UserInfoResp.UserInfo())
        EventPoster.postLoginInOrOut(false)
        // 退出之后，听书
        SPUtils.getInstance().put("isListenBook", false)
        // 退出之后，阅读时长领取
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        // Today's key is "dailyShareBook" followed by the date in yyyy-MM-dd form. Only that key
        // is reset, and entries from earlier days stay.
        SPUtils.getInstance().put("dailyShareBook" + simpleDateFormat.format(Date()), false)
        // Runs after every cached user field has been cleared and the logout event posted.
        AppDatabase.updateCurrentHelper()
    }

    fun saveUserInfo(userInfo: UserInfoResp.UserInfo?) {
        if (userInfo != null) {
            // 用户
            CacheManager.saveUserInfo(userInfo)
        }
        // Name, id and VIP flag are written even when userInfo is null. A null input clears them
        // and sets VIP to 0.
        CacheManager.setUserName(userInfo?.nickname)
        CacheManager.setUserId(userInfo?.uid)
        CacheManager.setUserVip(if (userInfo?.is_vip != null) userInfo?.is_vip!! else 0)
        userInfo?.uid

    }

    fun saveLoginInfo(loginBean: LoginBean?) {
        // 登录信息
        CacheManager.saveLoginInfo(loginBean)
        // The token is what isLoggedIn checks, so a null or empty token leaves the user logged
        // out.
        CacheManager.setUserToken(loginBean?.token)
    }



    private fun generateRandomId(): String {
        return UUID.randomUUID().toString()
    }

    //获取登录信息
    val loginInfo2: LoginBean
        get() {
            return CacheManager.getLoginBean()
        }

    //获取用户uid
    val uid: Long
        get() {
            // Returns -100 when no user id is stored.
            return CacheManager.getUserId() ?: -100
        }
    //获取用户信息
    val userInfo2: UserInfoResp.UserInfo
        get() {
            return CacheManager.getUserInfo()
        }

    //获取用户Token
    fun getToken(): String {
        return CacheManager.getUserToken() ?: ""
    }

    //是否已经登录
    fun isLoggedIn(): Boolean {
        return !TextUtils.isEmpty(getToken())
    }
    fun isDeviceLogin(): Boolean {
        // A missing login bean or is_device value maps to -1, so only an explicit 0 counts as a
        // device login.
        return (CacheManager.getLoginBean()?.is_device ?: -1) == 0
       }

    //是否VIP用户
    fun isVip(): Boolean {
        // Only the stored value 1 counts as VIP. Any other value, including the 0 written for null
        // info, does not.
        return CacheManager.getUserVip() == 1
    }

}
