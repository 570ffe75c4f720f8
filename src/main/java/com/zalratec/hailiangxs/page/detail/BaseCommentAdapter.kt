/*
 * Abstract RecyclerView adapter for a book detail page's comment and book-recommendation rows,
 * with one inner view holder class for each kind of row: comments with nested replies, title and
 * category headers, book cards, and write-comment and more-comments entries. Holders reach back
 * into the adapter through the onTitleChanged and isWriteEnabled hooks and pass the adapter's type
 * to the like API, the comment dialogs and MoreCommentActivity. Each comment row owns a nested
 * CommentReplyAdapter with its own SectionedList. That list switches between a collapsed view (the
 * first three replies plus an expand footer) and an expanded view. Several click handlers cast
 * context to Activity, so the adapter expects an Activity context.
 */
package com.zalratec.hailiangxs.page.detail

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Base
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.Comment
import com.zalratec.hailiangxs.bean.SubComment
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.page.detail.moreComment.MoreCommentActivity
import com.zalratec.hailiangxs.page.detail.writeComment.ReplyCommentDialog
import com.zalratec.hailiangxs.page.detail.writeComment.WriteCommentDialog
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.SectionedList
import com.zalratec.hailiangxs.utils.ToastUtils2
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader
import kotlinx.android.extensions.LayoutContainer

