/*
 * Records which list items a user has seen by turning the visible range of a RecyclerView into
 * EventTracker.postPositionLog calls. A bind method replaces the view's scroll listeners with one
 * that, each time scrolling settles, asks the layout manager for the first and last visible
 * adapter positions and hands that range to a report method. The caller-owned allMap carries state
 * across calls: an entry is added for every position or book id first seen, so later scrolls over
 * the same items post nothing for them. Tab lists also batch book ids by section key and fire
 * EventBus events for some row kinds.
 */
package com.zalratec.hailiangxs.utils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zalratec.hailiangxs.bean.BlockBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.SrollUploadEvent
import com.zalratec.hailiangxs.page.main.FeedItem
import com.zalratec.hailiangxs.page.main.shucheng.ShuChengItemEntity
import org.greenrobot.eventbus.EventBus

/**
 * Holds no state of its own; the deduplication state lives in the maps callers pass in.
 */
class ScrollListenerUtils {
    companion object {
        /**
         * These strings are passed as the position argument; recommendPosition switches
         * bindScrollListener to the book-id path, and recommendPosition and normalPosition are the
         * two codes that path posts under.
         */
        val recommendPosition = "10001"
        val normalPosition = "10002"
        val fixedPosition = "10004"
        val bannerPosition = "50001"
        val headerPosition = "50002"
        val sectionPosition = "60001"
        val blockPosition = "60002"
        val listPosition = "60003"
        val gridPosition = "60004"
        val footerPosition = "60005"
        val emptyPosition = "60006"

        private var instance: ScrollListenerUtils? = null
        /**
         * The object is created on the first call and the same one is returned on every later
         * call.
         */
        fun getInstance() = instance ?: ScrollListenerUtils().also { this.instance = it }
    }

    /** 取各列首个可见位置的最小值和末个可见位置的最大值 */
    private fun mergeBounds(
        firstBounds: IntArray,
        secondBounds: IntArray
    ): IntArray {
        // Both arrays must hold at least one entry, since index 0 seeds each scan; for two columns
        // with firstBounds [4, 3] and secondBounds [9, 10] the result is [3, 10].
        val minBound = firstBounds[0].let {
            var result = it
            firstBounds.forEach { bound ->
                if (result > bound) result = bound
            }
            result
        }

        val maxBound = secondBounds[0].let {
            var result = it
            secondBounds.forEach { bound ->
                if (result < bound) result = bound
            }
            result
        }
        return intArrayOf(minBound, maxBound)
    }

    private fun findStaggeredBounds(layoutManager: StaggeredGridLayoutManager): IntArray {
        // One slot per column, because the staggered layout reports first and last visible
        // positions separately for each span.
        val firstBounds = IntArray(layoutManager.spanCount)
        val secondBounds = IntArray(layoutManager.spanCount)
        layoutManager.findFirstVisibleItemPositions(firstBounds)
        layoutManager.findLastVisibleItemPositions(secondBounds)
        return mergeBounds(firstBounds, secondBounds)
    }

    /**
     * Returns [first, last] adapter positions; when nothing is visible RecyclerView gives -1 for
     * both, and the bounds checks in the report methods then add no item.
     */
    fun findGridBounds(layoutManager: GridLayoutManager): IntArray {

        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition =
            layoutManager.findLastVisibleItemPosition()

        return intArrayOf(firstVisibleItemPosition, lastVisibleItemPosition)
    }

    /**
     * Same pair as findGridBounds, read from a linear layout manager.
     */
    fun findLinearBounds(layoutManager: LinearLayoutManager): IntArray {
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition =
            layoutManager.findLastVisibleItemPosition()
        return intArrayOf(firstVisibleItemPosition, lastVisibleItemPosition)
    }

