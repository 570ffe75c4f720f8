/*
 * Tests chapter downloads, the download list, playback from downloaded files, purchased books,
 * whole-book packages and reader fonts. Chapter downloads go through the UI from a book's detail
 * page and then complete in the background. Progress is checked against the shared
 * ListenAudioCache singleton rather than through the screens. Purchases are set up through the API
 * after crediting coins to the logged-in user's token. Whole books are fetched from the test
 * server, and the files and records they leave behind are checked.
 */
package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.zalratec.hailiangxs.manager.BookCacheManager;
import com.zalratec.hailiangxs.manager.FontManager;
import com.zalratec.hailiangxs.page.audionew.BuyBookActivity;
import com.zalratec.hailiangxs.page.audionew.DownloadAudioActivity;
import com.zalratec.hailiangxs.page.audionew.DownloadListActivity;
import com.zalratec.hailiangxs.page.audionew.SelectDownloadActivity;
import com.zalratec.hailiangxs.page.detail.BookDetailActivity;
import com.zalratec.hailiangxs.page.fontsettings.FontSettingsActivity;
import com.zalratec.hailiangxs.service.DownloadBookService;
import com.zalratec.hailiangxs.utils.StorageFileUtils;
import com.zalratec.hailiangxs.utils.audio.ListenAudioCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Chapter downloads from a book's detail page, the download list, playing from the files, whole books, purchased books and reader fonts. */
public class DownloadTest extends AppTestBase {
    /**
     * This is the app-wide singleton, so chapters downloaded in one test stay visible to it unless
     * the base class resets it.
     */
    private static final ListenAudioCache cache = ListenAudioCache.INSTANCE;

    /** Opens the book's chapter selection from its detail page, as the download button does. */
    private static SelectDownloadActivity selectFor(int bookId) {
        // The chapter picker is reached the way a user gets there, and the recorded intent is
        // checked before it is used to start the picker.
        BookDetailActivity detail = openDetail(bookId);
        detail.findViewById(R.id.tv_btn_select_download).performClick();
        Intent next = nextStarted();
        assertEquals(SelectDownloadActivity.class.getName(), next.getComponent().getClassName());
        return start(SelectDownloadActivity.class, next);
    }

    private static SelectDownloadActivity download(int bookId, int... positions) {
        // positions are zero-based chapter rows, and the cache counts chapters from 1. For
        // example, positions 0 and 1 are waited on as chapters 1 and 2.
        SelectDownloadActivity select = selectFor(bookId);
        RecyclerView chapters = select.findViewById(R.id.mBuyBookRv);
        for (int position : positions) {
            row(chapters, position).performClick();
        }
        // One press of the download button queues every selected chapter.
        select.findViewById(R.id.tv_select_down_btn).performClick();
        assertTrue(waitFor(() -> {
            for (int position : positions) {
                if (!cache.isChapterDownloaded(bookId, position + 1)) {
                    return false;
                }
            }
            // Finding every chapter downloaded is not enough; the wait also needs the task queue
            // empty, so no later write lands in the next step.
            return !cache.hasPendingTasks();
        }));
        // The picker is returned so callers can act on its rows again, for example to delete a
        // download.
        return select;
    }

    @Test
    public void chosenChaptersDownloadAppearInTheListAndAreDeleted() {
        SelectDownloadActivity select = download(104, 0, 1);
        // Chapter 3 was not selected, so it must not have been downloaded alongside the chosen
        // chapters.
        assertFalse(cache.isChapterDownloaded(104, 3));

        DownloadListActivity list = start(DownloadListActivity.class);
        RecyclerView books = list.findViewById(R.id.mBuyBookRv);
        assertEquals("商海浮沉", ((TextView) row(books, 0).findViewById(R.id.tv_book_title)).getText().toString());
        row(books, 0).performClick();
        DownloadAudioActivity audio = start(DownloadAudioActivity.class, nextStarted());
        RecyclerView downloaded = audio.findViewById(R.id.mBuyBookRv);
        // The downloaded-chapter screen for the book lists exactly the two chapters that were
        // fetched.
        assertEquals(2, downloaded.getAdapter().getItemCount());

        RecyclerView chapters = select.findViewById(R.id.mBuyBookRv);
        // On a chapter that is already downloaded, the row's download icon deletes it. Chapter 1
        // goes, and chapter 2 remains.
        row(chapters, 0).findViewById(R.id.iv_audio_download).performClick();
        assertFalse(cache.isChapterDownloaded(104, 1));
        assertTrue(cache.isChapterDownloaded(104, 2));
    }

