/*
 * Maps font keys to display names and download sources, records the chosen key through
 * CacheManager, and turns a key into a Typeface for the caller. getFontList builds its entries
 * with names from getDisplayName. isFontAvailable and loadTypeface both treat the system and
 * SIYUAN_HEITI keys as built in, and look up the file for every other key through
 * StorageFileUtils. Loaded typefaces are held in the public var fields at the bottom. A font file
 * is therefore read once per process, and later calls reuse that object until its field is set
 * back to null.
 */
package com.zalratec.hailiangxs.manager

import android.graphics.Typeface
import android.text.TextUtils
import com.zalratec.hailiangxs.bean.FontData
import com.zalratec.hailiangxs.utils.StorageFileUtils

/**
 * 字体管理器
 * 
 * 集中管理字体列表、Typeface缓存与加载等逻辑
 */
object FontManager {
    
    // 字体Key常量
    val SYSTEM_FONT_KEY = "XITONG"           // 系统字体
    val SIYUAN_HEITI_KEY = "SIYUAN_HEITI"    // 思源黑体
    val FANGZHENG_XINKAI_KEY = "FANGZHENG_XINKAI"  // 方正新楷体
    val FANGZHENG_XINSONG_KEY = "FANGZHENG_XINSONG" // 方正新宋
    val FANGZHENG_ZHUNYUAN_KEY = "FANGZHENG_ZHUNYUAN" // 方正准圆体
    val YAPI_KEY = "YAPI"                    // 雅痞体
    val MIAOWU_KEY = "MIAOWU"                // 方正喵呜体
    val WENQUANYI_KEY = "WENQUANYI"          // 文泉驿微米黑
    val HUAKANG_SHAONV_KEY = "HUAKANGSHAONV" // 华康少女体
    
    /**
     * 获取当前保存的字体Key
     */
    fun getSavedFont(): String {
        // A null or empty saved value falls back to SYSTEM_FONT_KEY, so when nothing has been
        // saved yet the system font is reported as the current one.
        val saved = CacheManager.getReadFont()
        return if (TextUtils.isEmpty(saved)) SYSTEM_FONT_KEY else saved
    }
    
    /**
     * 获取所有可用字体列表
     */
    fun getFontList(): List<FontData> {
        // The order of this list is the order in which entries appear. The first two entries carry
        // no third argument because they need no download. The others pass the font file source,
        // and for HUAKANG_SHAONV_KEY that source is a .ttc collection rather than a .ttf file.
        return listOf(
            FontData(getDisplayName(SYSTEM_FONT_KEY), SYSTEM_FONT_KEY),
            FontData(getDisplayName(SIYUAN_HEITI_KEY), SIYUAN_HEITI_KEY),
            FontData(getDisplayName(MIAOWU_KEY), MIAOWU_KEY, "http://cdn.example/fonts/fzmiaowuti.ttf"),
            FontData(getDisplayName(FANGZHENG_XINKAI_KEY), FANGZHENG_XINKAI_KEY, "http://cdn.example/fonts/fzxinkaiti.ttf"),
            FontData(getDisplayName(FANGZHENG_XINSONG_KEY), FANGZHENG_XINSONG_KEY, "http://cdn.example/fonts/fzxinshusong.ttf"),
            FontData(getDisplayName(YAPI_KEY), YAPI_KEY, "http://cdn.example/fonts/yapiti.ttf"),
            FontData(getDisplayName(FANGZHENG_ZHUNYUAN_KEY), FANGZHENG_ZHUNYUAN_KEY, "http://cdn.example/fonts/fzzhunyuanti.ttf"),
            FontData(getDisplayName(HUAKANG_SHAONV_KEY), HUAKANG_SHAONV_KEY, "http://cdn.example/fonts/huakangshaonv.ttc"),
            FontData(getDisplayName(WENQUANYI_KEY), WENQUANYI_KEY, "http://cdn.example/fonts/wqywmh.ttf")
        )
    }
    
    /**
     * 获取字体显示名称
     */
    fun getDisplayName(font: String): String {
        // Any key not listed here, including an empty string, gets the same name as
        // SYSTEM_FONT_KEY, so an unknown saved key still shows a label.
        return when (font) {
            SYSTEM_FONT_KEY -> "系统字体"
            SIYUAN_HEITI_KEY -> "思源黑体"
            FANGZHENG_XINKAI_KEY -> "方正新楷"
            FANGZHENG_XINSONG_KEY -> "方正新宋"
            FANGZHENG_ZHUNYUAN_KEY -> "方正准圆体"
            YAPI_KEY -> "雅痞体"
            MIAOWU_KEY -> "方正喵呜体"
            WENQUANYI_KEY -> "文泉驿微米黑"
            HUAKANG_SHAONV_KEY -> "华康少女"
            else -> "系统字体"
        }
    }
    
    /**
     * 判断字体是否可用（已下载或是系统字体）
     */
    fun isFontAvailable(font: String): Boolean {
        return when (font) {
            SYSTEM_FONT_KEY, SIYUAN_HEITI_KEY -> true
            else -> {
                // Only the file's existence is checked, not whether it can be parsed. A key for
                // which StorageFileUtils returns null counts as unavailable.
                val fontFile = StorageFileUtils.getFontFile(font)
                fontFile?.exists() == true
            }
        }
    }
    