    /**
     * Joins one field of each book with commas, chosen by type as "book_id", "category_name" or
     * "book_name"; any other type adds an empty entry per book.
     */
    fun buildIdList(list: List<Books.Book>, type: String): String {
        // The early return also keeps the substring below from getting a negative end index.
        if (list.isEmpty()) return ""
        val ids = StringBuilder()
        for (i in 0 until list.size) {
            ids.append(
                when (type) {
                    "book_id" ->
                        list[i].book_id.toString()
                    "category_name" ->
                        list[i].category_name
                    "book_name" ->
                        list[i].book_name
                    else -> ""
                }
            ).append(",")
        }
        // Drops the trailing comma: for ids 5 and 7 the builder holds "5,7," and the result is
        // "5,7".
        return ids.toString()
            .substring(0, ids.toString().length - 1)
    }
    /**
     * @des 滚动监听
     */
    fun bindScrollListener(
        recyclerView: RecyclerView,
        dataList: List<Books.Book>,
        allMap: HashMap<Int, Int>,
        position: String
    ) {
        // Removes all listeners added with addOnScrollListener, not only one added here, so
        // repeated binds leave a single listener from this method.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                // Exposure is computed only when scrolling stops, not on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Stays [0, 0] if the layout manager matches none of the branches, so position
                    // 0 is then treated as the visible range.
                    var range = IntArray(2)
                    when (val mLayoutManager = view.getLayoutManager()) {
                        is LinearLayoutManager -> {
                            range = findLinearBounds(mLayoutManager)
                        }
                        is GridLayoutManager -> {
                            range = findGridBounds(mLayoutManager)
                        }
                        is StaggeredGridLayoutManager -> {
                            range = findStaggeredBounds(mLayoutManager)
                        }
                    }

                    // The recommend path dedupes by book id and splits books into two posts; every
                    // other position dedupes by adapter position.
                    if (position == recommendPosition) {
                        reportRecommendExposure(range, dataList, allMap, position)
                    } else {
                        reportRangeExposure(range, dataList, allMap, position)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }


        })
        // Reports what is already on screen at bind time, before any scroll; the cast requires the
        // recommend list to use a GridLayoutManager.
        if (position == recommendPosition) {
            val mLayoutManager: GridLayoutManager = recyclerView.getLayoutManager() as GridLayoutManager
            reportRecommendExposure(findGridBounds(mLayoutManager), dataList, allMap, position)
        }
    }

    /**
     * Same listener setup as bindScrollListener but for mixed feed or tab rows, and with no report
     * at bind time, so the first exposure is posted only after the first scroll settles.
     */
    fun bindTabScrollListener(
        recyclerView: RecyclerView,
        dataList: List<Any>,
        allMap: HashMap<Int, Int>,
        tabPosition: String
    ) {
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportTabExposure(view, dataList, allMap, tabPosition)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

    }

    /**
     * allMap here is keyed by adapter position; a position is marked even when it lies outside
     * dataList, so it is not checked again.
     */
    fun reportRangeExposure(
        array: IntArray, dataList: List<Books.Book>, allMap: HashMap<Int, Int>, position: String
    ) {
        val list = ArrayList<Books.Book>()
        var isCanReport = false
        // A reversed range, first greater than last, skips the loop and posts nothing.
        for (i in array[0]..array[1]) {
            if (!allMap.containsKey(i)) {
                allMap[i] = i
                isCanReport = true
                if (dataList.size > i && i >= 0) {
                    list.add(dataList[i])
                }
            }
            // Fires at most once per call, on the last position, with every book newly seen in the
            // range; with range [2, 5] and positions 2 and 3 already in allMap, only the ids of
            // items 4 and 5 are posted.
            if (isCanReport && i == array[1] && list.isNotEmpty()) {
                val ids = buildIdList(list, "book_id")
                val names = buildIdList(list, "book_name")
                EventTracker.postPositionLog(3, position, ids)
            }
        }
    }

    /** allMap 以 book_id 去重，推荐书和普通书分开上报 */
    fun reportRecommendExposure(
        array: IntArray, dataList: List<Books.Book>, allMap: HashMap<Int, Int>, position: String
    ) {
        // For range [0, 3] where item 1 is recommended and item 3 has book_id 0, item 1 goes to
        // the recommend post, items 0 and 2 to the normal post, and item 3 is marked in allMap but
        // posted in neither.
        val topBooks = ArrayList<Books.Book>()
        val normalBooks = ArrayList<Books.Book>()
        for (i in array[0]..array[1]) {
            // The map stores the position as value but only the key is checked, so a book
            // appearing at two positions is reported once.
            if (i >= 0 && dataList.size > i && !allMap.containsKey(dataList[i].book_id)) {
                allMap[dataList[i].book_id] = i
                if (dataList[i].is_recommend() == 1) {
                    topBooks.add(dataList[i])
                } else if (dataList[i].book_id > 0) {
                    normalBooks.add(dataList[i])
                }
            }
        }

        // The caller's position is not used for these posts; each list goes under its own fixed
        // code.
        if (topBooks.isNotEmpty()) {
            val ids = buildIdList(topBooks, "book_id")
            EventTracker.postPositionLog(
                3,
                recommendPosition,
                ids
            )
        }
        if (normalBooks.isNotEmpty()) {
            val ids = buildIdList(normalBooks, "book_id")
            EventTracker.postPositionLog(
                3,
                normalPosition,
                ids
            )
        }

    }

    fun reportTabExposure(
        recyclerView: RecyclerView, dataList: List<Any>, allMap: HashMap<Int, Int>, tabPosition: String
    ) {
        val list = ArrayList<Books.Book>()

        // No matching layout manager gives [0, 0], so only position 0 is examined.
        val array: IntArray = when (val mLayoutManager = recyclerView.getLayoutManager()) {
            is LinearLayoutManager -> {
                findLinearBounds(mLayoutManager)
            }
            is GridLayoutManager -> {
                findGridBounds(mLayoutManager)
            }
            is StaggeredGridLayoutManager -> {
                findStaggeredBounds(mLayoutManager)
            }
            else -> {
                IntArray(2)
            }
        }
        // 当前区块的 extra，书籍 id 按区块分批上报
        var key = ""
        val builder = StringBuilder()
        // allMap is keyed by position as in reportRangeExposure; items already in it are skipped
        // entirely, including their row-specific posts and events.
        for (i in array[0]..array[1]) {
            if (!allMap.containsKey(i)) {
                allMap[i] = i
                if (dataList.size > i && i >= 0) {
                    val item = dataList[i]

                    if (item is FeedItem) {
                        item.book?.let { list.add(it) }
                        // Feed books build up in one list across the range and are posted together
                        // after the visible range has been scanned.
                    }

                    if (item is ShuChengItemEntity) {
                        // A row with a book only joins the id batch; the rowIndex branches below
                        // run only for rows without one.
                        val book = item.book
                        if (book != null) {
                            // The key is taken from the first book of a new batch; while the
                            // buffer already holds ids, a book row with a different extra is
                            // handled by the flush below instead.
                            if (builder.isEmpty()) key = item.extra
                        } else if (item.rowIndex == 8) {
                            // Rows 8 and 12 post an event carrying their rowIndex on the default
                            // EventBus instead of a position log.
                            EventBus.getDefault().post(SrollUploadEvent(item.rowIndex))
                        } else if (item.rowIndex == 12) {
                            EventBus.getDefault().post(SrollUploadEvent(item.rowIndex))
                        } else if (item.rowIndex == 1 || item.rowIndex == 2) {
                            // Rows whose loaded flag is set post nothing here.
                            if (!item.loaded) {
                                EventTracker.postPositionLog(
                                    9,
                                    tabPosition + item.extra
                                )
                            }
                        } else if (item.rowIndex == 3 || item.rowIndex == 30) {
                            if (!item.loaded) {
                                // A null block list yields an empty id string; type ids are joined
                                // with commas, so type ids 4 and 9 give "4,9".
                                val blockList =
                                    item.blockList ?: ArrayList<BlockBean>()
                                var blockIds = ""
                                for (i in blockList) {
                                    blockIds += "${i.getType_id()},"
                                }
                                if (blockIds.isNotEmpty()) {
                                    blockIds = blockIds.substring(
                                        0,
                                        blockIds.length - 1
                                    )
                                }
                                EventTracker.postPositionLog(
                                    9,
                                    tabPosition + item.extra,
                                    listId = blockIds
                                )
                            }
                        } else if (item.rowIndex == 28 || item.rowIndex == 29) {
                            if (!item.loaded) {
                                // Only the first block's book list is used; its book ids are
                                // joined the same way and posted as the third argument rather than
                                // as listId.
                                val blockList = item.blockList?.firstOrNull()?.getBook_list() ?: ArrayList<Books.Book>()
                                var blockIds = ""
                                for (i in blockList) {
                                    blockIds += "${i.book_id},"
                                }
                                if (blockIds.isNotEmpty()) {
                                    blockIds = blockIds.substring(
                                        0,
                                        blockIds.length - 1
                                    )
                                }
                                EventTracker.postPositionLog(
                                    3,
                                    tabPosition + item.extra,
                                    blockIds
                                )
                            }
                        } else if (item.rowIndex == 13 && !item.loaded) {
                            // Row 13 posts a single block's type id as listId.
                            val bookId: BlockBean? = item.block
                            EventTracker.postPositionLog(
                                9,
                                tabPosition + item.extra,
                                listId = bookId?.getType_id().toString()
                            )
                        }

                        // Flushes when the section key changes: with books 1 and 2 under extra "x"
                        // then book 3 under "y", "1,2" is posted under tabPosition + "x", the key
                        // becomes "y" and the buffer restarts with "3,". A row without a book but
                        // with a new extra also triggers this flush and moves the key.
                        if (key != item.extra && builder.isNotEmpty()) {
                            val ids = builder.substring(0, builder.length - 1)
                            EventTracker.postPositionLog(3, tabPosition + key, ids)
                            key = item.extra
                            builder.setLength(0)
                        }
                        // Appended after the flush check so the book lands in the batch of its own
                        // section.
                        if (book != null) {
                            builder.append(book.book_id).append(",")
                        }
                    }
                }
            }
        }
        // Feed books go out in one post under tabPosition with no section suffix.
        if (list.isNotEmpty()) {
            val ids = buildIdList(list, "book_id")
            val names = buildIdList(list, "book_name")
            EventTracker.postPositionLog(
                3,
                tabPosition,
                ids
            )
        }
        // After the range is scanned, whatever remains in the buffer is flushed under its key.
        if (builder.isNotEmpty()) {
            // Continuing the example above, "3" is posted here under tabPosition + "y".
            val ids = builder.substring(0, builder.length - 1)
            EventTracker.postPositionLog(3, tabPosition + key, ids)
        }
    }

}
