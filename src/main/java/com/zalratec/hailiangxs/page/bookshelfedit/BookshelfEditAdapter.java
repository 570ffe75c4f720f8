/*
 * RecyclerView adapter for a bookshelf edit screen: it shows a list of books, lets each row toggle
 * membership in a selection set, and deletes the selected books through the server. The adapter
 * keeps its own copy of the displayed list and a separate selection list. Row clicks, selectAll
 * and clearSelection change the selection, and a SelectionListener is told the new count after row
 * clicks and after a successful delete. After that delete the displayed list is rebuilt from the
 * app-wide book list, so the two stay in step. The context must be a BaseActivity, because delete
 * casts it to show and hide loading and to finish the screen.
 */
package com.zalratec.hailiangxs.page.bookshelfedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.hailiangxs.BaseActivity;
import com.zalratec.hailiangxs.R;
import com.zalratec.hailiangxs.XsApp;
import com.zalratec.hailiangxs.api.BookApiClient;
import com.zalratec.hailiangxs.bean.BaseBean;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.manager.CacheManager;
import com.zalratec.hailiangxs.manager.EventPoster;
import com.zalratec.hailiangxs.rxjava.EmptySubscriber;
import com.zalratec.hailiangxs.utils.EventTracker;
import com.zalratec.hailiangxs.utils.AppInfo;
import com.zalratec.hailiangxs.utils.ScrollListenerUtils;
import com.zalratec.hailiangxs.utils.ToastUtils2;
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BookshelfEditAdapter extends RecyclerView.Adapter<BookshelfEditAdapter.BaseBookViewHolder> {

    /**
     * Displayed books; setBooks and a successful delete replace the contents of this list, never
     * the reference.
     */
    private List<Books.Book> books = new ArrayList<>();
    /**
     * Selected books, checked with contains and remove, so the equality of Books.Book decides what
     * counts as selected.
     */
    private final List<Books.Book> selectedBooks = new ArrayList<>();
    private Context context;
    private SelectionListener listener;

    public BookshelfEditAdapter(Context ctx) {
        context = ctx;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }


    /**
     * Expects at least one selected book: with none, lastIndexOf returns -1 and the replace call
     * throws after loading has already been shown.
     */
    public void delete() {
        ((BaseActivity) context).showLoading();
        StringBuilder ids = new StringBuilder("[");
        StringBuilder type = new StringBuilder();
        StringBuilder bookname = new StringBuilder();
        for (Books.Book book : selectedBooks) {
            ids.append(book.book_id).append(",");
            type.append(book.book_id).append(",");
            bookname.append(book.category_name).append(",");
            XsApp.getInstance().trackEventWithValue("书架-移除书架书籍排行", book.book_name + book.book_id);
        }
        // For selected ids 12 and 34 the builder holds "[12,34," and becomes "[12,34]" once the
        // last comma is swapped for the bracket.
        ids.replace(ids.lastIndexOf(","), ids.length(), "]");
        String ids_string = ids.toString();
        // Drops the trailing comma, giving "12,34" for the same example; the category names are
        // trimmed the same way below.
        String typeStr = type.toString().substring(0, type.toString().length() - 1);
        String bookname_str = bookname.toString().substring(0, bookname.toString().length() - 1);
        //上报
        EventTracker.Companion.postPositionLog(
                6,
                ScrollListenerUtils.Companion.getFixedPosition(),
                bookname_str,
                typeStr

        );
        // The shelf lists are edited only after this request answers with a success code.
        BookApiClient.getMainInstance().delShelf(ids_string).subscribe(new EmptySubscriber<BaseBean>() {
            @Override
            public void onResult(boolean isSuccess, BaseBean result, Throwable error) {
                // Loading is hidden here rather than in onSuccess, so it is also hidden when the
                // response is not a success code.
                super.onResult(isSuccess, result, error);
                ((BaseActivity) context).dismissLoading();
            }

            @Override
            public void onSuccess(BaseBean bean) {
                super.onSuccess(bean);
                if (AppInfo.INSTANCE.isSuccessCode(bean.code)) {
                    // Removes the selected books from the app-wide list first, then copies that
                    // list back, so the screen shows exactly what remains.
                    XsApp.getInstance().getBooks().removeAll(selectedBooks);
                    selectedBooks.clear();
                    books.clear();
                    books.addAll(XsApp.getInstance().getBooks());
                    notifyDataSetChanged();
                    if (listener != null) {
                        // The selection was just cleared, so the listener always receives 0 here.
                        listener.onSelectionChanged(selectedBooks.size());
                    }
                    // When no book is left, the cached shelf is cleared and the edit screen
                    // closes.
                    if (books.size() == 0) {
                        CacheManager.clearShuJiaBooks();
                        ((BaseActivity) context).finish();
                    }
                    // Posted on every successful delete, whether or not the screen closed.
                    EventPoster.postUpdateShuJia();
                } else {
                    ToastUtils2.showToast(bean.message);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Returns true for an empty list because the loop never runs; otherwise every displayed book
     * must be in the selection.
     */
    public boolean isAllSelected() {
        for (int i = 0; i <= books.size() - 1; i++) {
            if (!selectedBooks.contains(books.get(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * Does not call the SelectionListener; callers that need the count read getSelectedCount.
     */
    public void selectAll() {
        selectedBooks.clear();
        selectedBooks.addAll(books);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setBooks(List<Books.Book> books) {
        resetSelection();
        this.books.clear();
        if (books != null) {
            this.books.addAll(books);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedBooks.clear();
        notifyDataSetChanged();
    }


    public int getSelectedCount() {
        return selectedBooks.size();
    }

    /**
     * Clears without redrawing, unlike clearSelection; setBooks redraws afterwards.
     */
    protected void resetSelection() {
        selectedBooks.clear();
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public void onBindViewHolder(BaseBookViewHolder viewHolder, int position) {
        viewHolder.bind(books.get(position));
    }

    @Override
    public BaseBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not read.
        return new BookViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shujia, parent, false));
    }


    class BookViewHolder extends BaseBookViewHolder {
        private ImageView coverView;
        private ImageView freeTagView;
        private ImageView selectedView;
        private TextView titleView;
        /**
         * The book last bound to this row, which onClick toggles.
         */
        private Books.Book book;

        public BookViewHolder(View view) {
            super(view);
            coverView = view.findViewById(com.xsy.dedaolisten.R.id.iv_book_icon);
            freeTagView = view.findViewById(com.xsy.dedaolisten.R.id.img_tag_free);
            selectedView = view.findViewById(com.xsy.dedaolisten.R.id.iv_selected);
            titleView = view.findViewById(com.xsy.dedaolisten.R.id.tv_book_title);
            // The holder handles taps on the whole row.
            view.setOnClickListener(this);
        }

        @Override
        void bind(Books.Book b) {
            book = b;
            ImageLoader.INSTANCE.loadBookCover(coverView, book.book_cover, 0);
            titleView.setText(book.book_name);
            AppInfo.INSTANCE.setBookTagImage(freeTagView, book.pay_type);

            // The icon is set on every bind because recycled views keep the image of the book they
            // showed before.
            if (selectedBooks.contains(book)) {
                selectedView.setImageResource(R.drawable.ic_selected);
            } else {
                selectedView.setImageResource(R.drawable.ic_unselected);
            }
        }

        @Override
        public void onClick(View v) {
            // Toggles the book: it is removed if already selected and added otherwise.
            if (selectedBooks.contains(book)) {
                selectedBooks.remove(book);
            } else {
                selectedBooks.add(book);
            }
            if (listener != null) {
                listener.onSelectionChanged(selectedBooks.size());
            }
            // Only this row is redrawn, which flips its selection icon.
            notifyItemChanged(getAdapterPosition());
        }
    }


    /**
     * Base for row holders: each row binds one book and handles its own click.
     */
    abstract class BaseBookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public BaseBookViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(Books.Book book);


    }

    /**
     * Receives the number of selected books.
     */
    public interface SelectionListener {
        void onSelectionChanged(int count);
    }
}
