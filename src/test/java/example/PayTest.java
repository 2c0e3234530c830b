/*
 * Drives the SDK's pay flow from the game's pay() call end to end against the local server. Each
 * test logs in through the harness, calls pay with fixed params, waits for the SDK page to show
 * PayView, picks a channel or closes the page, and then checks the last game callback, the
 * server's recorded orders and whether the page finished. Settings, the gateway's pay state, the
 * installed WeChat package and PayTask's next result are changed per test to steer the path.
 * tearDown stops the servers and clears SDK singletons so each test starts a fresh SDK.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.selrador.game.union.WingGameUnionSdk;
import com.selrador.game.union.model.GameUnionPayParams;
import com.selrador.sdk.ui.WingActivity;
import com.selrador.sdk.ui.view.pay.PayView;
import com.selrador.sdk.ui.view.pay.WebPayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Pay from the game's pay() call: order, pay page, channels, result to the game. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    GameHarness h;

    @Before
    public void setUp() throws Exception {
        h = new GameHarness();
        h.server.addUser("player1", "secret1");
    }

    @After
    public void tearDown() {
        // PayTask's next status is static and outlives a test. Resetting it keeps a "9000" set by
        // one test from turning the next test's Alipay attempt into a success.
        PayTask.setNextResultStatus("6001");
        h.stop();
    }

    /** The game pays 6 yuan × 2 as a game fills the params; returns the SDK's pay page once it lists the channels. */
    private WingActivity pay() {
        // Price "6" with buyNum 2 gives the order price of "12" that the first test asserts on the
        // server.
        GameUnionPayParams p = new GameUnionPayParams();
        p.setServerID("1");
        p.setServerName("S1");
        p.setRoleID("r1");
        p.setRoleName("hero");
        p.setRoleLevel(3);
        p.setProductID("gem60");
        p.setProductName("60 gems");
        p.setPrice("6");
        p.setBuyNum(2);
        p.setOrderID("game-order-1");
        p.setPayNotifyUrl("https://game.example/notify");
        WingGameUnionSdk.getInstance().pay(p);
        WingActivity page = h.nextPage(h.game);
        // Also stops on a finished page, for tests where the gateway refuses payment and the page
        // closes before any channel list appears.
        h.waitUntil("the pay page", () -> page.currentView instanceof PayView || page.isFinishing());
        return page;
    }

    /** Taps the channel's row, then "支付". */
    private static void payWith(WingActivity page, String channel) {
        ((View) GameHarness.text(page.currentView, channel).getParent()).performClick();
        // The channel row is the parent of its label, so the click selects that channel before
        // "支付" submits.
        GameHarness.text(page.currentView, "支付").performClick();
    }

    private static View closeButton(View root) {
        // Takes the first clickable ImageView depth first; channel icons carry no click listener,
        // so the match is the page's close control.
        return GameHarness.find(root, ImageView.class, View::hasOnClickListeners);
    }

    /** The WeChat app is installed (the pay page asks for it before WeChat pay). */
    private static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    private String last() {
        // Throws IndexOutOfBoundsException if the game has received nothing yet.
        return h.game.received.get(h.game.received.size() - 1);
    }

    @Test
    public void paidAlipayOrderReachesPayCallbackAndIsChecked() {
        h.startGameAndLogIn("player1", "secret1");
        WingActivity page = pay();
        for (String channel : new String[]{"支付宝", "微信", "代金券", "平台币"}) {
            // Each channel row holds its icon as child 0 and its label beside it; a null drawable
            // would mean the icon failed to load.
            ImageView icon = (ImageView) ((ViewGroup) GameHarness.text(page.currentView, channel).getParent()).getChildAt(0);
            assertNotNull(channel, icon.getDrawable());
        }
        PayTask.setNextResultStatus("9000");
        payWith(page, "支付宝");
        h.waitForCallback("payCallback");
        // The first test's pay creates exactly one order, so index 0 is the one just paid.
        StandInServer.Order order = h.server.orders().get(0);
        assertEquals("payCallback " + order.orderId, last());
        assertTrue(order.paid);
        assertEquals("12", order.price);
        // The union-side check runs after the game's callback, so it is polled rather than
        // asserted at once.
        h.waitUntil("us.pay.checkPay", () -> h.server.unionOrder(order.cpOrder).checked);
        assertTrue(page.isFinishing());
    }

    @Test
    public void unpaidAlipayAndClosingThePageReachPayFailed() {
        h.startGameAndLogIn("player1", "secret1");
        WingActivity page = pay();
        payWith(page, "支付宝");
        h.waitForCallback("onErrorCallback PAY_FAILED");
        // With no "9000" set, PayTask returns the status reset in tearDown, and the game gets the
        // cancel message.
        assertEquals("onErrorCallback PAY_FAILED 用户取消", last());
        assertFalse(h.server.orders().get(0).paid);
        h.waitUntil("the page closes", page::isFinishing);

        // A second pay after the failure must open a new page; closing it without paying gives a
        // different message, "支付取消".
        WingActivity second = pay();
        closeButton(second.currentView).performClick();
        h.waitUntil("cancel", () -> last().equals("onErrorCallback PAY_FAILED 支付取消"));
        assertTrue(second.isFinishing());
    }

    @Test
    public void payBeforeLoginIsRefusedAndOpensNothing() {
        h.startGame();
        h.waitForCallback("initSuccess");
        // Consumes the Login page intent so that the null check after pay only sees activities
        // started by pay itself.
        shadowOf(h.game).getNextStartedActivity(); // the Login page the game asked for
        GameUnionPayParams p = new GameUnionPayParams();
        p.setPrice("6");
        p.setBuyNum(1);
        WingGameUnionSdk.getInstance().pay(p);
        h.waitForCallback("onErrorCallback PAY_FAILED");
        assertNull(shadowOf(h.game).getNextStartedActivity());
        // Refused before any order request reaches the server.
        assertFalse(h.server.served().contains("cp.pay.create"));
    }

    @Test
    public void voucherAndClosedPayReachPayFailedAndClose() {
        h.startGameAndLogIn("player1", "secret1");
        WingActivity page = pay();
        payWith(page, "代金券");
        h.waitForCallback("onErrorCallback PAY_FAILED");
        // The voucher channel is listed but refused for this game, and the refusal still closes
        // the page and hides the loading dialog.
        assertEquals("onErrorCallback PAY_FAILED 该游戏暂不支持此支付方式", last());
        h.waitUntil("the page closes", page::isFinishing);
        assertFalse(page.loadingDialog.isShowing());

        // Sets the gateway's pay state to 0, so the next pay is refused at that step and closes
        // its page.
        h.server.app(ExampleGameActivity.APP_ID).gateway.payState = 0;
        int before = h.game.received.size();
        WingActivity closed = pay();
        h.waitUntil("PAY_FAILED", () -> h.game.received.size() > before && last().startsWith("onErrorCallback PAY_FAILED"));
        assertTrue(closed.isFinishing());

        GameUnionPayParams notWholeYuan = new GameUnionPayParams();
        notWholeYuan.setPrice("6.00");
        notWholeYuan.setBuyNum(1);
        // "6.00" is not a whole number of yuan, and pay rejects it at once: exactly one callback
        // is added during the call and no order is created.
        int orders = h.server.orders().size(), results = h.game.received.size();
        WingGameUnionSdk.getInstance().pay(notWholeYuan);
        assertEquals(results + 1, h.game.received.size());
        assertTrue(last(), last().startsWith("onErrorCallback PAY_FAILED"));
        assertEquals(orders, h.server.orders().size());
    }

    @Test
    public void aFailingGatewayAtThePayStateReachesPayFailedAndClosesThePage() throws Exception {
        h.startGameAndLogIn("player1", "secret1");
        // Each entry holds a status, a body and the expected message: 500 with an empty body gives
        // 网络异常, while 200 with an HTML body gives 数据异常.
        String[][] replies = {{"500", "", "onErrorCallback PAY_FAILED 网络异常"}, {"200", "<html>", "onErrorCallback PAY_FAILED 数据异常"}};
        for (String[] reply : replies) {
            // brokenServer reuses one server and only changes its reply, so the second loop gets
            // the new status and body at the same URL.
            h.setting("WING_API_URL", h.brokenServer(Integer.parseInt(reply[0]), reply[1]));
            WingActivity page = pay();
            h.waitUntil(reply[2], () -> last().equals(reply[2]));
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void wechatWebPayIsQueriedOnCloseAndItsResultReachesTheGame() {
        installWechat();
        h.startGameAndLogIn("player1", "secret1");
        WingActivity page = pay();
        payWith(page, "微信");
        h.waitUntil("the web-pay page", () -> page.currentView instanceof WebPayView);
        assertFalse(page.loadingDialog.isShowing());
        StandInServer.Order order = h.server.orders().get(0);
        WebView web = GameHarness.find(page.currentView, WebView.class, v -> true);
        h.waitUntil("the cashier loads", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The web cashier is loaded with the order id the server created, and the loaded URL's
        // additional headers must carry the Referer asserted below.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("service=wxpay.h5&order_id=" + order.orderId));
        assertEquals("https://shop.example/", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));

        // The order is marked paid on the server before closing, so the query the close triggers
        // finds it paid and reaches payCallback.
        h.server.markPaid(order.orderId); // WeChat's notify
        closeButton(page.currentView).performClick();
        h.waitForCallback("payCallback");
        assertEquals("payCallback " + order.orderId, last());
        assertTrue(h.server.served().contains("sdk.pay.query"));
        h.waitUntil("us.pay.checkPay", () -> h.server.unionOrder(order.cpOrder).checked);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theWalletSchemeWithNoAppToOpenItIsQueriedInsteadOfCrashing() {
        installWechat();
        h.startGameAndLogIn("player1", "secret1");
        WingActivity page = pay();
        payWith(page, "微信");
        h.waitUntil("the web-pay page", () -> page.currentView instanceof WebPayView);
        WebView web = GameHarness.find(page.currentView, WebView.class, v -> true);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // nothing handles weixin://
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1");
        // The order was never marked paid, so the query that replaces the failed launch ends in
        // PAY_FAILED.
        h.waitForCallback("onErrorCallback PAY_FAILED"); // the order query: not paid
        assertTrue(h.server.served().contains("sdk.pay.query"));
        h.waitUntil("the page closes", page::isFinishing);
    }

    @Test
    public void payCooperationOrderPaysThroughTheSdkPayPath() {
        StandInServer.UnionApp app = h.server.app(ExampleGameActivity.APP_ID);
        // With payCooperation 2, the order is placed at the cooperation app's gateway, which is
        // why the order id starts with "GW" plus that app's appid.
        app.payCooperation = 2;
        h.startGameAndLogIn("player1", "secret1");
        WingActivity page = pay();
        PayTask.setNextResultStatus("9000");
        payWith(page, "支付宝");
        h.waitForCallback("payCallback");
        StandInServer.Order order = h.server.orders().get(0);
        assertEquals("payCallback " + order.orderId, last());
        assertTrue(order.orderId.startsWith("GW" + app.cooperation.appid)); // ordered at the cooperation gateway app
        h.waitUntil("us.pay.checkPay", () -> h.server.unionOrder(order.cpOrder).checked);
    }
}
