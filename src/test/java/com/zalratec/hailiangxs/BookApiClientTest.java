/*
 * Calls the app's API client directly against the local book server: phone login with a sent code,
 * sys_init, a book's detail and chapter catalog, and the shelf. It also checks that a wrong code
 * is refused and how an unknown token is handled. Most requests go through call(), which runs the
 * main looper until the Observable answers and fails the test on an error or a timeout. Because
 * AppTestBase clears the stored preferences before each test, the login state does not carry over
 * from one test to the next.
 */
package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zalratec.hailiangxs.api.BookApiClient;
import com.zalratec.hailiangxs.bean.BaseBean;
import com.zalratec.hailiangxs.bean.BookCatalogs;
import com.zalratec.hailiangxs.bean.BookResp;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.bean.LoginResp;
import com.zalratec.hailiangxs.bean.MineResp;
import com.zalratec.hailiangxs.bean.SysInitResp;
import com.zalratec.hailiangxs.manager.CacheManager;
import com.zalratec.hailiangxs.manager.UserManager;
import com.zalratec.hailiangxs.rxjava.EmptySubscriber;
import com.zalratec.hailiangxs.utils.AppInfo;

import org.junit.Test;

import java.util.HashMap;

/** The app's client against the book server stand-in: login, sys_init, a book and its chapters, the shelf. */
public class BookApiClientTest extends AppTestBase {

    @Test
    public void logsInWithCodeAndKeepsABookOnTheShelf() throws Exception {
        // Logs in first so that the requests after it carry a token; sys_init then reports the
        // same phone as the user number.
        loginWithPhone("13800000001");
        SysInitResp init = call(BookApiClient.getMainInstance().sysInit());
        assertTrue(AppInfo.INSTANCE.isSuccessCode(init.code));
        assertEquals("13800000001", init.result.user_info.user_number);

        BookResp detail = call(BookApiClient.getMainInstance().getNovelDetail(101));
        assertEquals("星河剑主", detail.result.book_name);
        // downloadContent returns the catalog as a String directly rather than as an Observable,
        // so it needs no call().
        String catalog = BookApiClient.getMainInstance().downloadContent(detail.result.chapter_list);
        BookCatalogs.BookCatalog[] chapters = new Gson().fromJson(catalog, BookCatalogs.BookCatalog[].class);
        // The count in the detail and the length of the downloaded array must match.
        assertEquals(detail.result.chapter_count, chapters.length);

        assertTrue(AppInfo.INSTANCE.isSuccessCode(call(BookApiClient.getMainInstance().joinShuJia(101)).code));
        Books shelf = call(BookApiClient.getMainInstance().getShelfList());
        assertEquals(101, shelf.result.get(0).book_id);
    }

    @Test
    public void aWrongCodeIsRefused() {
        call(BookApiClient.getAuthInstance().getValidateCode("13800000002", "1"));
        HashMap<String, String> form = new HashMap<>();
        form.put("mobile", "13800000002");
        // Chooses a code that surely differs from the one the server sent: "111111" if it sent
        // "000000", otherwise "000000".
        form.put("code", "000000".equals(server.lastCode("13800000002")) ? "111111" : "000000");
        LoginResp resp = call(BookApiClient.getAuthInstance().login(form));
        assertFalse(AppInfo.INSTANCE.isSuccessCode(resp.code));
    }

    @Test
    public void anUnknownTokenLogsTheUserOutToTheDevicesOwnLogin() {
        loginWithPhone("13800000003");
        // Replaces the saved token with one the server does not know.
        CacheManager.setUserToken("no-such-token");
        BaseBean[] seen = new BaseBean[1];
        // Subscribes directly instead of using call(), so the response object reaches the test as
        // a subscriber gets it, error code included.
        BookApiClient.getMainInstance().getMineInfo().subscribe(new EmptySubscriber<MineResp>() {
            @Override
            public void onSuccess(MineResp resp) {
                seen[0] = resp;
            }
        });
        // Waits for both the answer and a new login; the result is ignored because the assertions
        // below fail anyway if it timed out.
        waitFor(() -> seen[0] != null && UserManager.INSTANCE.isLoggedIn());
        assertEquals(10009, seen[0].code);
        assertFalse(UserManager.INSTANCE.isDeviceLogin());
        // The unknown token has been replaced by a new one.
        assertNotEquals("no-such-token", UserManager.INSTANCE.getToken());
        // The same kind of request now returns 10000 with the new token.
        assertEquals(10000, call(BookApiClient.getMainInstance().joinShuJia(101)).code);
    }
}
