/*
 * Wraps one shelf row for a multi-type adapter: the mutable item type picks the view, and the
 * book, feed ad or express ad field holds that row's content.
 */
package com.zalratec.hailiangxs.page.main.shujia

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.utils.AppInfo

class ShelfItem(private var itemType: Int) : MultiItemEntity {
    companion object {
        //Item类型列表视图
        const val TYPE_BOOK = 0//正常的书
        const val TYPE_FEED_AD = 1//信息流广告
        const val TYPE_EXPRESS_AD = 2//模板广告
        const val TYPE_BANNER = 3//轮播banner广告
        const val TYPE_LIST_AD = 4//开屏列表广告
        const val TYPE_ADD = 5//添加书籍按钮
        const val TYPE_FOOTER =6//底部视图
    }

    var book: Books.Book? = null//普通的Item
    var feedAd:TTFeedAd? = null//信息流广告
    var expressAd:TTNativeExpressAd? = null//模板广告
    var isVisible: Boolean = true
    var isReady: Boolean = true

    override fun getItemType(): Int {
      return itemType
    }
    fun getType(): Int {
       return itemType
    }

    fun setItemType(type:Int){
       itemType = type
   }

    /**
     * Maps the type to an ad view. A feed ad stays a feed ad. A banner stays a banner only while
     * AppInfo reports pos_3 enabled, and otherwise becomes a feed ad. Every other type yields
     * TYPE_BANNER; for example, TYPE_BOOK (0) gives 3.
     */
    fun resolveType() = when (itemType) {
        TYPE_FEED_AD, TYPE_BANNER -> {
           if(itemType==TYPE_FEED_AD){//信息流
               TYPE_FEED_AD
           }else {//横幅
               if (AppInfo.isPosEnabled("pos_3")) TYPE_BANNER else TYPE_FEED_AD
           }
        }
        else -> TYPE_BANNER
    }


}