    @Test
    public void aChapterDownloadedFromItsRowShowsItsDeleteMarkAndPlaysFromItsFile() {
        BookDetailActivity detail = openDetail(105);
        RecyclerView chapters = detail.findViewById(R.id.rv_chapter_list);
        // Row 2 is chapter 3, downloaded straight from the detail page's chapter list.
        row(chapters, 2).findViewById(R.id.iv_audio_download).performClick();
        // The icon is checked through the shadow's resource id, because the drawable object alone
        // does not tell which image it was made from.
        assertTrue(waitFor(() -> cache.isChapterDownloaded(105, 3) && R.mipmap.ic_delete_chapter == org.robolectric.Shadows.shadowOf(
                ((android.widget.ImageView) row(chapters, 2).findViewById(R.id.iv_audio_download)).getDrawable()).getCreatedFromResId()));
        // The intent is built by hand and carries the book id under the BOOK_ID extra that this
        // screen reads.
        DownloadAudioActivity audio = start(DownloadAudioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DownloadAudioActivity.class).putExtra("BOOK_ID", 105));
        row(audio.findViewById(R.id.mBuyBookRv), 0).performClick();
        assertTrue(waitFor(() -> {
            ExoPlayer exo = listeningPlayer();
            // The playback condition needs the player running, its position past 0 and its media
            // URI using the file scheme, which shows it plays the local copy.
            return exo != null && exo.isPlaying() && exo.getCurrentPosition() > 0
                    && "file".equals(exo.getCurrentMediaItem().localConfiguration.uri.getScheme());
        }));
    }

    @Test
    public void purchasedBooksListPageByPageAndOpenTheirDetail() {
        String token = loginWithPhone("13800000031");
        // The 100 credited coins pay for the chapter bought in each of the two books below.
        server.creditCoins(token, 100);
        for (String bookId : new String[]{"101", "103"}) {
            java.util.HashMap<String, String> buy = new java.util.HashMap<>();
            buy.put("book_id", bookId);
            buy.put("chapter_id", "4");
            buy.put("chapter_number", "2");
            call(com.zalratec.hailiangxs.api.BookApiClient.getMainInstance().getChapterBuy(buy));
        }
        com.zalratec.hailiangxs.page.main.MainActivity main = start(com.zalratec.hailiangxs.page.main.MainActivity.class);
        main.findViewById(R.id.ll_shujia_btn_buy).performClick();
        BuyBookActivity bought = start(BuyBookActivity.class, nextStarted());
        RecyclerView books = bought.findViewById(R.id.mBuyBookRv);
        // The purchased list must show the two books that were bought into.
        assertTrue(waitFor(() -> books.getAdapter().getItemCount() == 2));
        assertTrue(rowTexts(books).contains("已购2章"));
        // There is no second page, so loading more must leave the count at 2.
        loadMore(bought.findViewById(R.id.mRefresh));
        assertEquals(2, books.getAdapter().getItemCount());
        row(books, 0).performClick();
        assertEquals(BookDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aWholeBookIsQueuedDownloadedUnpackedAndRecorded() {
        com.zalratec.hailiangxs.bean.Books.Book book = new com.zalratec.hailiangxs.bean.Books.Book();
        book.book_id = 110;
        book.book_name = "城南旧事";
        // The package is requested from the test server's files path, with the book id as the
        // archive name.
        String url = server.baseUrl() + "files/book/110.tar.gz";
        DownloadBookService.start(RuntimeEnvironment.getApplication(), book, url);
        // The same book is started twice. The wait still needs the download queue to drain
        // completely.
        DownloadBookService.start(RuntimeEnvironment.getApplication(), book, url);
        // The presence of 1.txt in the book's directory shows the archive was unpacked, not just
        // saved.
        assertTrue(waitFor(() -> new java.io.File(StorageFileUtils.getBookDir(110), "1.txt").exists()
                && DownloadBookService.downloadQueues.isEmpty()));
        assertEquals("城南旧事", BookCacheManager.INSTANCE.getCacheRecord(110).getBook_name());
    }

    @Test
    public void aReaderFontDownloadsAndIsChosen() {
        FontSettingsActivity fonts = start(FontSettingsActivity.class);
        RecyclerView list = fonts.findViewById(R.id.mRecyclerView);
        // The right-hand button on row 2 downloads the font of that row. Once downloaded, that
        // font must also be the current one.
        row(list, 2).findViewById(R.id.tv_right).performClick();
        assertTrue(waitFor(() -> FontManager.INSTANCE.isFontAvailable(FontManager.INSTANCE.getMIAOWU_KEY())
                && FontManager.INSTANCE.isCurrentFont(FontManager.INSTANCE.getMIAOWU_KEY())));
        // Choosing row 0 switches back to the system font and closes the settings screen.
        row(list, 0).performClick();
        assertTrue(FontManager.INSTANCE.isCurrentFont(FontManager.INSTANCE.getSYSTEM_FONT_KEY()));
        assertTrue(fonts.isFinishing());
    }
}
