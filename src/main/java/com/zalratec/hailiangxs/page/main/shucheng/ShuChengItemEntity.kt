/*
 * Holds one entry of a multi-type list: the constant type passed to the constructor is what a
 * MultiItemEntity adapter reads to choose the entry's layout. Every other property is a mutable
 * slot left at its default until a caller fills it after construction, so which slots matter
 * depends on the type. Callers get type values only through the companion's getters, because the
 * constants themselves are private.
 */
package com.zalratec.hailiangxs.page.main.shucheng

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalratec.hailiangxs.bean.BlockBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.ShuChengResult

/**
 * Because itemType is the only constructor property, the generated equals and hashCode compare
 * only the type, so two entries of the same type are equal whatever their other fields hold.
 */
data class ShuChengItemEntity(private val itemType: Int) : MultiItemEntity {
    override fun getItemType(): Int = itemType

    var title: String? = null
    var subtitle: String? = null
    /**
     * Counts and positions start at 0 and stay there unless a caller sets them; nothing here
     * checks their ranges.
     */
    var itemCount: Int = 0
    var columnIndex: Int = 0
    var rowIndex: Int = 0
    var spanSize: Int = 0

    /**
     * Each content slot stays null until set, so code reading it must handle null.
     */
    var book: Books.Book? = null
    var block: BlockBean? = null
    var blockList: List<BlockBean>? = null
    var result: ShuChengResult? = null

    var feedAd: TTFeedAd? = null
    /**
     * Starts false and is never changed here; only callers set it.
     */
    var loaded: Boolean = false

    var linkUrl: String? = null
    var timestamp: Long = 0
    /**
     * Starts at -1, not 0, so the unset state cannot be confused with the first index.
     */
    var selectedIndex: Int = -1

    /**
     * All four flags start true, so an entry is shown with its divider and header unless a caller
     * turns them off.
     */
    var showDivider: Boolean = true
    var showHeader: Boolean = true
    var enabled: Boolean = true
    var visible: Boolean = true

    /**
     * Non-null, unlike the other text slots, so it can be read without a null check.
     */
    var extra: String = ""

    /**
     * Overrides the generated form and reports only the type, leaving out every other field.
     */
    override fun toString(): String {
        return "ShuChengResultEntity(itemType=$itemType)"
    }

    /**
     * The getters return fixed values 1 through 24, plus 31.
     */
    companion object {
        fun getItemType1(): Int {
            return ITEM_TYPE_1
        }

        fun getItemType2(): Int {
            return ITEM_TYPE_2
        }

        fun getItemType3(): Int {
            return ITEM_TYPE_3
        }

        fun getItemType4(): Int {
            return ITEM_TYPE_4
        }

        fun getItemType5(): Int {
            return ITEM_TYPE_5
        }

        fun getItemType6(): Int {
            return ITEM_TYPE_6
        }

        fun getItemType7(): Int {
            return ITEM_TYPE_7
        }

        fun getItemType8(): Int {
            return ITEM_TYPE_8
        }

        fun getItemType9(): Int {
            return ITEM_TYPE_9
        }

        fun getItemType10(): Int {
            return ITEM_TYPE_10
        }

        fun getItemType11(): Int {
            return ITEM_TYPE_11
        }

        fun getItemType12(): Int {
            return ITEM_TYPE_12
        }

        fun getItemType13(): Int {
            return ITEM_TYPE_13
        }

        fun getItemType14(): Int {
            return ITEM_TYPE_14
        }

        fun getItemType15(): Int {
            return ITEM_TYPE_15
        }

        fun getItemType16(): Int {
            return ITEM_TYPE_16
        }

        fun getItemType17(): Int {
            return ITEM_TYPE_17
        }

        fun getItemType18(): Int {
            return ITEM_TYPE_18
        }

        fun getItemType19(): Int {
            return ITEM_TYPE_19
        }

        fun getItemType20(): Int {
            return ITEM_TYPE_20
        }

        fun getItemType21(): Int {
            return ITEM_TYPE_21
        }

        fun getItemType22(): Int {
            return ITEM_TYPE_22
        }

        fun getItemType23(): Int {
            return ITEM_TYPE_23
        }

        fun getItemType24(): Int {
            return ITEM_TYPE_24
        }

        fun getItemType31(): Int {
            return ITEM_TYPE_31
        }

        private const val ITEM_TYPE_1 = 1
        private const val ITEM_TYPE_2 = 2
        private const val ITEM_TYPE_3 = 3
        private const val ITEM_TYPE_4 = 4
        private const val ITEM_TYPE_5 = 5
        private const val ITEM_TYPE_6 = 6
        private const val ITEM_TYPE_7 = 7
        private const val ITEM_TYPE_8 = 8
        private const val ITEM_TYPE_9 = 9
        private const val ITEM_TYPE_10 = 10
        private const val ITEM_TYPE_11 = 11
        private const val ITEM_TYPE_12 = 12
        private const val ITEM_TYPE_13 = 13
        private const val ITEM_TYPE_14 = 14
        private const val ITEM_TYPE_15 = 15
        private const val ITEM_TYPE_16 = 16
        private const val ITEM_TYPE_17 = 17
        private const val ITEM_TYPE_18 = 18
        private const val ITEM_TYPE_19 = 19
        private const val ITEM_TYPE_20 = 20
        private const val ITEM_TYPE_21 = 21
        private const val ITEM_TYPE_22 = 22
        private const val ITEM_TYPE_23 = 23
        private const val ITEM_TYPE_24 = 24

        private const val ITEM_TYPE_31 = 31
    }
}
