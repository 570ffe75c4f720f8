/*
 * Tests of audio listening from the book detail page, driven through the `ListenPlayController`
 * singleton, `AudioPlayService` and the ExoPlayer that `listeningPlayer()` exposes. A test starts
 * playback by tapping a chapter row, then moves it with on-page buttons or headset keys sent as
 * media-button broadcasts. It checks the ExoPlayer's state, its media URI and the controller's own
 * view of the same chapter. Chapter audio is served per book as `<chapter>.wav`, so the URI path
 * names both book and chapter. One test instead reads the cache data source directly to check
 * reads past a fully cached file.
 */
package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.zalratec.hailiangxs.page.detail.BookDetailActivity;
import com.zalratec.hailiangxs.page.listen.service.AudioPlayService;
import com.zalratec.hailiangxs.page.listen.service.LastPlayInfo;
import com.zalratec.hailiangxs.page.listen.service.ListenPlayController;
import com.zalratec.hailiangxs.page.listen.tool.CacheDataSource;
import com.zalratec.hailiangxs.page.listen.tool.MediaSourceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Listening from a book's detail page: the player service, chapter moves, speed, the chapter popup, paid chapters and the last play. */
public class ListenTest extends AppTestBase {
    /**
     * The controller is a singleton, so every test reads and drives the same instance.
     */
    private static final ListenPlayController player = ListenPlayController.INSTANCE;

    private static void playRow(BookDetailActivity detail, int position) {
        // Row positions are zero-based while chapter numbers start at 1: row 0 plays chapter 1,
        // and row 4 plays chapter 5.
        RecyclerView chapters = detail.findViewById(R.id.rv_chapter_list);
        row(chapters, position).performClick();
    }

    /** Waits until the service plays this chapter's audio and the controller says so. */
    private static boolean playing(int chapter) {
        // Playback counts only when the player is playing and its position has moved past 0. The
        // media path must end in `/<chapter>.wav`, and the controller must also report playing
        // with its current index equal to the chapter.
        return waitFor(() -> {
            ExoPlayer exo = listeningPlayer();
            return exo != null && exo.isPlaying() && exo.getCurrentPosition() > 0
                    && exo.getCurrentMediaItem().localConfiguration.uri.getPath().endsWith("/" + chapter + ".wav")
                    && player.isPlaying() && player.getCurrentIndex() == chapter;
        });
    }

    /** A headset key, as the system hands it to the app's media button receiver. */
    private static void mediaKey(int code) {
        // Only an `ACTION_DOWN` key event is sent; the checks rely on that single event being
        // enough to act.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
    }

    @Test
    public void aChapterPlaysPausesAndResumes() {
        BookDetailActivity detail = openDetail(101);
        playRow(detail, 0);
        assertTrue(playing(1));
        assertTrue(AudioPlayService.isRunning());
        TextView title = detail.findViewById(R.id.tv_btn_play_title);
        assertEquals("正在播放", title.getText().toString());
        // Three settles let playback advance, so the position taken next is past the start.
        settle();
        settle();
        settle();
        long playedFor = player.getPosition();
        // Tapping the bottom read button while playing must leave playback running and the
        // position still growing, not restart the chapter.
        detail.findViewById(R.id.tvRead).performClick();
        settle();
        assertTrue("the bottom button does not restart the chapter", player.isPlaying() && player.getPosition() > playedFor);

        mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        // Waits for the mode the controller reports after a pause, then checks that the position
        // stays fixed across a settle.
        assertTrue(waitFor(() -> player.getPlayMode() == 3));
        assertEquals("继续播放", title.getText().toString());
        settle();
        long paused = player.getPosition();
        settle();
        assertEquals(paused, player.getPosition());

        detail.findViewById(R.id.tv_btn_play_continue).performClick();
        assertTrue(waitFor(() -> player.isPlaying() && player.getPosition() > paused));

        // Pauses again so the play key, not the on-page continue button, is what resumes.
        mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertTrue(waitFor(() -> player.getPlayMode() == 3));
        long pausedAgain = player.getPosition();
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue("the play key resumes paused audio", waitFor(() -> player.isPlaying() && player.getPosition() > pausedAgain));
    }