abstract class BaseCommentAdapter(
    private val context: Context, var type: Int, val recyclerView: RecyclerView
) : RecyclerView.Adapter<BaseCommentAdapter.BaseViewHolder2>() {
    /**
     * Shared inflater; CommentReplyAdapter also uses it to inflate reply rows and their footer.
     */
    protected val inflater: LayoutInflater = LayoutInflater.from(context)
    protected val dataSource = SectionedList()


    /**
     * Hook with an empty default body. ChangeDataViewHolder and CategoryHeaderViewHolder call it
     * with their bound title when the change-data control is tapped.
     */
    open fun onTitleChanged(title:String){

    }

    /**
     * Moves the head of the list to its tail num times, in place. Example: [A,B,C,D] with num 1
     * gives [B,C,D,A]. A size-3 list with num 4 ends the same as num 1. A null or empty list, or
     * num of 0 or less, leaves it unchanged.
     */
    fun rotateList(list: MutableList<Books.Book>?, num: Int) {
        if (list == null || list.size == 0) {
            return
        }
        for (i in 0 until num) {
            val book = list.removeAt(0)
            list.add(book)
        }
    }

    /**
     * Hook read by CommentTitleViewHolder.bind to show or hide the write-comment entry; a subclass
     * that returns false hides all three of its views.
     */
    protected open fun isWriteEnabled(): Boolean {
        return true
    }

    /**
     * Base for every row holder here. bind receives the untyped row item, so each subclass checks
     * or casts the item itself.
     */
    open inner class BaseViewHolder2(override val containerView: View?) : RecyclerView.ViewHolder(
        containerView!!
    ),
        LayoutContainer {

        /**
         * Caches view lookups per holder, so repeated binds of a recycled row do not search the
         * view tree again.
         */
        val viewCache: MutableMap<Int, View> = HashMap()

        /**
         * Returns the cached view or looks it up and caches it. An id missing from the layout
         * returns null and is not cached. The unchecked cast means asking for the wrong T fails
         * with ClassCastException where the result is used, not here.
         */
        fun <T : View> findViewById(resId: Int): T? {
            var view = viewCache[resId]
            if (view == null) {
                view = containerView?.findViewById<View>(resId) ?: return null
                viewCache[resId] = view
            }
            @Suppress("UNCHECKED_CAST")
            return view as T
        }

        open fun bind(item: Any?) {
        }
    }

    inner class EmptyViewHolder(view: View?) : BaseViewHolder2(
        view
    )

    inner class PlaceholderViewHolder(view: View?) : BaseViewHolder2(
        view
    )

    inner class TitleItem(var title: String)

     inner class CommentViewHolder(view: View?) :
        BaseViewHolder2(view), View.OnClickListener {

        private var comment: Comment? = null

        inner class ExpandMarker

        inner class CollapseMarker

        /**
         * Sets up the nested reply list once per holder. bind later casts this adapter back to
         * CommentReplyAdapter, so it must stay that type. Both the like area and the whole row
         * route clicks to onClick.
         */
        init {
            findViewById<RecyclerView>(R.id.mSubCommentsRv)!!.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.mSubCommentsRv)!!.adapter = CommentReplyAdapter()
            findViewById<View>(R.id.vPraseRect)!!.setOnClickListener(this)
            view?.setOnClickListener(this)
        }

        /**
         * Lights the first starCount stars and dims the rest. For example, 3 shows stars 1–3
         * positive and 4–5 negative. Any value of 5 or more lights all five, and 0 or less lights
         * none.
         */
        private fun updateStars(starCount: Int) {
            findViewById<ImageView>(R.id.mCommentStar1Iv)!!.setImageResource(if (starCount > 0) R.drawable.positive_star else R.drawable.negative_star)
            findViewById<ImageView>(R.id.mCommentStar2Iv)!!.setImageResource(if (starCount > 1) R.drawable.positive_star else R.drawable.negative_star)
            findViewById<ImageView>(R.id.mCommentStar3Iv)!!.setImageResource(if (starCount > 2) R.drawable.positive_star else R.drawable.negative_star)
            findViewById<ImageView>(R.id.mCommentStar4Iv)!!.setImageResource(if (starCount > 3) R.drawable.positive_star else R.drawable.negative_star)
            findViewById<ImageView>(R.id.mCommentStar5Iv)!!.setImageResource(if (starCount > 4) R.drawable.positive_star else R.drawable.negative_star)
        }

        override fun bind(item: Any?) {
            if (item !is Comment) return
            //获取评论信息
            val datumById = item
            // True when the holder is bound again to the same comment id, as after the like
            // request calls notifyDataSetChanged. setReplies uses it to keep an expanded reply
            // list open instead of collapsing it.
            val isRebinding = datumById.id == comment?.id
            comment = item

            //评论头像
            ImageLoader.loadCircle(findViewById<ImageView>(R.id.mCommentAvatarIv)!!, datumById.avatar)
            //用户昵称
            findViewById<TextView>(R.id.mCommentUserNameTv)!!.text =
                if (datumById.nickname?.length == 0) {
                    "书友" + datumById.user_id
                } else {
                    // Only a non-null empty nickname falls back to the prefix plus user_id, so
                    // user_id 42 shows "书友42".
                    datumById.nickname
                }
            //评论内容
            findViewById<TextView>(R.id.mCommentContentTv)!!.text = datumById.content
            //评论时间
            findViewById<TextView>(R.id.mCommentTimeTv)!!.text = datumById.create_at
            //用户点赞数量
            findViewById<TextView>(R.id.mCommentUpCountTv)!!.text =
                (datumById.agree_num ?: 0).toString()

            //是否点赞过？
            if (datumById.is_agree != 0) {
                findViewById<ImageView>(R.id.mCommentUpIv)!!.setImageResource(R.drawable.ic_comment_like)
                findViewById<TextView>(R.id.mCommentUpCountTv)!!.setTextColor(
                    ResourcesCompat.getColor(
                        context.resources, R.color.colorPrimary, context.theme
                    )
                )
            } else {
                findViewById<ImageView>(R.id.mCommentUpIv)!!.setImageResource(R.drawable.ic_comment_unlike)
                findViewById<TextView>(R.id.mCommentUpCountTv)!!.setTextColor(
                    ResourcesCompat.getColor(
                        context.resources, R.color.common_h3, context.theme
                    )
                )
            }
            // A null star count shows no lit stars.
            updateStars(datumById.star ?: 0)
            // Hides the nested list when sub is null or empty, but setReplies still runs so the
            // reply adapter drops any replies from a previous binding.
            if ((datumById.sub?.size ?: 0) > 0) {
                findViewById<RecyclerView>(R.id.mSubCommentsRv)!!.visibility = View.VISIBLE
            } else {
                findViewById<RecyclerView>(R.id.mSubCommentsRv)!!.visibility = View.GONE
            }
            val commentReplyAdapter =
                findViewById<RecyclerView>(R.id.mSubCommentsRv)!!.adapter as CommentReplyAdapter
            commentReplyAdapter.setReplies(datumById.sub, isRebinding)
        }

        override fun onClick(v: View?) {
            // Tapping the like area on an already-liked comment (is_agree == 1) does nothing.
            // There is no login check on this path.
            if (v == findViewById<View>(R.id.vPraseRect)) {
                if (comment?.is_agree == 1) {
                    return
                }
                //点赞接口
                BookApiClient.getMainInstance().commentAgree(type, comment?.id ?: 0)
                    .subscribe(object : EmptySubscriber<Base?>() {
                        override fun onSuccess(responseBody: Base?) {
                            // Only a response code of 200 updates the local count and flag. The
                            // whole outer adapter is then redrawn, and the same-id rebind keeps
                            // reply expansion as it was.
                            if (responseBody?.code == 200) {
                                comment?.agree_num = (comment?.agree_num ?: 0) + 1
                                comment?.is_agree = 1
                                notifyDataSetChanged()
                            }
                        }
                    })
            }
            //点击评论楼
            else if (v == itemView) {
                if (!UserManager.isLoggedIn()) {
                    ToastUtils2.showToast("请先登录")
                    LoginActivity.start(context as Activity)
                    return
                }
                //打开回复评论
                comment?.id?.let { commentId ->
                    val replyDialog =
                        ReplyCommentDialog(type, commentId, null, comment?.nickname, context)
                    replyDialog.show()
                }
            }
        }

        inner class CommentReplyAdapter :
            RecyclerView.Adapter<CommentReplyAdapter.ReplyBaseViewHolder>() {
            /**
             * These values are the section keys given to dataHelper and are also compared against
             * the view type in onCreateViewHolder.
             */
            private val ITEM_TYPE = 1
            private val FOOTER_TYPE = 2

            /**
             * Full copy of the current comment's replies; dataHelper holds either all of them or a
             * three-item subList view of this list.
             */
            private val replies: MutableList<SubComment> = ArrayList()
            private val dataHelper = SectionedList()

            /**
             * Replaces the replies, then chooses the layout. Only a rebind of the same comment
             * whose footer currently shows CollapseMarker stays expanded; a new comment, or one
             * that was collapsed, starts collapsed. Example: rebinding a comment with 5 expanded
             * replies keeps all 5 plus the collapse footer.
             */
            fun setReplies(replies: List<SubComment>?, isRebinding: Boolean) {
                this.replies.clear()
                if (replies != null) {
                    this.replies.addAll(replies)
                }
                if (isRebinding && !shouldShowAll()) {
                    showExpanded()
                } else showCollapsed()
                notifyDataSetChanged()
            }

            /**
             * With more than three replies, shows the first three and an ExpandMarker footer; for
             * example, 5 replies give 3 rows and a footer. With three or fewer, shows all of them
             * and removes the footer.
             */
            private fun showCollapsed() {
                if (replies.size > 3) {
                    dataHelper.setItems(ITEM_TYPE, replies.subList(0, 3))
                    dataHelper.setItem(FOOTER_TYPE, ExpandMarker())
                } else {
                    dataHelper.setItems(ITEM_TYPE, replies)
                    dataHelper.clearSection(FOOTER_TYPE)
                }
            }

            /**
             * Shows every reply. The CollapseMarker footer appears only when there are more than
             * three, so lists short enough to never collapse get no toggle.
             */
            private fun showExpanded() {
                dataHelper.setItems(ITEM_TYPE, replies)
                if (replies.size > 3) {
                    dataHelper.setItem(FOOTER_TYPE, CollapseMarker())
                } else {
                    dataHelper.clearSection(FOOTER_TYPE)
                }
            }

            // true unless the footer currently offers to collapse the replies
            private fun shouldShowAll(): Boolean {
                val footer = dataHelper.getSection(FOOTER_TYPE)
                // A null section also counts as "show all", because footer?.get(0) is null and
                // null is not a CollapseMarker.
                return footer?.size == 0 || footer?.get(0) !is CollapseMarker
            }

            override fun onBindViewHolder(
                holder: ReplyBaseViewHolder, position: Int
            ) {
                holder.bind(dataHelper.getItem(position))
            }

            override fun onCreateViewHolder(
                parent: ViewGroup, viewType: Int
            ): ReplyBaseViewHolder {
                // Any view type other than ITEM_TYPE gets the footer layout.
                return if (viewType == ITEM_TYPE) {
                    ReplyItemViewHolder(
                        inflater.inflate(R.layout.item_reply_comment, parent, false)
                    )
                } else {
                    ReplyFooterViewHolder(
                        inflater.inflate(R.layout.item_reply_comment_footer, parent, false)
                    )
                }
            }

            override fun getItemCount(): Int {
                return dataHelper.itemCount
            }

            override fun getItemViewType(position: Int): Int {
                return dataHelper.getType(position)
            }

            open inner class ReplyBaseViewHolder(override val containerView: View?) :
                RecyclerView.ViewHolder(containerView!!), LayoutContainer {

                open fun bind(item: Any?) {}
            }

            internal inner class ReplyItemViewHolder(view: View?) :
                ReplyBaseViewHolder(view), View.OnClickListener {
                private var reply: SubComment? = null

                /**
                 * Builds "nickname回复be_nickname：content", leaving out the "回复…" part when
                 * be_nickname is empty, then colours the nickname and target name.
                 */
                override fun bind(item: Any?) {
                    if (item !is SubComment) return
                    reply = item
                    // 创建一个 SpannableString对象
                    val replyString = StringBuilder().append(item.nickname)
                        .append(if (TextUtils.isEmpty(item.be_nickname)) "" else ("回复" + item.be_nickname)).append('：')
                        .append(item.content).toString()
                    val ss = SpannableString(replyString)
                    try {
                        val blueSpan = ForegroundColorSpan(
                            ResourcesCompat.getColor(
                                context.resources, R.color.common_h3, context.theme
                            )
                        )
                        val redSpan = ForegroundColorSpan(
                            ResourcesCompat.getColor(
                                context.resources, R.color.common_h3, context.theme
                            )
                        )

                        // The nickname span covers 0 until its length. The target name starts
                        // after the nickname and the two characters of "回复". Example: nickname
                        // "Ann" (3) and be_nickname "Bo" (2) give a span from 3 to 3 on the
                        // nickname and from 5 to 7 on the target.
                        val length = item.nickname?.length ?: 0
                        if (length > 0) {
                            ss.setSpan(blueSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        val replyLength = item.be_nickname?.length ?: 0
                        if (replyLength > 0) {
                            ss.setSpan(
                                redSpan, length + 2,
                                length + 2 + replyLength,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    } catch (e: Exception) {

                    }
                    // 设置到 TextView
                    (itemView as TextView?)?.text = ss
                }

                override fun onClick(v: View?) {
                    // Replying needs a logged-in user; otherwise a toast is shown and the login
                    // screen opened.
                    if (!UserManager.isLoggedIn()) {
                        ToastUtils2.showToast("请先登录")
                        LoginActivity.start(context as Activity)
                        return
                    }
                    val reply = reply
                    if (reply != null) {
                        // Replies to a reply go under the parent comment's id and target the
                        // reply's author by user_id and nickname.
                        val replyDialog = ReplyCommentDialog(
                            type,
                            this@CommentViewHolder.comment?.id,
                            reply.user_id,
                            reply.nickname,
                            context
                        )
                        replyDialog.show()
                    }

                }

                init {
                    view?.setOnClickListener(this)
                }
            }


            internal inner class ReplyFooterViewHolder(var footerView: View?) :
                ReplyBaseViewHolder(footerView), View.OnClickListener {
                /**
                 * Remembers which marker this footer was bound to, so a tap knows which way to
                 * toggle.
                 */
                private var toggleState: Any? = null

                override fun bind(item: Any?) {
                    toggleState = item
                    (footerView as TextView?)?.text =
                        if (item is ExpandMarker) "展开剩余回复" else "折叠回复"
                }

                /**
                 * Flips between expanded and collapsed. notifyDataSetChanged here redraws only the
                 * enclosing CommentReplyAdapter, not the outer list.
                 */
                override fun onClick(v: View?) {
                    if (toggleState is ExpandMarker) {
                        showExpanded()
                    } else {
                        showCollapsed()
                    }
                    notifyDataSetChanged()
                }

                init {
                    footerView?.setOnClickListener(this)
                }
            }

        }
    }

     inner class ChangeDataViewHolder(view: View?) : BaseViewHolder2(
        view
    ) {

        /**
         * Set by bind. The click handler reads its title with !!, so a tap before a TitleItem has
         * been bound throws.
         */
        var category: TitleItem? =null


        init {
            // Spins the icon and hands the bound title to onTitleChanged; the lookup uses ?. so a
            // layout without vChangeData gets no listener.
            findViewById<View>(R.id.vChangeData)?.setOnClickListener { v: View ->
                AppInfo.startRotateAnimation(findViewById<ImageView>(R.id.ivChangeData))
                onTitleChanged(category?.title!!)
            }
        }

        override fun bind(item: Any?) {
            category = item as TitleItem?

        }
    }

     /**
      * This holder's type defaults to 0 and hides the adapter's type inside the holder. onClick
      * compares it, not the adapter's value, with the TYPE_ constants.
      */
     inner class BookViewHolder(itemView: View, val type: Int=0) :
        BaseViewHolder2(itemView),
        View.OnClickListener {

        var book: Books.Book? = null

        override fun bind(item: Any?) {
            if (item == null) return
            // Any non-null item must be a Books.Book or the cast throws.
            book = item as Books.Book
            ImageLoader.loadBookCover(
                findViewById<ImageView>(R.id.iv_short_icon), book?.book_cover
            )
            findViewById<TextView>(R.id.tv_short_book_name)!!.text = book?.book_name
            findViewById<TextView>(R.id.tv_short_author)!!.text = book?.author_name
            AppInfo.setBookTagImage(
                findViewById<ImageView>(R.id.img_tag_free)!!,
                book?.pay_type
            )
        }

        /**
         * Picks the position string sent to the detail page by holder type. TYPE_HOT_BOOK logs two
         * events and uses headerPosition, TYPE_SUB_COMMENT_BAR logs one and uses bannerPosition,
         * and any other type sends "".
         */
        override fun onClick(v: View) {
            val position: String =
                if (type == TYPE_HOT_BOOK) {
                    XsApp.getInstance().trackEventWithValue("书籍详情页", "大家都在看点击")
                    val headerPosition = ScrollListenerUtils.headerPosition
                    // Only category_category 1 maps to "男生"; null or any other value maps to "女生".
                    val gender = if (book?.category_category == 1) "男生" else "女生"
                    XsApp.getInstance().trackEventWithValue(
                        gender + "-女生-大家都在看书籍",
                        "${book?.book_name}-${book?.book_id}"
                    )
                    headerPosition
                } else if (type == TYPE_SUB_COMMENT_BAR) {
                    XsApp.getInstance().trackEventWithValue("书籍详情页", "猜你喜欢点击")
                    ScrollListenerUtils.bannerPosition
                } else {
                    ""
                }
            // A missing book or book_id opens the detail page with id 0.
            BookDetailActivity.start(context as Activity, book?.book_id ?:0, position)
        }

        init {
            itemView.setOnClickListener(this)
        }
    }


    inner class CommentTitleViewHolder(view: View?) : BaseViewHolder2(
        view
    ) {
        init {
            // Without login this opens the login screen directly, with no toast, unlike the footer
            // and reply handlers.
            findViewById<View>(R.id.mWriteCommentStubView)!!.setOnClickListener { v ->
                if (!UserManager.isLoggedIn()) {
                    LoginActivity.start(context as Activity)
                    return@setOnClickListener
                }
                WriteCommentDialog(type, context).show()
            }
        }

        override fun bind(item: Any?) {

            if (item !is BaseCommentAdapter.TitleItem) return
            findViewById<TextView>(R.id.mCommentTitleNameTv)!!.text = item.title

            // The three write-comment views are always shown or hidden together.
            if(isWriteEnabled()){
                findViewById<ImageView>(R.id.mWriteCommentIv)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.mWriteCommentTv)!!.visibility = View.VISIBLE
                findViewById<View>(R.id.mWriteCommentStubView)!!.visibility = View.VISIBLE
            }else{
                findViewById<ImageView>(R.id.mWriteCommentIv)!!.visibility = View.GONE
                findViewById<TextView>(R.id.mWriteCommentTv)!!.visibility = View.GONE
                findViewById<View>(R.id.mWriteCommentStubView)!!.visibility = View.GONE
            }
        }
    }
    inner class WriteCommentHeaderViewHolder(view: View?) : BaseViewHolder2(
        view
    ) {
        init {
            // Same login check and dialog as the write entry on CommentTitleViewHolder; this
            // header's bind only sets the title and never hides the entry.
            findViewById<View>(R.id.mWriteCommentStubView)!!.setOnClickListener { v ->
                if (!UserManager.isLoggedIn()) {
                    LoginActivity.start(context as Activity)
                    return@setOnClickListener
                }
                WriteCommentDialog(type, context).show()
            }
        }

        override fun bind(item: Any?) {

            if (item !is BaseCommentAdapter.TitleItem) return

            findViewById<TextView>(R.id.mCommentTitleNameTv)!!.text = item.title
        }
    }

    inner class WriteCommentHeaderStub

    inner class MoreCommentsStub

    inner class WriteCommentFooterViewHolder(itemView: View) : BaseViewHolder2(itemView),
        View.OnClickListener{

        /**
         * Shows a toast and the login screen when logged out; otherwise opens the write dialog for
         * the adapter's type.
         */
        override fun onClick(v: View?) {
            if (!UserManager.isLoggedIn()) {
                ToastUtils2.showToast("请先登录")
                LoginActivity.start(context as Activity)
                return
            }
            val writeCommentDialog = WriteCommentDialog(type ,context)
            writeCommentDialog.show()
        }

        init {
            itemView.setOnClickListener(this)
        }

    }
    inner class MoreCommentsViewHolder(itemView: View) : BaseViewHolder2(itemView),
        View.OnClickListener {

        /**
         * Opens the full comment list for the adapter's type, with no login check.
         */
        override fun onClick(v: View?) {
            MoreCommentActivity.start(context as Activity, type)
        }

        init {
            itemView.setOnClickListener(this)
        }

    }

     /**
      * type here is the holder's own value and picks the header icon; it hides the adapter's type
      * inside the holder.
      */
     inner class CategoryHeaderViewHolder(view: View?, val type: Int) :
        BaseViewHolder2(view) {

        var category: TitleItem? = null

        init {
            // Under bookDetailTemplate "2" no click listener is set, so tapping never calls
            // onTitleChanged. The handler reads category with !!, so it relies on bind having run
            // first.
            if (AppInfo.bookDetailTemplate != "2") {
                findViewById<View>(R.id.vChangeData)?.setOnClickListener { v: View ->
                    AppInfo.startRotateAnimation(findViewById<ImageView>(R.id.ivChangeData))
                onTitleChanged(category?.title!!)
                }
            }
        }

        override fun bind(item: Any?) {
            if (item == null) {
                return
            }
            category = item as TitleItem

            // The title "未知" is shown as "好书推荐"; a null title is compared as "" and shown as null.
            if ((category?.title?:"")=="未知") {
                findViewById<TextView>(R.id.ct_cate)!!.text ="好书推荐"
            } else {
                findViewById<TextView>(R.id.ct_cate)!!.text = category?.title
            }
            // Icons are set only when the template is not "2". Only TYPE_COMMENT and
            // TYPE_CHANGE_DATA get an icon; other types keep whatever drawable the view already
            // had.
            if (AppInfo.bookDetailTemplate != "2") {
                if (type==TYPE_COMMENT) {
                    val drawable: Drawable? = ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_all_look
                    )
                    // setCompoundDrawables draws each drawable at its own bounds, so without
                    // setBounds the icon would have zero size.
                    drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                    findViewById<TextView>(R.id.ct_cate)!!.setCompoundDrawables(drawable, null, null, null)
                } else if (type == TYPE_CHANGE_DATA ){
                    val drawable: Drawable? = ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_guess_like
                    )
                    drawable?.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight())
                    findViewById<TextView>(R.id.ct_cate)!!.setCompoundDrawables(drawable, null, null, null)
                }
            }
        }

    }

    companion object {
        /**
         * Row-kind ids; several are also passed to holders as their own type, such as
         * TYPE_HOT_BOOK and TYPE_SUB_COMMENT_BAR for BookViewHolder and TYPE_COMMENT and
         * TYPE_CHANGE_DATA for CategoryHeaderViewHolder.
         */
        val TYPE_COMMENT_TITLE: Int = 1

        val TYPE_WRITE_COMMENT: Int = 2

        val TYPE_COMMENT: Int = 3

        val TYPE_SUB_COMMENT_BAR: Int = 4

        val TYPE_MORE_COMMENTS: Int = 5

        val TYPE_CHANGE_DATA: Int = 6

        val TYPE_HOT_BOOK: Int = 7

        val TYPE_ALL_LOOK: Int = 8
        val TYPE_GUESS_LIKE: Int = 9
        val TYPE_BOOK: Int = 10

        val TYPE_BOOK_FOOTER: Int = 11
        val TYPE_FOOTER: Int = 12

        val TYPE_WRITE_FOOTER: Int = 13
        val TYPE_REPLY: Int = 14
        val TYPE_CATEGORY_HEADER: Int = 15

        /**
         * Mutable companion state shared by every adapter instance; it starts at 3, the same value
         * as TYPE_COMMENT.
         */
        var currentType = 3
    }

}
