/*
 * Robolectric tests of the logged-in player's float icon, the user center with its web pages, and
 * the real-name page. Each test builds a fresh GameHarness whose server knows the account
 * player1/secret1, and logs in through the game. It then drives the SDK's activity by tapping
 * views, and by calling the game_float bridge objects of the web views directly instead of running
 * their page scripts. The tests reach activity pages through the harness's nextPage and web views
 * through their PostingWebView shadow. Assertions check server state: the services it served and
 * the gift codes it handed out.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.floatwindow.FloatWindowManager;
import app.sdk.WingSdkManager;

import com.selrador.game.union.WingGameUnionSdk;
import com.selrador.game.union.model.GameUnionPayParams;
import com.selrador.sdk.model.code.CodeMessage;
import com.selrador.sdk.model.local.LocalUserBean;
import com.selrador.sdk.ui.WingActivity;
import com.selrador.sdk.ui.base.BaseWebView;
import com.selrador.sdk.ui.view.LogoutView;
import com.selrador.sdk.ui.view.RealNameView;
import com.selrador.sdk.ui.view.floatview.UserCenterView;
import com.selrador.sdk.ui.view.floatview.UserCenterWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.util.List;
import java.util.function.Consumer;

/** The float icon, the user center and its web pages with their JS bridge, and the real-name page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHarness.PostingWebView.class)
public class UserCenterTest {
    GameHarness h;

    @Before
    public void setUp() throws Exception {
        h = new GameHarness();
        // Every test logs in as this account, so it must exist on the server before
        // startGameAndLogIn; the server's addUser throws if the name is already taken.
        h.server.addUser("player1", "secret1");
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private static GameHarness.PostingWebView web(BaseWebView page) {
        return Shadow.extract(page.webView);
    }

    /** The player taps the float icon (shown once logged in) at the screen's left edge, where it sits. */
    private void tapFloatIcon() {
        // The icon is added only after login, so the tap first waits for the manager's added flag
        // instead of touching a view that may not be in the window yet.
        h.waitUntil("the float icon", () -> FloatWindowManager.getInstance().added);
        FloatWindowManager f = FloatWindowManager.getInstance();
        long t = SystemClock.uptimeMillis();
        // A down at (10, 10) and an up 50 ms later at the same point: a press with no movement,
        // which the float view has to take as a tap rather than a drag for the user center to
        // open.
        f.floatView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        f.floatView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The player taps a user-center row (the row, tagged with its title, takes the tap). */
    private static void tapRow(WingActivity page, String row) {
        // Rows are told apart by a tag equal to their title, e.g. "礼包", so an untagged layout such
        // as the back control never matches.
        GameHarness.find(page.currentView, LinearLayout.class, v -> row.equals(v.getTag())).performClick();
    }

    private void openUserCenterRow(WingActivity page, String row, String key, String bridgeCall, Consumer<UserCenterWebView> then) {
        tapRow(page, row);
        // The cast throws ClassCastException if the row opened some other view, which ends the
        // test there.
        UserCenterWebView web = (UserCenterWebView) page.currentView;
        assertEquals(key, web.serviceName);
        // The page text doubles as the assertion message, so a failure prints the HTML the server
        // returned for that key.
        assertTrue(web(web).page, web(web).page.contains(bridgeCall));
        // The callback runs while the web page is still the current view, before anything closes
        // it.
        then.accept(web);
    }

    @Test
    public void floatIconShownAfterLoginOpensTheUserCenterAndIsHiddenAtLogout() {
        h.startGameAndLogIn("player1", "secret1");
        tapFloatIcon();
        assertTrue(FloatWindowManager.getInstance().floatView.isAttachedToWindow());
        // Tapping the icon starts a new activity page, which nextPage hands back.
        WingActivity page = h.nextPage(h.game);
        assertTrue(page.currentView instanceof UserCenterView);
        // The 注销 row leads to a confirm view, whose own 注销 text then performs the logout.
        tapRow(page, "注销");
        assertTrue(page.currentView instanceof LogoutView);
        GameHarness.text(page.currentView, "注销").performClick();
        h.waitForCallback("logout");
        // After the logout callback, the icon must be gone both by the manager's flag and from the
        // window.
        assertFalse(FloatWindowManager.getInstance().added);
        assertFalse(FloatWindowManager.getInstance().floatView.isAttachedToWindow());
    }

    @Test
    public void userCenterRowsOpenTheirWebPagesAndCloseBackToTheUserCenter() {
        // Without a news item the news page has no heading and so no jumpPage call. Without a gift
        // with a non-empty apk url, the games page has no downLoadApk button. These two entries
        // make those calls appear.
        h.server.addNews("维护公告", "今晚维护");
        h.server.addGift("g2", "gift9", "新手礼包", "另一个游戏", "com.other.game", "http://127.0.0.1/other.apk");
        h.startGameAndLogIn("player1", "secret1");
        tapFloatIcon();
        WingActivity page = h.nextPage(h.game);
        // Each entry is a row title, the H5 key the opened web view must report as serviceName,
        // and a bridge call that page's HTML must contain; the gifts page shows getCode only for a
        // gift the user has no code for yet.
        String[][] rows = {{"账户", "user", "game_float.changeNick"}, {"游戏", "games", "game_float.downLoadApk"}, {"公告", "news", "game_float.jumpPage"},
                {"礼包", "gifts", "game_float.getCode"}, {"客服", "services", "game_float.toast"}};
        for (String[] row : rows) {
            openUserCenterRow(page, row[0], row[1], row[2], web -> {
                // The first ImageView with a click listener is the page's close icon; clicking it
                // must return to the user center before the next row is tapped.
                GameHarness.find(web, ImageView.class, v -> v.hasOnClickListeners()).performClick();
                assertTrue(page.currentView instanceof UserCenterView);
            });
        }
        // containsAll ignores order and repeats; it only requires that each key was posted at
        // least once while its page loaded.
        assertTrue(h.server.served().containsAll(List.of("user", "games", "news", "gifts", "services")));
        // Rows carry tags, so the clickable LinearLayout with no tag is the user center's back
        // control; clicking it must finish the activity.
        GameHarness.find(page.currentView, LinearLayout.class,
                v -> v.hasOnClickListeners() && v.getTag() == null).performClick(); // back
        assertTrue(page.isFinishing());
    }

    @Test
    public void jsBridgeStoresThePasswordSetsTheNicknameAndCopiesTheGiftCode() {
        // An empty apk url keeps this gift off the games page. It still gets a getCode button on
        // the gifts page, since player1 has no code for it yet.
        h.server.addGift("g1", "gift1", "新手礼包", "本游戏", "com.zhyryyxsdtt.yzx", "");
        h.startGameAndLogIn("player1", "secret1");
        tapFloatIcon();
        WingActivity page = h.nextPage(h.game);

        openUserCenterRow(page, "账户", "user", "game_float.changePsd", web -> {
            // The bridge is called directly, not through the page script, so only the client side
            // changes; the server's password and nickname for player1 stay as they were.
            UserCenterWebView.JsBridge bridge = (UserCenterWebView.JsBridge) web(web).getJavascriptInterface("game_float");
            // "1" is the status the account page's script passes after a successful password
            // change, with the new plain password as the second argument.
            bridge.changePsd("1", "newpass1");
            bridge.changeNick("Hero");
        });
        // The local account store is read back: its first entry must be player1 with the new
        // password, and the current user's nickname must be the one set through changeNick.
        LocalUserBean saved = WingSdkManager.getInstance().localUserDao.listAll().get(0);
        assertEquals("player1", saved.getUsername());
        assertEquals("newpass1", saved.getPassword());
        assertEquals("Hero", WingSdkManager.getInstance().currentUser.getNickname());

        // Closes the account page so the gifts row can be tapped on the user center again.
        GameHarness.find(page.currentView, ImageView.class, v -> v.hasOnClickListeners()).performClick();
        // getCode fetches the code from the server, and the copy reaches the clipboard afterwards,
        // hence the wait below.
        openUserCenterRow(page, "礼包", "gifts", "game_float.getCode", web -> {
            ((UserCenterWebView.JsBridge) web(web).getJavascriptInterface("game_float")).getCode("g1", "gift1");
        });
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        h.waitUntil("the gift code copied", () -> clipboard.hasPrimaryClip());
        // The server keeps one code per user, game and gift, so the code it reports for
        // player1/g1/gift1 is the one the bridge fetched and copied.
        assertEquals(h.server.giftCode("player1", "g1", "gift1"), clipboard.getText().toString());
    }

    /**
     * Builds a new params object on each call: price "6" for one unit of p6, role r1 at level 3 on
     * server 1, and an empty notify url and extension.
     */
    private static GameUnionPayParams order() {
        GameUnionPayParams p = new GameUnionPayParams();
        p.setPrice("6");
        p.setBuyNum(1);
        p.setProductID("p6");
        p.setProductName("60 gems");
        p.setOrderID("game-order-1");
        p.setRoleID("r1");
        p.setRoleName("Hero");
        p.setRoleLevel(3);
        p.setServerID("1");
        p.setServerName("S1");
        p.setPayNotifyUrl("");
        p.setExtension("");
        return p;
    }

    @Test
    public void realNameSwitchOpensTheRealNamePageWhichSetsTheUsersState() {
        // With the switch on, login answers trueNameSwitch 1, and the test expects the real-name
        // page to be the first page opened after login.
        h.server.setRealNameSwitch("player1", true);
        h.startGameAndLogIn("player1", "secret1");
        WingActivity page = h.nextPage(h.game);
        assertTrue(page.currentView instanceof RealNameView);
        RealNameView realName = (RealNameView) page.currentView;
        // The page must offer closeTrueName. The test then calls it straight on the bridge with 1,
        // the adult value the page's script would pass on from the server.
        assertTrue(web(realName).page, web(realName).page.contains("game_float.closeTrueName"));
        ((RealNameView.JsBridge) web(realName).getJavascriptInterface("game_float")).closeTrueName(1);
        // Waits for the activity to finish, then checks the state the call set: a masked true name
        // "***" and isAdult 1.
        h.waitUntil("the page closes", page::isFinishing);
        assertEquals("***", WingSdkManager.getInstance().currentUser.getTrueName());
        assertEquals(1, WingSdkManager.getInstance().currentUser.getIsAdult());
    }

    @Test
    public void payWhileNotVerifiedIsRefusedWithTheRealNameTexts() {
        h.server.setRealNameSwitch("player1", true);
        h.startGameAndLogIn("player1", "secret1");
        WingActivity page = h.nextPage(h.game); // the RealName page of the login; the player closes it
        // Closing through the page's close icon leaves the user unverified, so the next pay meets
        // the real-name check.
        GameHarness.find(page.currentView, ImageView.class, v -> v.hasOnClickListeners()).performClick();
        assertTrue(page.isFinishing());

        WingGameUnionSdk.getInstance().pay(order());
        // The first refusal reports PAY_TRUE_NAME and opens the real-name page again.
        h.waitForCallback("onErrorCallback PAY_FAILED " + CodeMessage.PAY_TRUE_NAME);
        page = h.nextPage(h.game);
        // closeTrueName(0), called next on that page's bridge, marks the user verified but not
        // adult.
        assertTrue(page.currentView instanceof RealNameView);
        ((RealNameView.JsBridge) web((RealNameView) page.currentView).getJavascriptInterface("game_float")).closeTrueName(0);

        WingGameUnionSdk.getInstance().pay(order());
        // The same order now fails on age, with PAY_IS_NOT_ADULT, instead of on the missing real
        // name.
        h.waitForCallback("onErrorCallback PAY_FAILED " + CodeMessage.PAY_IS_NOT_ADULT);
    }
}
