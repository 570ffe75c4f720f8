/*
 * Builds one channel of the book store as a single flat list of ShuChengResultEntity rows shown in
 * a 12-column grid. loadChannel fetches the channel's modules, or reads them from CacheManager on
 * error, and buildChannelItems turns each module into header, block and book rows by its type,
 * with fillItems laying out the book rows. The fields items, startIndexMap, countMap, pageMap,
 * typeIdMap and indexList are shared state: fillItems records where each module's rows start, so
 * the later batch-change events can overwrite those rows in place. When a type-31 module is
 * present, load-more pages through getVipFreeList and showBookList appends the rows.
 */
package com.zalratec.hailiangxs.page.main.shucheng

import android.annotation.SuppressLint
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.ChangeBlockEvent
import com.zalratec.hailiangxs.bean.ChangeBookEvent
import com.zalratec.hailiangxs.bean.ChangeKillTimeWithShuChengEvent
import com.zalratec.hailiangxs.bean.MultiBooksResp
import com.zalratec.hailiangxs.bean.ShuChengResp
import com.zalratec.hailiangxs.bean.ShuChengResult
import com.zalratec.hailiangxs.bean.SrollUploadEvent
import com.zalratec.hailiangxs.bean.UpdateTabEvent
import com.zalratec.hailiangxs.bean.VipFreeResp
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.main.view.BaseFragment
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.EventTracker
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.zalratec.hailiangxs.page.main.shucheng.ShuChengItemEntity as ShuChengResultEntity

/**
 * The constructor takes the parent ShuChengView, which holds the channel list and the per-channel
 * loaderMap that this fragment reads and writes. The lint check for a fragment with a non-default
 * constructor is suppressed.
 */
@SuppressLint("ValidFragment")
class ShuChengFragment(val scView: ShuChengView) : BaseFragment() {
    /**
     * Created in initView and null before that, so every use goes through a safe call.
     */
    private var adapter: ShuChengAdapter? = null
    /**
     * Set from scView.mscChannelDataList in initData or by UpdateTabEvent. It keys the list
     * request, the CacheManager entry and scView.loaderMap.
     */
    var channelId = 0
    /**
     * Taken from the first block of a type-31 module and passed to getVipFreeList as the list to
     * page through.
     */
    var relId = 0
    /**
     * Set for each book-grid module in buildChannelItems, so the last such module decides the
     * value. When it is true the footer row is left out, because more rows arrive through
     * load-more.
     */
    var hasRelBlock = false
    /**
     * The one list behind the adapter. initView hands this same instance to ShuChengAdapter, and
     * every replaceData call passes it back.
     */
    private val items = ArrayList<ShuChengResultEntity>()
    /**
     * Positions in items overwritten during the current batch change. fillItems reads them
     * afterwards to build the exposure log.
     */
    private val indexList = ArrayList<Int>()
    /**
     * Maps a module's typeId to items.size - 1 at the moment its book rows begin, which is the row
     * added just before them. In append mode, book i goes to start + i + 1. Example: a header at
     * index 9 stores 9, so book 0 replaces index 10 and book 2 replaces index 12.
     */
    private val startIndexMap = HashMap<Int, Int>()
    /**
     * Maps a typeId to the next page sent to changeBookList. A module that has never been changed
     * starts at 1.
     */
    private val pageMap = HashMap<Int, Int>()
    /**
     * Maps a typeId to the batch size loadMoreBooks asks for. fillItems writes it with a fixed
     * value per module type, and buildChannelItems sets 8 for type 8.
     */
    private val countMap = HashMap<Int, Int>()
    /**
     * Maps module type 26 or 27 to the type_id of that module's first block at build time, so its
     * rows can be found again after another block is chosen.
     */
    private val typeIdMap = HashMap<Int, Int>()
    /**
     * Cleared before each rebuild or page and handed to ScrollListenerUtils.reportTabExposure
     * together with items.
     */
    private val flagMap = HashMap<Int, Int>()
    var channelName = ""
    var statisticsId = ""
    /**
     * Page counter for the vip-free list. It is reset to 1 after each channel load and advanced
     * after each page response. Example: after a load it is 1, so the first load-more asks for
     * page 2 and then it becomes 2.
     */
    var pageNum = 1

    /**
     * Adds a book row in build mode, or overwrites an existing row in append mode. In append mode
     * the target is startIndexMap[tabIndex] + index + 1, and that position is recorded in
     * indexList. Example: with start 9 and index 2, position 12 is replaced. When no start is
     * stored for tabIndex, nothing is replaced but the adapter is still notified.
     */
    private fun addOrReplaceItem(
        d: ShuChengResultEntity,
        append: Boolean,
        tabIndex: Int,
        index: Int) {
        if (append) {
            val idx = startIndexMap[tabIndex]?.plus(index + 1)
            idx?.apply {
                indexList.add(this)
                // The new row inherits the old row's extra so the module keeps its statistics id.
                // Doing removeAt and add at the same index keeps the list size and all other
                // positions unchanged.
                d.extra = items[this].extra
                items.removeAt(this)
                items.add(this, d)
            }
            adapter?.notifyDataSetChanged()
        } else {
            items.add(d)
        }
    }

