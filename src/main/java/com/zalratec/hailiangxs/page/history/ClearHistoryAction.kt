/*
 * RxJava map step that ignores its input and resets HistoryManager's history table.
 */
package com.zalratec.hailiangxs.page.history

import com.zalratec.hailiangxs.manager.HistoryManager
import rx.functions.Func1

internal object ClearHistoryAction : Func1<Void?, Unit> {
    override fun call(t: Void?) {
        HistoryManager.resetHistoryTable()
    }
}
