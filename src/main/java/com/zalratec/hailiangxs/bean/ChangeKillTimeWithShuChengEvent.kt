/*
 * Wraps one ShuChengItemEntity as an event payload with a read-only reference.
 */
package com.zalratec.hailiangxs.bean

import com.zalratec.hailiangxs.page.main.shucheng.ShuChengItemEntity

class ChangeKillTimeWithShuChengEvent(val entity: ShuChengItemEntity)
