/*
 * Tests of coin recharge, VIP purchase, coupons, order history and paid chapters against the test
 * server. Orders the app places stay unpaid; only `server.markPaid` completes them, and only
 * `server.creditCoins` adds coins. The current order id lives in the `PayAuthHelper` singleton.
 * Tests clear it, trigger a payment, then wait for a non-empty id to know an order was created.
 * Results are checked through the server's order list, coupon lists and wallet, read with
 * `BookApiClient`.
 */
package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.hailiangxs.api.BookApiClient;
import com.zalratec.hailiangxs.bean.BookChapterBean;
import com.zalratec.hailiangxs.bean.ContentLocalResp;
import com.zalratec.hailiangxs.bean.CouponsListResp;
import com.zalratec.hailiangxs.bean.PayOrderResp;
import com.zalratec.hailiangxs.page.coin.CoinOrderListActivity;
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity;
import com.zalratec.hailiangxs.page.coupons.CouponsListActivity;
import com.zalratec.hailiangxs.page.detail.BookDetailActivity;
import com.zalratec.hailiangxs.page.vip.PayResultActivity;
import com.zalratec.hailiangxs.page.vip.VipActivity;
import com.zalratec.hailiangxs.utils.PayAuthHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

/** Coins, VIP, coupons and payment: orders stay unpaid, coins come only from the test. */
public class PaymentTest extends AppTestBase {

    private static PayOrderResp orders() {
        // First page of up to 20 payment orders.
        HashMap<String, String> page = new HashMap<>();
        page.put("page_index", "1");
        page.put("page_num", "20");
        return call(BookApiClient.getMainInstance().getPayOrderList(page));
    }