    /**
     * 判断字体列表项是否是当前字体
     */
    fun isCurrentFont(font: String): Boolean {
        // Compares against getSavedFont, so when nothing is saved the SYSTEM_FONT_KEY entry reads
        // as current.
        return getSavedFont() == font
    }
    
    /**
     * 加载字体Typeface
     * @param font 字体key
     * @param callback 加载完成回调，返回Typeface
     */
    fun loadTypeface(font: String, callback: (Typeface) -> Unit) {
        // The whole lookup runs inside try, so if Typeface.createFromFile throws on an unreadable
        // font file, the result becomes Typeface.DEFAULT instead of the exception propagating.
        val typeface = try {
            when (font) {
                SYSTEM_FONT_KEY -> Typeface.DEFAULT
                SIYUAN_HEITI_KEY -> {
                    // No file is read for this key: it is served by the platform sans-serif face
                    // in bold, which is created once and then kept in siyuanHeitiTypeface.
                    if (siyuanHeitiTypeface == null) {
                        siyuanHeitiTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                    }
                    siyuanHeitiTypeface
                }
                else -> {
                    // 对于下载的字体，使用缓存的对象
                    when (font) {
                        // Every downloaded key follows the same pattern: return the cached field
                        // if it is set, otherwise build it from the file, but only when the file
                        // exists. If the file is missing the field stays null, so a later call
                        // made after the download finishes tries again.
                        FANGZHENG_XINKAI_KEY -> {
                            if (fangzhengXinkaiTypeface == null) {
                                val fontFile = StorageFileUtils.getFontFile(font)
                                if (fontFile?.exists() == true) {
                                    fangzhengXinkaiTypeface = Typeface.createFromFile(fontFile)
                                }
                            }
                            fangzhengXinkaiTypeface
                        }
                        FANGZHENG_XINSONG_KEY -> {
                            if (fangzhengXinsongTypeface == null) {
                                val fontFile = StorageFileUtils.getFontFile(font)
                                if (fontFile?.exists() == true) {
                                    fangzhengXinsongTypeface = Typeface.createFromFile(fontFile)
                                }
                            }
                            fangzhengXinsongTypeface
                        }
                        FANGZHENG_ZHUNYUAN_KEY -> {
                            if (fangzhengZhunyuanTypeface == null) {
                                val fontFile = StorageFileUtils.getFontFile(font)
                                if (fontFile?.exists() == true) {
                                    fangzhengZhunyuanTypeface = Typeface.createFromFile(fontFile)
                                }
                            }
                            fangzhengZhunyuanTypeface
                        }
                        YAPI_KEY -> {
                            if (yapiTypeface == null) {
                                val fontFile = StorageFileUtils.getFontFile(font)
                                if (fontFile?.exists() == true) {
                                    yapiTypeface = Typeface.createFromFile(fontFile)
                                }
                            }
                            yapiTypeface
                        }
                        MIAOWU_KEY -> {
                            if (miaowuTypeface == null) {
                                val fontFile = StorageFileUtils.getFontFile(font)
                                if (fontFile?.exists() == true) {
                                    miaowuTypeface = Typeface.createFromFile(fontFile)
                                }
                            }
                            miaowuTypeface
                        }
                        WENQUANYI_KEY -> {
                            if (wenquanyiTypeface == null) {
                                val fontFile = StorageFileUtils.getFontFile(font)
                                if (fontFile?.exists() == true) {
                                    wenquanyiTypeface = Typeface.createFromFile(fontFile)
                                }
                            }
                            wenquanyiTypeface
                        }
                        HUAKANG_SHAONV_KEY -> {
                            if (huakangTypeface == null) {
                                val fontFile = StorageFileUtils.getFontFile(font)
                                if (fontFile?.exists() == true) {
                                    huakangTypeface = Typeface.createFromFile(fontFile)
                                }
                            }
                            huakangTypeface
                        }
                        else -> null
                    }
                }
            }
        } catch (e: Exception) {
            Typeface.DEFAULT
        }
        
        // A null result means the callback is never invoked, and callers keep whatever typeface
        // they had. This happens when the file is not downloaded yet or the key is not handled
        // above. When the callback does run, it runs synchronously on the calling thread.
        if (typeface != null) {
            callback(typeface)
        }
    }
    
    /**
     * 保存选中的字体Key
     */
    fun saveFont(font: String) {
        // Only persists the key; it does not load the typeface, so loading remains a separate
        // loadTypeface call.
        CacheManager.setReadFont(font)
    }
    
    // 缓存的Typeface对象
    var fangzhengXinkaiTypeface: Typeface? = null
    var fangzhengXinsongTypeface: Typeface? = null
    var fangzhengZhunyuanTypeface: Typeface? = null
    var yapiTypeface: Typeface? = null
    var miaowuTypeface: Typeface? = null
    var wenquanyiTypeface: Typeface? = null
    var huakangTypeface: Typeface? = null
    /**
     * Unlike the other cache fields, this one is filled from a platform face rather than from a
     * downloaded file.
     */
    var siyuanHeitiTypeface: Typeface? = null
}
