/*
 * Normalizes text and screens titles that begin with fortune-telling terms. Title helpers convert
 * full-width characters and Chinese punctuation to ASCII forms, test whether the first one or two
 * characters appear in a word list, and mask a leading keyword with an asterisk. Two Intent
 * extensions read string extras with a non-null fallback.
 */
package com.zalratec.hailiangxs.utils

import android.content.Intent
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 关键词替换映射 - 命理类关键词
 * 处理以这些关键词开头的文章标题
 */
val keywordReplacements = mapOf(
    "算命" to "算*",
    "占卜" to "占*",
    "打卦" to "打*",
    "风水" to "风*"
)

/**
 * 算命/占卜类关键词
 */
val fortuneKeywords = arrayOf(
    "算命", "占卜", "打卦", "风水"
)

/**
 * 敏感词列表
 * 供[startsWithSensitiveWord]按开头一到两个字匹配
 * */
val sensitiveWords = arrayOf(
    // 命理类
    "算命", "占卜", "打卦", "风水", "风", "水", "算命", "命", "算"
)

/**
 * 全角转半角，全角空格转空格
 */
fun toHalfWidth(str: String): String {
    val chars = str.toCharArray()
    for (i in chars.indices) {
        if (chars[i].code == 12288) {
            chars[i] = ' '
        } else if (chars[i].code in 65281..65374) {
            // Full-width forms map by a fixed offset: 'Ａ' (65313) minus 65248 gives 'A' (65).
            chars[i] = (chars[i].code - 65248).toChar()
        }
    }
    return String(chars)
}

/**
 * 拓展函数Intent扩展函数，获取String类型的extra
 */
fun Intent.getIntentString(name: String):String = getStringExtra(name) ?: ""

/**
 * 如果name获取不到，返回默认值
 */
fun Intent.getIntentStringOr(name: String, defaultValue: String):String = getStringExtra(name) ?: defaultValue

/**
 * 字符串开头前1-2个字，是否敏感词
 */
fun startsWithSensitiveWord(str: String): Boolean {
    // Requires a non-empty string, since substring(0, 1) throws otherwise. Example: "风景" matches
    // on its first character "风".
    if (sensitiveWords.contains(str.substring(0, 1))) {
        return true
    }
    if (str.length > 1) {
        // Catches two-character terms whose first character is not listed alone, such as "占卜".
        if (sensitiveWords.contains(str.substring(0, 2))) {
            return true
        }
    }
    return false
}

/**
 * 判断是否为需要处理的算命类型关键词
 */
fun isFortuneKeyword(str: String): Boolean {
    // Whole-string match only, unlike the prefix test in startsWithSensitiveWord.
    if (fortuneKeywords.contains(str)) {
        return true
    }
    return false
}

/**
 * 替换标题中的关键词
 */
fun replaceKeyword(str: String): String {
    var result = str
    for ((keyword, replacement) in keywordReplacements) {
        if (result.startsWith(keyword)) {
            // replace swaps every occurrence, not just the prefix: "风水与风水" becomes "风*与风*"; break
            // stops after the first matching keyword.
            result = result.replace(keyword, replacement)
            break
        }
    }
    return result
}

/**
 * 将中文方括号、感叹号和冒号转换为英文的，
 * 去掉『』并去除首尾空白
 */
fun cleanTitle(str: String): String {
    var result = str
    // Example: "【公告】：『新』 " becomes "[公告]:新".
    result = result.replace("【".toRegex(), "[")
    result = result.replace("】".toRegex(), "]")
    result = result.replace("！".toRegex(), "!")
    result = result.replace("：".toRegex(), ":")
    val pattern: Pattern = Pattern.compile("[『』]")
    val matcher: Matcher = pattern.matcher(result)
    result = matcher.replaceAll("")
    return result.trim()
}