    /** Logs in, opens the recharge page, takes Alipay's 3000 coins and uses the sheet's coupon in the given row. */
    private static CoinRechargeActivity rechargeWithCoupon(String phone, int couponRow) {
        loginWithPhone(phone);
        CoinRechargeActivity recharge = start(CoinRechargeActivity.class);
        RecyclerView products = recharge.findViewById(R.id.mRecyclerView);
        // Waits until both recharge products are bound before choosing Alipay and the row 1
        // product.
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 2);
        recharge.findViewById(R.id.layoutAliPay).performClick();
        row(products, 1).performClick();
        recharge.findViewById(R.id.tv_select_coupons).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView coupons = sheet.findViewById(R.id.mRecyclerView);
        // Using a coupon in the sheet must close the sheet.
        row(coupons, couponRow).findViewById(R.id.btn_use).performClick();
        assertFalse(sheet.isShowing());
        return recharge;
    }

    /** Taps pay and gives the id of the order it made. */
    private static String placeOrder(CoinRechargeActivity recharge) {
        // Clearing the id first lets the wait below tell a newly created order from an older one.
        PayAuthHelper.INSTANCE.setOrderId("");
        recharge.findViewById(R.id.tv_pay).performClick();
        assertTrue(waitFor(() -> !PayAuthHelper.INSTANCE.getOrderId().isEmpty()));
        return PayAuthHelper.INSTANCE.getOrderId();
    }

    @Test
    public void aRechargeMakesAnOrderThatStaysUnpaidUntilPaidWithItsCoupon() {
        String orderId = placeOrder(rechargeWithCoupon("13400000001", 0));
        // back from the payment app the page asks the order's status: unpaid, so no success page
        PayAuthHelper.INSTANCE.queryOrderStatus();
        // The status query clears the order id when it finishes. After that, no started activity
        // may be the pay result page, and the toast reports the payment as not done.
        assertTrue(waitFor(() -> PayAuthHelper.INSTANCE.getOrderId().isEmpty()));
        for (Intent started; (started = nextStarted()) != null; ) {
            assertNotEquals(PayResultActivity.class.getName(), started.getComponent().getClassName());
        }
        assertEquals("支付未完成", lastToast());
        // An unpaid order is absent from the order list and the wallet still holds 0 coins.
        assertTrue(orders().result.isEmpty());
        assertEquals(0, call(BookApiClient.getMainInstance().getWallet()).result.k_coin);

        // Once marked paid, the order lists the 3000-coin product, the used-coupon list (state
        // "3") holds one coupon, and the wallet reads 3300.
        server.markPaid(orderId);
        PayOrderResp.PayOrderBean order = orders().result.get(0);
        assertEquals("3000书币", order.product_name);
        assertEquals(1, call(BookApiClient.getInstance().getCouponsList("3", "1", "20")).getResult().size());
        assertEquals(3300, call(BookApiClient.getMainInstance().getWallet()).result.k_coin);
    }

    @Test
    public void aCouponSwitchedOffIsNotSentWithTheOrder() {
        // the VIP coupon does not fit 30 yuan, so the coin coupon that fits stands in until the switch goes off
        CoinRechargeActivity recharge = rechargeWithCoupon("13400000009", 1);
        settle();
        // The card toggles the coupon off, so the price shows the full 30.0. After payment the
        // used-coupon list stays empty.
        recharge.findViewById(R.id.cardView).performClick();
        settle();
        assertEquals("¥30.0", ((TextView) recharge.findViewById(R.id.tv_pay_price)).getText().toString());
        server.markPaid(placeOrder(recharge));
        assertTrue(call(BookApiClient.getInstance().getCouponsList("3", "1", "20")).getResult().isEmpty());
    }

    /** Marks the order this buy answer names paid, as only a test may. */
    private static void pay(com.zalratec.hailiangxs.bean.BuyResp buy) {
        // Decrypts the buy answer's contents into order JSON, reads its order id with Gson and
        // marks that order paid.
        String order = com.zalratec.hailiangxs.utils.ApiSecurity.INSTANCE.decrypt(buy.result.contents, "");
        server.markPaid(new com.google.gson.Gson().fromJson(order, com.zalratec.hailiangxs.bean.OrderBean.class).getOrder_id());
    }

    @Test
    public void orderHistoryPagesPayAndConsumeOrders() {
        loginWithPhone("13400000002");
        // Twenty-two paid orders fill one 20-row page with two left over.
        for (int i = 0; i < 22; i++) {
            HashMap<String, String> buy = new HashMap<>();
            buy.put("product_id", "1");
            buy.put("recharge_type", "11");
            pay(call(BookApiClient.getMainInstance().productBuy(buy)));
        }
        CoinOrderListActivity history = start(CoinOrderListActivity.class);
        // The order history's second fragment is the payment-order list; its refresh layout is the
        // list's direct parent.
        androidx.fragment.app.Fragment pay = history.getSupportFragmentManager().getFragments().get(1);
        assertTrue(pay instanceof com.zalratec.hailiangxs.page.coin.PayOrderFragment);
        RecyclerView list = pay.getView().findViewById(R.id.mRecyclerView);
        // The first page loads 20 rows, and loading more must raise the count past that.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 20));
        int first = list.getAdapter().getItemCount();
        loadMore((com.scwang.smart.refresh.layout.SmartRefreshLayout) list.getParent());
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > first));
    }

    @Test
    public void couponsListByStateAndTheirUsePopupOpensRecharge() {
        loginWithPhone("13400000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponsListActivity.class).putExtra("unusedNum", "2");
        CouponsListActivity coupons = start(CouponsListActivity.class, intent);
        RecyclerView list = coupons.findViewById(R.id.mRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View first = row(list, 0);
        // The first unused coupon offers its use button. Tapping it opens a popup whose recharge
        // entry starts `CoinRechargeActivity`.
        assertEquals("去使用", ((TextView) first.findViewById(R.id.btn_use)).getText().toString());
        first.findViewById(R.id.tv_rule).performClick();
        first.findViewById(R.id.btn_use).performClick();
        PopupWindow use = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        use.getContentView().findViewById(R.id.ll_recharge).performClick();
        assertEquals(CoinRechargeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRecreatedCouponsListLoadsItsTabsAgain() {
        loginWithPhone("13400000010");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponsListActivity.class).putExtra("unusedNum", "2");
        CouponsListActivity coupons = recreate(start(CouponsListActivity.class, intent));
        androidx.viewpager.widget.ViewPager pager = coupons.findViewById(R.id.viewPager);
        // `instantiateItem` hands back the pager's fragment for the current page. After recreation
        // its list must load the two coupons again.
        androidx.fragment.app.Fragment shown = (androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        RecyclerView list = shown.getView().findViewById(R.id.mRecyclerView);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
    }

    @Test
    public void theCouponDialogCountsDownToExpiry() {
        loginWithPhone("13400000004");
        CouponsListResp resp = call(BookApiClient.getInstance().getCouponsList("1", "1", "20"));
        CoinRechargeActivity host = start(CoinRechargeActivity.class);
        com.zalratec.hailiangxs.utils.DialogUtils.INSTANCE.showCouponDialog(host, resp.getResult().get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        settle();
        String left = ((TextView) dialog.findViewById(R.id.mTvValidity)).getText().toString();
        // The first coupon in state "1" is just under seven days from expiry. After one settle the
        // dialog counts down from 6 days 23 hours 59 minutes with some seconds left.
        assertTrue(left, left.matches("6天23小时59分\\d+秒 后过期"));
    }

    @Test
    public void theVipPageOffersItsProductsAndAFailedPaymentCanBeRetried() {
        loginWithPhone("13400000005");
        VipActivity vip = start(VipActivity.class);
        vip.findViewById(R.id.tv_open_vip).performClick();
        settle();
        PopupWindow buy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(buy.isShowing());
        // The VIP buy popup fills asynchronously, so the wait is for the month-card product's
        // text.
        assertTrue(waitFor(() -> texts(buy.getContentView()).contains("月卡VIP")));

        // A failed-payment result page for product 3 at 18 yuan. Its button retries, which creates
        // a new order id that is then marked paid.
        Intent failed = new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class)
                .putExtra("isSuccess", false).putExtra("payType", 11).putExtra("payProductType", 4)
                .putExtra("product_id", 3).putExtra("price", 18f).putExtra("product_name", "月卡VIP");
        PayResultActivity result = start(PayResultActivity.class, failed);
        assertEquals("支付失败", ((TextView) result.findViewById(R.id.tv_type)).getText().toString());
        PayAuthHelper.INSTANCE.setOrderId("");
        result.findViewById(R.id.tv_sure).performClick();
        assertTrue(waitFor(() -> !PayAuthHelper.INSTANCE.getOrderId().isEmpty()));
        server.markPaid(PayAuthHelper.INSTANCE.getOrderId());
        assertEquals("月卡VIP", orders().result.get(0).product_name);
        // the mine tab stores the VIP time from the server, and the VIP page follows it
        start(com.zalratec.hailiangxs.page.main.MainActivity.class).showTab(4);
        assertTrue(waitFor(com.zalratec.hailiangxs.manager.UserManager.INSTANCE::isVip));
        assertTrue(texts(root(start(VipActivity.class))).contains("您已是VIP会员"));
    }

    @Test
    public void aPaidChapterIsBoughtOnlyWithEnoughCoins() {
        String token = loginWithPhone("13400000006");
        // Chapter id 4 of book 103 is unbought for this user (`pay_status` 1). `onChapterSelected`
        // gets 3, its zero-based position.
        BookDetailActivity detail = openDetail(103);
        HashMap<String, String> ask = new HashMap<>();
        ask.put("book_id", "103");
        ask.put("chapter_id", "4");
        BookChapterBean chapter = call(BookApiClient.getMainInstance().getBookContent(ask)).result;
        assertEquals(1, chapter.pay_status);

        detail.onChapterSelected(3, chapter);
        PopupWindow buy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        buy.getContentView().findViewById(R.id.tv_buy_btn).performClick();
        // With no coins the buy tap gives the low-balance toast.
        waitFor(() -> "书币余额不足".equals(lastToast()));
        assertEquals("书币余额不足", lastToast());

        // After crediting 100 coins, buying leaves 90 in the wallet, so the chapter costs 10. The
        // chapter then reads as bought (`pay_status` 0) with content.
        server.creditCoins(token, 100);
        buy.getContentView().findViewById(R.id.tv_buy_btn).performClick();
        assertTrue(waitFor(() -> call(BookApiClient.getMainInstance().getWallet()).result.k_coin == 90));
        ContentLocalResp open = call(BookApiClient.getMainInstance().getBookContent(ask));
        assertEquals(0, open.result.pay_status);
        assertNotNull(open.result.content);
    }
}
