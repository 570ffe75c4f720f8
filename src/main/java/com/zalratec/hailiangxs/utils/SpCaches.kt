/*
 * Wraps named SharedPreferences files in small key-value stores, four of which are created as
 * shared instances. The stores are built when SpCaches is first accessed, and each calls
 * XsApp.getInstance(), so the application must already be available by then. Reads fall back to 0,
 * false or an empty string unless a default is given. Every write commits synchronously through
 * the one Editor its store keeps. Objects are stored as Base64 text of their Java-serialized
 * bytes.
 */
package com.zalratec.hailiangxs.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.zalratec.hailiangxs.XsApp
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object  SpCaches {
    @JvmField
    val prefs = PrefsStore("pzzs_prefs")

    @JvmField
    val prefs2 = PrefsStore("pzzs_prefs2")

    // 主界面内部的缓存数据
    @JvmField
    val mainCache = PrefsStore("pzzs_main_cache")

    @JvmField
    val pushCache = PrefsStore("pzzs_push_cache")

    /**
     * Each instance reads and writes exactly one private preferences file named by name; instances
     * given the same name share that file.
     */
    class PrefsStore(name: String) {
        val context: XsApp = XsApp.getInstance()
        val prefs: SharedPreferences
        // Created once and reused by every put, remove and clear, each of which commits at once so
        // no edits linger between calls.
        val editor: SharedPreferences.Editor

        init {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
            editor = prefs.edit()
        }

        fun containsKey(key: String) = prefs.contains(key)

        fun getInt(key: String) = prefs.getInt(key, 0)

        fun getIntOr(key: String, defaultValue: Int) = prefs.getInt(key, defaultValue)

        fun getFloat(key: String) = prefs.getFloat(key, 0F)

        fun getFloatOr(key: String, default: Float) = prefs.getFloat(key, default)

        fun getLong(key: String) = prefs.getLong(key, 0L)

        fun getLongOr(key: String, default: Long) = prefs.getLong(key, default)

        // The elvis guard turns a null result into an empty string, so callers always get a
        // non-null String.
        fun getString(key: String) = prefs.getString(key, "") ?: ""

        fun getStringOr(key: String, defaultVal: String) = prefs.getString(key, defaultVal) ?: ""

        fun getBoolean(key: String) = prefs.getBoolean(key, false)

        // These overloads only forward to the matching Or methods, letting callers pass a default
        // positionally.
        fun getString(key: String, defaultVal: String) = getStringOr(key, defaultVal)

        fun getBoolean(key: String, default: Boolean) = getBooleanOr(key, default)

        fun getInt(key: String, defaultValue: Int) = getIntOr(key, defaultValue)

        fun getLong(key: String, default: Long) = getLongOr(key, default)

        fun getFloat(key: String, default: Float) = getFloatOr(key, default)

        fun getBooleanOr(key: String, default: Boolean): Boolean {
            return prefs.getBoolean(key, default)
        }

        // Returns null when the key is absent or deserialization fails; the cast to T is
        // unchecked, so a stored object of another type fails only where the caller uses it.
        fun <T> getObject(key: String, clazz: Class<T>): T? {
            var `object`: T? = null
            if (prefs.contains(key)) {
                val objectString = prefs.getString(key, null)
                // Expects the Base64 text written by putObject, decoded with the same DEFAULT
                // flags.
                val buffer = Base64.decode(objectString, Base64.DEFAULT)
                val bis = ByteArrayInputStream(buffer)
                var ois: ObjectInputStream? = null
                try {
                    ois = ObjectInputStream(bis)
                    `object` = ois.readObject() as T
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        bis.close()
                        ois?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            return `object`
        }

        // Writes synchronously with commit and returns this store, so puts can be chained, as in
        // putInt("a", 1).putLong("b", 2L).
        fun putInt(key: String, value: Int) = apply { editor.putInt(key, value).commit() }

        fun putFloat(key: String, value: Float): PrefsStore {
            return apply { editor.putFloat(key, value).commit() }
        }

        fun putLong(key: String, value: Long): PrefsStore {
            return apply { editor.putLong(key, value).commit() }
        }

        fun putString(key: String, value: String): PrefsStore {
            return apply { editor.putString(key, value).commit() }
        }

        fun putBoolean(key: String, value: Boolean): PrefsStore {
            return apply { editor.putBoolean(key, value).commit() }
        }

        // The object graph must be Serializable; otherwise writeObject throws
        // NotSerializableException, an IOException, which is printed and nothing is stored.
        fun putObject(key: String, `object`: Any) {
            val byteArrayOutputStream = ByteArrayOutputStream()
            var objectOutputStream: ObjectOutputStream? = null
            try {
                objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
                objectOutputStream.writeObject(`object`)
                // Base64 turns the binary serialized bytes into ASCII text that a preferences
                // string can hold.
                val byteData = Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
                editor.putString(key, String(byteData)).commit()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    byteArrayOutputStream.close()
                    objectOutputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        fun getAll(): Map<String, *> = prefs.all

        fun remove(key: String): PrefsStore = apply { editor.remove(key).commit() }

        // Removes all keys of this file only; the other stores keep their data.
        fun clear(): PrefsStore = apply { editor.clear().commit() }
    }
}