    /**
     * The footer is added only when there is content, so an empty channel keeps an empty list.
     */
    private fun addFooter() {
        if (items.isNotEmpty()) {
            items.add(
                ShuChengResultEntity(ShuChengResultEntity.getItemType7())
            )
        }
    }

    /**
     * Adds the header row of a book module, where rowIndex is the module type and columnIndex is
     * the block's typeId. itemCount carries right_type, and loaded is set true on each header.
     */
    private fun addTitleItem(result: ShuChengResult, columnIndex: Int, rowIndex: Int) {
        when (rowIndex) {
            // A type-31 header also carries the first block's expire_time as timestamp and its
            // content as linkUrl. The block!! means the module must have at least one block.
            31 -> {
                val block = result.block?.get(0)
                val entity = ShuChengResultEntity(ShuChengResultEntity.getItemType31())
                entity.title = result.module_name
                entity.subtitle = result.right_title
                entity.itemCount = result.right_type
                entity.columnIndex = columnIndex
                entity.extra = result.statistics_id
                entity.loaded = true
                entity.rowIndex = rowIndex
                entity.timestamp = block!!.expire_time
                entity.linkUrl = block.content
                items.add(entity)
            }
            else -> {
                // A right_type of 2 selects the type-11 header, which has no subtitle and no
                // extra. Any other value selects the type-4 header, which carries both.
                if (result.right_type == 2) {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.getItemType11())
                    entity.title = result.module_name
                    entity.columnIndex = columnIndex
                    entity.itemCount = result.right_type
                    entity.loaded = true
                    entity.rowIndex = rowIndex
                    items.add(entity)
                } else {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.getItemType4())
                    entity.title = result.module_name
                    entity.subtitle = result.right_title
                    entity.itemCount = result.right_type
                    entity.columnIndex = columnIndex
                    entity.extra = result.statistics_id
                    entity.loaded = true
                    entity.rowIndex = rowIndex
                    items.add(entity)
                }
            }
        }
    }

    //换一批模块
    private fun loadMoreBooks(moduleName: String, typeId: Int, moduleType: Int) {
        // Fetches the next batch for one module. The page number comes from pageMap and the count
        // from countMap, as fillItems stored it. On a success code, fillItems overwrites the
        // module's rows in append mode and the page advances. Example: a type-4 module has count
        // 3, so page 1 asks for 3 books and pageMap then holds 2.
        var pn = pageMap[typeId] ?: 1
        val params = hashMapOf<String, String?>()
        params["type_id"] = typeId.toString()
        params["count"] = countMap[typeId].toString()
        params["pn"] = pn.toString()
        (context as BaseActivity).showLoading()
        BookApiClient.getMainInstance().changeBookList(params)
            .subscribe(object : EmptySubscriber<MultiBooksResp>() {
                override fun onResult(success: Boolean, result: MultiBooksResp?, e: Throwable?) {
                    super.onResult(success, result, e)
                    (context as? BaseActivity)?.dismissLoading()
                }

                override fun onSuccess(data: MultiBooksResp?) {
                    super.onSuccess(data)
                    if (AppInfo.isSuccessCode(data?.code)) {
                        fillItems(data?.result, moduleName, moduleType, typeId, true, null)
                        // pn is a local copy, so writing it back to pageMap is what moves the next
                        // change of this module to the following page.
                        pn++
                        pageMap[typeId] = pn
                        // For typeId 8 the new books also replace the data of the adapter's nested
                        // baseAdapter. fillItems builds no rows for module type 8.
                        if (typeId == 8) {
                            data?.result?.let { adapter?.baseAdapter?.replaceData(it) }
                        }
                    }
                }
            })
    }

    /**
     * Loads the module list for channelId and rebuilds items from it, then saves the response to
     * CacheManager. On error it rebuilds from the cached response for this channel instead.
     * isChangeKillTime adds one more full notify 100 ms after the rebuild.
     */
    private fun loadChannel(isChangeKillTime: Boolean = false) {
        activity?.apply {
            (this as BaseActivity).showLoading()
        }
        BookApiClient.getMainInstance().getShuChengList(channelId.toString()).subscribe(object : EmptySubscriber<ShuChengResp>() {
            // Stops the refresh spinner, hides loading and removes footer views. It also resets
            // pageNum to 1 so vip-free paging starts over with the new module list.
            override fun onResult(success: Boolean, result: ShuChengResp?, e: Throwable?) {
                super.onResult(success, result, e)
                view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.apply {
                    finishRefresh()
                }
                activity?.apply {
                    (this as BaseActivity).dismissLoading()
                }
                adapter?.removeAllFooterView()
                pageNum = 1
            }

            override fun onSuccess(data: ShuChengResp) {
                flagMap.clear()
                view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.apply {
                    finishRefresh()
                    // Clears a no-more-data state left by an earlier empty vip-free page, so
                    // load-more can run again.
                    setNoMoreData(false)
                }
                // Modules without blocks, or whose first block lists no books, are dropped before
                // building. Example: a response with a type-1 module whose book_list is empty and
                // a type-4 module with 5 books keeps only the type-4 module.
                val results = data.result ?: ArrayList()
                val list = ArrayList<ShuChengResult>()
                for (result in results) {
                    if (!result.block.isNullOrEmpty()) {
                        val block = result.block!![0]
                        if (block.book_list != null && block.book_list!!.size > 0) {
                            list.add(result)
                        }
                    }
                }

                buildChannelItems(list)
                // The whole response is cached, not the filtered list. onError passes the cached
                // result to buildChannelItems without this filter.
                CacheManager.saveShuCheng(data, channelId)
                // Only the UpdateTabEvent handler passes true.
                if (isChangeKillTime) {
                    Handler().postDelayed({
                        adapter?.notifyDataSetChanged()
                    }, 100)
                }
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                //读取缓存
                val list = CacheManager.getShuChengResp(channelId).result
                if (list == null) {
                    adapter?.apply {
                        replaceData(ArrayList())
                        setEmptyView(LayoutInflater.from(requireActivity()).inflate(R.layout.view_no_data, null))
                    }
                } else {
                    buildChannelItems(list)
                }
            }
        })
    }

    /**
     * Requests page pn of the vip-free list for relId, 10 books per page, and appends the result
     * through showBookList.
     */
    private fun loadVipFreeBooks(pn: Int) {
        activity?.apply {
            (this as BaseActivity).showLoading()
        }
        BookApiClient.getMainInstance().getVipFreeList(relId, pn, 10).subscribe(object : EmptySubscriber<VipFreeResp>() {
            override fun onResult(success: Boolean, result: VipFreeResp?, e: Throwable?) {
                super.onResult(success, result, e)
                view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.apply {
                    finishRefresh()
                    finishLoadMore()
                }
                // pageNum advances here after each response, so it matches the pn that onLoadMore
                // just requested.
                pageNum++
                activity?.apply {
                    (this as BaseActivity).dismissLoading()
                }
            }

            override fun onSuccess(data: VipFreeResp) {
                flagMap.clear()
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).apply {
                    finishRefresh()
                    finishLoadMore()
                }
                // A null result becomes an empty list, which showBookList treats as the last page.
                showBookList(data.result ?: ArrayList())
            }
        })
    }

    //填充item数据
    private fun fillItems(
        books: List<Books.Book>?, moduleName: String, moduleType: Int, typeId: Int,
        isAppend: Boolean = false, extra: String? = null, numType: Int? = 0
    ) {
        // Creates or overwrites one module's book rows. Each module type caps how many books it
        // takes and picks a row type per position, and countMap then gets the batch size for the
        // next change. In build mode the rows are added at the end and startIndexMap stores the
        // start. In append mode each book i overwrites start + i + 1, and an exposure log is
        // posted for the rows replaced.
        if (!isAppend) {
            // items.size - 1 is the row added just before this call. That is the header from
            // addTitleItem, or the type-19 row for types 26 and 27.
            startIndexMap[typeId] = items.size - 1
        }
        // A null numType becomes 0 and is copied to each row's spanSize.
        val spanSize = numType ?: 0
        // dataSize 先作为本次条目数，最后存为该模块的请求数量
        var dataSize = 0
        when(moduleType){
            // Takes every book, with no cap, as full-width type-5 rows numbered by selectedIndex.
            // The next batch asks for 3.
            15 ->{
                for (i in 0 until (books?.size ?: 0)) {
                    val d = ShuChengResultEntity(ShuChengResultEntity.getItemType5())
                    d.selectedIndex = i
                    d.book = books?.get(i)
                    d.columnIndex = typeId
                    d.title = moduleName
                    d.spanSize = spanSize
                    if (extra != null) {
                        d.extra = extra
                    }
                    addOrReplaceItem(d, isAppend, typeId, i)
                }
                dataSize = 3
            }
            // Like type 15 but with showHeader off, and the next batch asks for 10.
            31 -> {
                for (i in 0 until (books?.size ?: 0)) {
                    val d = ShuChengResultEntity(ShuChengResultEntity.getItemType5())
                    d.showHeader = false
                    d.selectedIndex = i
                    d.book = books?.get(i)
                    d.columnIndex = typeId
                    d.title = moduleName
                    d.spanSize = spanSize
                    if (extra != null) {
                        d.extra = extra
                    }
                    addOrReplaceItem(d, isAppend, typeId, i)
                }
                dataSize = 10
            }
            // At most 3 books, each a type-6 row spanning 4 of the 12 columns, so three fill one
            // line. Example: 5 books give 3 rows.
            4 -> {
                dataSize = if ((books?.size ?: 0) > 3) 3 else (books?.size ?: 0)
                indexList.clear()
                for (i in 0 until dataSize) {
                    val d = ShuChengResultEntity(ShuChengResultEntity.getItemType6())
                    d.book = books?.get(i)
                    d.columnIndex = typeId
                    d.title = moduleName
                    d.spanSize = spanSize
                    if (extra != null) {
                        d.extra = extra
                    }
                    addOrReplaceItem(d, isAppend, typeId, i)
                }
                dataSize = 3
            }
            // At most 6 books. The first two are type-8 rows (6 columns) and the rest are type-15
            // rows (3 columns), so 2 + 4 rows fill two lines.
            9 -> {
                dataSize = if ((books?.size ?: 0) > 6) 6 else (books?.size ?: 0)
                indexList.clear()
                for (i in 0 until dataSize) {
                    val d: ShuChengResultEntity = if (i < 2) {
                        ShuChengResultEntity(ShuChengResultEntity.getItemType8())
                    } else {
                        ShuChengResultEntity(ShuChengResultEntity.getItemType15())
                    }
                    d.selectedIndex = -1
                    d.book = books?.get(i)
                    d.columnIndex = typeId
                    d.title = moduleName
                    d.spanSize = spanSize
                    if (extra != null) {
                        d.extra = extra
                    }
                    addOrReplaceItem(d, isAppend, typeId, i)
                }
                dataSize = 6
            }
            // At most 4 books, all type-8 rows at half width, giving two lines of two.
            5 -> {
                (books?.size ?: 0).apply {
                    dataSize = if (this > 4) 4 else this
                }
                indexList.clear()
                for (i in 0 until dataSize) {
                    val d = ShuChengResultEntity(ShuChengResultEntity.getItemType8())
                    d.selectedIndex = i
                    d.book = books?.get(i)
                    d.columnIndex = typeId
                    d.title = moduleName
                    d.spanSize = spanSize
                    if (extra != null) {
                        d.extra = extra
                    }
                    addOrReplaceItem(d, isAppend, typeId, i)
                }
                dataSize = 4
            }
            // At most 4 books. The first is a full-width type-5 row and the other three are type-6
            // rows sharing one line at 4 columns each.
            6 -> {
                (books?.size ?: 0).apply {
                    dataSize = if (this > 4) 4 else this
                }
                indexList.clear()
                for (i in 0 until dataSize) {
                    val d: ShuChengResultEntity = if (i == 0) {
                        ShuChengResultEntity(ShuChengResultEntity.getItemType5())
                    } else {
                        ShuChengResultEntity(ShuChengResultEntity.getItemType6())
                    }
                    d.showDivider = false
                    d.columnIndex = typeId
                    d.title = moduleName
                    d.book = books?.get(i)
                    d.spanSize = spanSize
                    if (extra != null) {
                        d.extra = extra
                    }
                    addOrReplaceItem(d, isAppend, typeId, i)
                }
                dataSize = 4
            }
            // At most 5 books, the first as a full-width type-5 row. The rest are type-15 rows for
            // module 11 (four at 3 columns fill a line) or type-9 rows for module 10 (two lines of
            // two). spanSize is copied only for module 11.
            11, 10 -> {
                (books?.size ?: 0).apply {
                    dataSize = if (this > 5) 5 else this
                }
                // With no books, no rows are added, but countMap still gets 5.
                if (dataSize > 0) {
                    indexList.clear()
                    for (i in 0 until dataSize) {
                        val d: ShuChengResultEntity = if (i == 0) {
                            ShuChengResultEntity(ShuChengResultEntity.getItemType5())
                        } else {
                            if (moduleType == 11) {
                                ShuChengResultEntity(ShuChengResultEntity.getItemType15())
                            } else {
                                ShuChengResultEntity(ShuChengResultEntity.getItemType9())
                            }
                        }
                        d.showDivider = false
                        d.book = books?.get(i)
                        d.columnIndex = typeId
                        d.title = moduleName
                        if (moduleType == 11) {
                            d.spanSize = spanSize
                        }
                        if (extra != null) {
                            d.extra = extra
                        }
                        addOrReplaceItem(d, isAppend, typeId, i)
                    }
                }
                dataSize = 5
            }
            // At most 8 type-15 rows, giving two lines of four.
            7 -> {
                dataSize = if ((books?.size ?: 0) > 8) 8 else (books?.size ?: 0)
                indexList.clear()
                for (i in 0 until dataSize) {
                    val d = ShuChengResultEntity(ShuChengResultEntity.getItemType15())
                    d.book = books?.get(i)
                    d.columnIndex = typeId
                    d.title = moduleName
                    d.spanSize = spanSize
                    if (extra != null) {
                        d.extra = extra
                    }
                    addOrReplaceItem(d, isAppend, typeId, i)
                }
                dataSize = 8
            }
            // Type 8 adds no rows here and only sets the batch size to 8.
            8 -> {
                dataSize = 8
            }
            // Takes every book as a type-15 row, and the next batch asks for 4.
            25 -> {
                for (i in 0 until (books?.size ?: 0)) {
                    val d = ShuChengResultEntity(ShuChengResultEntity.getItemType15())
                    d.selectedIndex = i
                    d.book = books?.get(i)
                    d.columnIndex = typeId
                    d.title = moduleName
                    d.spanSize = spanSize
                    if (extra != null) {
                        d.extra = extra
                    }
                    addOrReplaceItem(d, isAppend, typeId, i)
                }
                dataSize = 4
            }
            // At most 10 books. The first four are type-24 rows at 3 columns (one line), and the
            // rest are half-width type-9 rows. rowIndex holds the module type and selectedIndex
            // the position.
            26 -> {
                dataSize = if ((books?.size ?: 0) > 10) 10 else (books?.size ?: 0)
                if (dataSize > 0) {
                    indexList.clear()
                    for (i in 0 until dataSize) {
                        val d: ShuChengResultEntity = if (i < 4) {
                            ShuChengResultEntity(ShuChengResultEntity.getItemType24())
                        } else {
                            ShuChengResultEntity(ShuChengResultEntity.getItemType9())
                        }
                        d.showDivider = false
                        d.book = books?.get(i)
                        d.columnIndex = typeId
                        d.title = moduleName
                        d.spanSize = spanSize
                        d.rowIndex = moduleType
                        d.selectedIndex = i
                        if (extra != null) {
                            d.extra = extra
                        }
                        if (isAppend) {
                            // The start is looked up through typeIdMap[moduleType], the first
                            // block's type_id stored at build time, not through the typeId
                            // argument. Example: header at 20, type-19 row at 21 and stored
                            // type_id 40 give startIndexMap[40] = 21, so book i replaces index 22
                            // + i.
                            val idx = typeIdMap[moduleType]?.let { startIndexMap[it] }?.plus(i + 1)
                            idx?.apply {
                                indexList.add(this)
                                d.extra = items[this].extra
                                items.removeAt(this)
                                items.add(this, d)
                            }
                            adapter?.notifyDataSetChanged()
                        } else {
                            items.add(d)
                        }
                    }
                }
                dataSize = 10
            }
            // At most 8 half-width type-8 rows, giving four lines of two. Append mode uses the
            // same typeIdMap lookup as type 26.
            27 -> {
                dataSize = if ((books?.size ?: 0) > 8) 8 else (books?.size ?: 0)
                if (dataSize > 0) {
                    indexList.clear()
                    for (i in 0 until dataSize) {
                        val d = ShuChengResultEntity(ShuChengResultEntity.getItemType8())
                        d.showDivider = false
                        d.book = books?.get(i)
                        d.columnIndex = typeId
                        d.title = moduleName
                        d.spanSize = spanSize
                        d.rowIndex = moduleType
                        if (extra != null) {
                            d.extra = extra
                        }
                        if (isAppend) {
                            val idx = typeIdMap[moduleType]?.let { startIndexMap[it] }?.plus(i + 1)
                            idx?.apply {
                                indexList.add(this)
                                d.extra = items[this].extra
                                items.removeAt(this)
                                items.add(this, d)
                            }
                            adapter?.notifyDataSetChanged()
                        } else {
                            items.add(d)
                        }
                    }
                }
                dataSize = 8
            }
        }
        // Stored even when fewer books arrived, so the next loadMoreBooks asks for the module's
        // full batch. Module types not listed above store 0.
        countMap[typeId] = dataSize
        //曝光数据
        if (isAppend) {
            val book_id = StringBuilder()
            for (index in indexList.indices) {

                if (items[indexList[index]].book != null) {
                    book_id.append(items[indexList[index]].book!!.book_id)
                    book_id.append(",")
                }
                if (index == indexList.size - 1) {
                    EventTracker.postPositionLog(
                        3,
                        statisticsId + items[indexList[index]].extra, book_id.substring(0, book_id.length - 1))
                }
            }
        }
    }

    //构建数据源
    private fun buildChannelItems(list: List<ShuChengResult>) {
        // Rebuilds items from scratch, turning each module into one or more rows by its type and
        // adding the footer unless hasRelBlock is set. The list is stored in scView.loaderMap
        // under channelId, which initData checks before loading. After replaceData, exposure of
        // the visible rows is reported 100 ms later.
        flagMap.clear()
        items.clear()
        // An empty list leaves items empty, shows the no-data view and stores nothing in
        // loaderMap.
        if (list.isEmpty()) {
            adapter?.run {
                replaceData(items)
                setEmptyView(LayoutInflater.from(requireContext()).inflate(R.layout.view_no_data, null))
            }
            return
        }
        //缓存
        scView.loaderMap[channelId] = list
        adapter?.resetItems()
        for (i in list.indices) {
            val result = list[i]
            val moduleType = result.type
            val numType = result.num_type
            val moduleName = result.module_name
            val block = result.block //子数据
            val extra = result.statistics_id //上传统计数据的固定值
            // Only an empty block list is skipped. A null block list goes on with typeId 0.
            if (block?.size == 0) {
                continue
            }
            val typeId = block?.get(0)?.type_id ?: 0
            view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.setEnableAutoLoadMore(false)
            when (moduleType) {
                // Types 1, 2, 3, 16, 28, 30 and 18 each become one row carrying the whole block
                // list. The row also holds the statistics id, typeId as columnIndex and the module
                // type as rowIndex.
                1 -> {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.getItemType1())
                    entity.title = moduleName
                    entity.blockList = block
                    entity.extra = extra
                    entity.columnIndex = typeId
                    entity.rowIndex = moduleType
                    items.add(entity)
                }
                2 -> {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.getItemType2())
                    entity.title = moduleName
                    entity.blockList = block
                    entity.extra = extra
                    entity.columnIndex = typeId
                    entity.rowIndex = moduleType
                    items.add(entity)
                }
                3 -> {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.getItemType3())
                    entity.title = moduleName
                    entity.blockList = block
                    entity.extra = extra
                    entity.columnIndex = typeId
                    entity.rowIndex = moduleType
                    items.add(entity)
                }
                // Type 8 gets a header, then one type-13 row holding all blocks. No book rows are
                // built, so countMap is set to 8 directly.
                8 -> {
                    addTitleItem(result, typeId, moduleType)
                    val entity = ShuChengResultEntity(ShuChengResultEntity.getItemType13())
                    entity.title = moduleName
                    entity.blockList = block
                    entity.extra = extra
                    entity.rowIndex = moduleType
                    entity.spanSize = numType
                    items.add(entity)
                    countMap[typeId] = 8
                }
                // Type 12 keeps the whole ShuChengResult on its row and gets no header.
                12 -> {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.getItemType14())
                    entity.result=result
                    entity.title = moduleName
                    entity.blockList = block
                    entity.columnIndex = typeId
                    entity.rowIndex = moduleType
                    entity.extra = extra
                    entity.spanSize = numType
                    items.add(entity)
                }
                // Type 13 gets a header, then one full-width type-16 row per block, each holding
                // its own block.
                13 -> {
                    addTitleItem(result, typeId, moduleType)
                    val list = result.block
                    val size = list?.size ?: 0
                    for (j in 0 until size) {
                        val entity = ShuChengResultEntity(ShuChengResultEntity.getItemType16())
                        entity.title = moduleName
                        entity.block = list?.get(j)
                        entity.extra = extra
                        entity.columnIndex = typeId
                        entity.rowIndex = moduleType
                        items.add(entity)
                    }
                }
                // Type 14 gets a type-12 title row and one type-6 row per book of the first block,
                // with no cap and three per line. It ends with a type-17 row that carries typeId
                // and the module type.
                14 -> {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.getItemType12())
                    entity.title = moduleName
                    items.add(entity)
                    val books = block?.get(0)?.book_list
                    val size = books?.size ?: 0
                    for (j in 0 until size) {
                        val d = ShuChengResultEntity(ShuChengResultEntity.getItemType6())
                        d.book = books?.get(j)
                        d.extra = extra
                        d.title = moduleName
                        d.spanSize = numType
                        items.add(d)
                    }
                    val moreEntity = ShuChengResultEntity(ShuChengResultEntity.getItemType17())
                    moreEntity.columnIndex = typeId
                    moreEntity.extra = extra
                    moreEntity.title = moduleName
                    moreEntity.rowIndex = moduleType
                    items.add(moreEntity)
                }
                16 -> {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.getItemType10())
                    entity.title = moduleName
                    entity.blockList = block
                    entity.extra = extra
                    entity.columnIndex = typeId
                    entity.rowIndex = moduleType
                    items.add(entity)
                }
                // For the book-grid types, addTitleItem adds the header and fillItems builds the
                // rows in build mode. Type 31 also stores rel_id for vip-free paging and turns
                // load-more on. The rel_id!! means its first block must carry a rel_id.
                4, 5, 6, 7, 9, 10, 11, 15, 25, 31 -> {
                    if(moduleType == 31){
                        hasRelBlock = true
                        relId = result.block?.get(0)?.rel_id!!
                        view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.setEnableLoadMore(true)
                    }else{
                        hasRelBlock = false
                        view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.setEnableAutoLoadMore(false)
                    }
                    addTitleItem(result, typeId, moduleType)
                    val books = block?.get(0)?.book_list
                    fillItems(books, moduleName, moduleType, typeId, false, extra, numType)
                }

                28 -> {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.getItemType21())
                    entity.title = moduleName
                    entity.blockList = block
                    entity.extra = extra
                    entity.columnIndex = typeId
                    entity.rowIndex = moduleType
                    items.add(entity)
                }

                // Type 29 gets a header plus one type-22 row holding the blocks.
                29 -> {
                    addTitleItem(result, typeId, moduleType)
                    val entity = ShuChengResultEntity(ShuChengResultEntity.getItemType22())
                    entity.title = moduleName
                    entity.blockList = block
                    entity.extra = extra
                    entity.columnIndex = typeId
                    entity.rowIndex = moduleType
                    items.add(entity)
                }
                30 -> {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.getItemType23())
                    entity.title = moduleName
                    entity.blockList = block
                    entity.extra = extra
                    entity.columnIndex = typeId
                    entity.rowIndex = moduleType
                    items.add(entity)
                }
                // Types 26 and 27 get a header, a type-19 row with all blocks, then the first
                // block's books. typeIdMap keeps that first block's type_id, so ChangeBlockEvent
                // can find these rows after another block is chosen.
                26, 27 -> {
                    addTitleItem(result, typeId, moduleType)
                    val entity = ShuChengResultEntity(ShuChengResultEntity.getItemType19())
                    entity.title = moduleName
                    entity.blockList = block
                    entity.extra = extra
                    entity.rowIndex = moduleType
                    entity.spanSize = numType
                    items.add(entity)
                    typeIdMap[moduleType] = block?.get(0)?.type_id ?: 0
                    //数据
                    val books = block?.get(0)?.book_list
                    fillItems(books, moduleName, moduleType, typeId, false, result.statistics_id, numType)
                }
                18 -> {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.getItemType18())
                    entity.title = moduleName
                    entity.blockList = block
                    entity.extra = extra
                    entity.columnIndex = typeId
                    entity.rowIndex = moduleType
                    items.add(entity)
                }
            }
        }
        // With a type-31 module, the grid ends without a footer because vip-free rows are appended
        // below.
        if(!hasRelBlock){
            addFooter()
        }
        adapter?.replaceData(items)
        Handler().postDelayed({
            view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.let {
                ScrollListenerUtils.getInstance().reportTabExposure(it, items, flagMap, statisticsId)
            }
        }, 100)
    }

    /**
     * Appends one page of vip-free books below the existing rows as full-width type-5 rows with
     * columnIndex 31 and extra set to statisticsId. selectedIndex restarts at 0 on each page. An
     * empty page ends load-more with no more data and adds a bottom-line footer.
     */
    private fun showBookList(list: List<Books.Book>) {
        flagMap.clear()
        if (list.isEmpty()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).apply {
                finishLoadMoreWithNoMoreData()
            }
            val moreView =
                LayoutInflater.from(activity).inflate(R.layout.view_footer_bottomline, null)
            adapter?.addFooterView(moreView)
            adapter?.setEnableLoadMore(false)
            return
        }
        for (i in list.indices) {
            val item = ShuChengResultEntity(ShuChengResultEntity.getItemType5())
            item.showHeader = false
            item.selectedIndex = i
            item.book = list[i]
            item.columnIndex = 31
            item.title = ""
            item.spanSize = 0
            item.extra = statisticsId
            items.add(item)
        }
        adapter?.replaceData(items)
    }

    /**
     * 换一批刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Change(event: ChangeBookEvent) {
        // Handles a module's request for a new batch on the main thread, passing event.typeMode as
        // the module type.
        loadMoreBooks(event.module_name, event.typeId, event.typeMode)
    }

    /**
     * 切换杀时间
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun KillTimeChange(event: ChangeKillTimeWithShuChengEvent) {
        // Reloads the current channel from the server whether or not loaderMap already has it.
        loadChannel(false)
    }

    /**
     * Sets up the 12-column grid, the refresh and load-more callbacks, the back-to-top button and
     * item clicks. It must run before any load result arrives, since the loaders update the
     * adapter only if it exists.
     */
    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = true
        val manager = GridLayoutManager(requireContext(), 12)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = manager
        // The adapter shares the items list, so any change to items reaches the grid once the
        // adapter is notified or given replaceData.
        adapter = ShuChengAdapter(this, items)
        adapter!!.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.mRecyclerView))
        // Column widths per row type: type 6 takes 4, types 15 and 24 take 3, types 8 and 9 take
        // 6, and every other type takes all 12. Example: a type-10 module with 5 books shows one
        // full-width row, then two lines of two.
        adapter?.setSpanSizeLookup { gridLayoutManager: GridLayoutManager, position: Int ->
            when (items[position].itemType) {
                ShuChengResultEntity.getItemType6() -> {
                    return@setSpanSizeLookup 4
                }
                ShuChengResultEntity.getItemType15(), ShuChengResultEntity.getItemType24() -> {
                    return@setSpanSizeLookup 3
                }
                ShuChengResultEntity.getItemType9(), ShuChengResultEntity.getItemType8() -> {
                    return@setSpanSizeLookup 6
                }
                else -> return@setSpanSizeLookup 12
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).apply {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    loadChannel(false)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Requests the page after pageNum. The counter itself is only updated when the
                    // response arrives.
                    loadVipFreeBooks(pageNum +1)
                }
            })
             // Load-more starts off, and buildChannelItems turns it on only when a type-31 module
             // is present.
             setEnableLoadMore(false)
        }

        requireView().findViewById<ImageView>(R.id.mTop).apply {
            setOnClickListener {
                requireView().findViewById<RecyclerView>(R.id.mRecyclerView).smoothScrollToPosition(0)
                XsApp.instance.trackEventWithValue("书城页", "返回顶部")
            }
        }
        // Only rows with a book open the detail page, with statisticsId followed by the row's
        // extra as the source. Two analytics events then record the channel, the module title and
        // the book.
        adapter?.setOnItemClickListener { adapter, _, position ->
            val d = adapter.getItem(position)!! as ShuChengResultEntity
            val bookBean = d.book
            if (bookBean != null) {
                val book = bookBean.book_id
                BookDetailActivity.start(activity!!, book, statisticsId + d.extra)
                XsApp.instance.trackEventWithValue(
                    "书城-频道-栏目各书final 籍点击",
                    "$channelName-${d.title}-${d.book?.book_name}-$book"
                )
                XsApp.instance.trackEventWithValue("书城-频道-各栏目点击", "$channelName-${d.title}")
            }
        }
    }

    /**
     * Registers for EventBus and reads the tab position from arguments, using 0 when it is
     * missing. Channel id, name and statistics id come from scView, and the server is asked only
     * when loaderMap has no modules for that channel. The scroll listener is attached 100 ms
     * later.
     */
    override fun initData() { // 注册订阅者
        EventBus.getDefault().register(this)
        val position = arguments?.getInt("position") ?: 0
        //获取选项卡  当前请求的频道号
        if (scView.mscChannelDataList.isNotEmpty()) {
            channelId = scView.mscChannelDataList[position].channel_id
            channelName = scView.mscChannelDataList[position].channel_name ?: ""
            statisticsId = scView.mscChannelDataList[position].statistics_id
            //当前频道信息是否缓存
            val list = scView.loaderMap[channelId] ?: ArrayList()
            if (list.isEmpty()) {
                loadChannel(false)
            }
            XsApp.instance.trackEventWithValue("书城-频道", channelName)
        }
        //滑动监听
        Handler().postDelayed({
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Every scroll state change marks the parent as scrolling. When the list
                    // settles, the mark is cleared and exposure of the visible rows is reported.
                    scView.setScroller(true)
                    // 0: 停止滑动
                    if (newState == 0) {
                        scView.setScroller(false)
                        //上传曝光
                        ScrollListenerUtils().reportTabExposure(recyclerView, items , flagMap, statisticsId)
                    }
                }

                // The back-to-top button shows once the grid's first visible position is greater
                // than 1, and hides otherwise.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val manager = recyclerView.layoutManager as GridLayoutManager
                    val lastVisibleItemPosition = manager.findFirstVisibleItemPosition()
                    val firstVisibleItemPosition = manager.itemCount
                    if (lastVisibleItemPosition > 1) {
                        requireView().findViewById<ImageView>(R.id.mTop).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.mTop).visibility = View.GONE
                    }
                }
            })
        }, 100)
    }

    /**
     * Pairs with the EventBus registration in initData.
     */
    override fun unregisterBus() {
        super.unregisterBus()
        // 取消注册
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_sex
    }


    override fun onStop() {
        super.onStop()
        scView.onPageStop()
    }

    /**
     * 滚动事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sss(event: SrollUploadEvent) {
        // Forwards scroll events for module types 8 and 12 to the adapter and ignores other types.
        when (event.moduleType) {
            8 -> {
                adapter?.onModule8Scroll()
            }
            12 -> {
                adapter?.onModule12Scroll()
            }
        }
    }

    /**
     * 换一批刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Change(event: ChangeBlockEvent) {
        // Replaces the book rows with the books of the block at event.index, using the entity's
        // rowIndex as the module type and its columnIndex as typeId in append mode. For types 26
        // and 27, typeIdMap gives the start, and one before it is the header. Example: header 20
        // and type-19 row 21 give idx 20. A type-4 or type-11 header then takes the chosen block's
        // type_id, and with no stored start idx falls back to 0.
        val blocks = event.entity.blockList
        val books = blocks?.get(event.index)?.book_list
        fillItems(books,
            event.entity.title ?: "", event.entity.rowIndex,
            event.entity.columnIndex, true, null, event.entity.spanSize)
        val idx = typeIdMap[event.entity.rowIndex]?.let { startIndexMap[it] }?.minus(1) ?: 0
        if(items[idx].itemType == ShuChengResultEntity.getItemType4() || items[idx].itemType ==ShuChengResultEntity.getItemType11()){
            event.entity.blockList?.get(event.index)?.type_id?.let { items[idx].columnIndex = it }
        }
    }

    /**
     * 选项卡更新，加载最后一个频道
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Change(event: UpdateTabEvent) {
        // Drops the cached modules of every channel and loads the last channel of the new list.
        // Passing true adds the delayed extra refresh.
        scView.loaderMap.clear()
        channelId = event.list[event.list.size - 1].channel_id
        loadChannel(true)
    }
}
