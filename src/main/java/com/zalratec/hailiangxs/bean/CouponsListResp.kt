/*
 * Models a coupon list response as a BaseBean holding a nullable list of coupons. Each coupon is a
 * multi-item adapter entity whose item type is its status. Expired, unused and used coupons (0, 1,
 * 3) can therefore use different layouts. Entries are also serializable and cloneable.
 */
package com.zalratec.hailiangxs.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class CouponsListResp : BaseBean() {
    var result: MutableList<CouponsListBean>? = null

    class CouponsListBean : MultiItemEntity, Serializable, Cloneable {
        companion object {
            val EXPIRED = 0
            val UNUSED = 1
            val USED = 3
        }

        var tag: String? = null//特殊标记
        var no_available: String? = null//不可用原因
        var id: Int = 0
            private set
        val title: String = ""
        var coupons_id: Int = 0
            private set
        var price: Float = 0f
            private set
        var using_price: Float = 0f
            private set
        var type: Int = 0
            private set
        var giving_type: Int = 0
            private set
        var time_type: Int = 0//有效期类型
            private set
        var start_time: Long = 0L//有效期开始时间
            private set
        var end_time: Long = 0L//有效期截止
            private set
        /**
         * Publicly settable, unlike most fields; a status of 2 gives item type 2, which has no
         * constant.
         */
        var status: Int = 0//0:已过期、1：未使用、3：已使用
        val expire_desc: String = ""

        var detail: String? = null//优惠券详情
            private set

        @Throws(CloneNotSupportedException::class)
        public override fun clone(): Any {
            return super.clone()
        }

        override fun getItemType(): Int = status
    }
}