    @Test
    public void aChapterCachedWholeReadsAsEndedFromItsEnd() throws Exception {
        // Reads the static Kotlin lazy delegate behind `MediaSourceHelper`'s factory by reflection
        // to get its `CacheDataSourceBuilder` and build a raw data source.
        java.lang.reflect.Field factory = MediaSourceHelper.class.getDeclaredField("mediaSourceFactory$delegate");
        factory.setAccessible(true);
        CacheDataSource source = ((CacheDataSource.CacheDataSourceBuilder) ((kotlin.Lazy<?>) factory.get(null)).getValue()).createDataSource();
        DataSpec whole = new DataSpec(android.net.Uri.parse(server.baseUrl() + "files/audio/101/2.wav"));
        // Reading to end of input caches the whole chapter 2 file. `open` returns its length N,
        // and `subrange(N)` then asks for the bytes from N onward, i.e. none. That read must
        // report end of input rather than fail.
        long length = source.open(whole);
        byte[] buffer = new byte[8192];
        while (source.read(buffer, 0, buffer.length) != C.RESULT_END_OF_INPUT) {
        }
        source.close();
        source.open(whole.subrange(length));
        assertEquals(C.RESULT_END_OF_INPUT, source.read(buffer, 0, buffer.length));
    }

    @Test
    public void nextAndPreviousMoveByAChapterUpToTheLast() {
        BookDetailActivity detail = openDetail(104);
        // Row 4 of book 104 is chapter 5; next moves to chapter 6, the last, named with the
        // catalogue's final title.
        playRow(detail, 4);
        assertTrue(playing(5));
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(playing(6));
        assertEquals("尘埃落定", player.getChapterName());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertTrue(playing(5));
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(playing(6));
        // A next at the last chapter only toasts and leaves the controller on chapter 6.
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(waitFor(() -> "已经是最后一个".equals(lastToast())));
        assertEquals(6, player.getCurrentIndex());
    }

    @Test
    public void speedIsChangedAndAChapterIsPickedFromThePopupOfAnotherBook() {
        BookDetailActivity detail = openDetail(101);
        playRow(detail, 0);
        assertTrue(playing(1));
        // Sets 1.5x in the speed dialog. After switching to chapter 3 of book 105 from that page's
        // chapter popup, the URI must hold `/105/` and the speed must still be 1.5.
        detail.findViewById(R.id.tvSpeed).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.listen_speed_1_5).performClick();
        ExoPlayer exo = listeningPlayer();
        assertTrue(waitFor(() -> exo.getPlaybackParameters().speed == 1.5f));

        BookDetailActivity other = openDetail(105);
        other.findViewById(R.id.tvChapters).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        row(popup.getContentView().findViewById(R.id.rv_chapter_list), 2).performClick();
        assertTrue(playing(3));
        assertEquals(105, player.bookId());
        assertTrue(listeningPlayer().getCurrentMediaItem().localConfiguration.uri.getPath().contains("/105/"));
        assertEquals(1.5f, listeningPlayer().getPlaybackParameters().speed, 0f);
    }

    @Test
    public void aPaidChapterOffersItsPurchaseInsteadOfPlaying() {
        BookDetailActivity detail = openDetail(101);
        // Rows 3 and 4 of book 101, chapters 4 and 5, are paid. Each must show the popup with a
        // buy button and must not start the service.
        for (int position : new int[]{3, 4}) {
            playRow(detail, position);
            assertTrue(waitFor(() -> {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.tv_buy_btn) != null;
            }));
            PopupWindow buy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertFalse(AudioPlayService.isRunning());
            // Dismissing the popup ensures the next loop's latest popup is the new one.
            buy.dismiss();
        }
    }

    @Test
    public void theLastPlayedChapterIsKeptAndOfferedAgain() {
        BookDetailActivity first = openDetail(103);
        playRow(first, 1);
        assertTrue(playing(2));
        settle();
        String chapter = player.getChapterName();
        // Pausing leaves a last-play record of book 103 at chapter 2, which must outlast stopping
        // the service and closing the page.
        mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        waitFor(() -> player.getPlayMode() == 3);
        LastPlayInfo last = player.lastPlayInfo();
        assertEquals(103, last.getBookid());
        assertEquals(2, last.getIndex());
        player.stopPlay(first);
        waitFor(() -> !AudioPlayService.isRunning());
        first.finish();

        // A fresh page for the same book shows the last chapter's name and the continue label. Its
        // read button resumes chapter 2 and starts the service again.
        BookDetailActivity again = openDetail(103);
        assertEquals("上次听到：" + chapter, ((TextView) again.findViewById(R.id.tv_chapter_last_chapter)).getText().toString());
        assertEquals("继续播放", ((TextView) again.findViewById(R.id.tv_btn_play_title)).getText().toString());
        again.findViewById(R.id.tvRead).performClick();
        assertTrue(playing(2));
        assertNotNull(runningService(AudioPlayService.class));
    }
}
