/*
 * Checks the SDK from application start through init and login, as the example game sees it. It
 * covers the manifest application starting the reporting SDKs, init succeeding or failing on an
 * empty app id or a broken union server, login through the Login page, a wrong password,
 * auto-login of a saved account, and the Login page's saved-account dropdown and password toggle.
 * Broken replies are produced by pointing the UNION_API_URL setting at a server that returns a
 * fixed status and body. Results are read from the game activity's received callback strings, its
 * token, toasts and the page's current view.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import app.sdk.WingSdkManager;

import com.selrador.game.union.WingGameApplication;
import com.selrador.game.union.WingGameUnionSdk;
import com.selrador.sdk.model.code.CodeMessage;
import com.selrador.sdk.model.local.LocalUserBean;
import com.selrador.sdk.ui.WingActivity;
import com.selrador.sdk.ui.view.login.AutoLoginView;
import com.selrador.sdk.ui.view.login.LoginView;
import com.taldenor.data.report.gdt.GdtDmpManager;
import com.taldenor.data.report.tt.TtAppLogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    GameHarness h;

    @Before
    public void setUp() throws Exception {
        h = new GameHarness();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    @Test
    public void theManifestApplicationStartsTheWingSdk() {
        // WingGameApplication → proxy Channel_DefaultSdk_Application → WingSdk.initApplication → the reporting SDKs' init
        assertTrue(RuntimeEnvironment.getApplication() instanceof WingGameApplication);
        // Both reporting managers are started by the application itself, before any game activity
        // runs.
        assertTrue(GdtDmpManager.getInstance().initialized);
        assertTrue(TtAppLogManager.getInstance().init);
    }

    @Test
    public void initReachesInitSuccess() {
        h.startGame();
        h.waitForCallback("initSuccess");
    }

    @Test
    public void initWithAnEmptyAppIdReachesInitFailed() {
        h.startGame(new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class).putExtra("appId", ""));
        h.waitForCallback("onErrorCallback");
        // The whole received list is this single error: the INIT_FAILED code followed by the
        // app-id message.
        assertEquals("[onErrorCallback INIT_FAILED " + CodeMessage.INIT_FAILED_APPID + "]", h.game.received.toString());
    }

    @Test
    public void aFailingOrIncompleteUnionServerReachesInitFailedAndLoginSaysNotInitialised() throws Exception {
        // Each row is an HTTP status, a body and the prefix the first callback must start with: a
        // 500 (网络异常, network error), non-JSON (数据异常, data error), JSON with an empty data object,
        // and data that lacks the channel's gateway key.
        String[][] replies = {
                {"500", "", "onErrorCallback INIT_FAILED onFailed:网络异常"},
                {"200", "<html>", "onErrorCallback INIT_FAILED onFailed:数据异常"},
                {"200", "{\"state\":{\"code\":1,\"msg\":\"\"},\"data\":{}}", "onErrorCallback INIT_FAILED"},
                // the channel's gateway key is missing: the default channel can't start
                {"200", "{\"state\":{\"code\":1,\"msg\":\"\"},\"data\":{\"sdkChannelID\":2,\"isCheckAccountPwd\":0,\"extension\":\"{\\\"appid\\\":\\\"2001\\\"}\"}}", "onErrorCallback INIT_FAILED"}};
        for (String[] reply : replies) {
            // The URL is swapped before each start, so every round inits against its own reply.
            h.setting("UNION_API_URL", h.brokenServer(Integer.parseInt(reply[0]), reply[1]));
            h.startGame();
            h.waitForCallback("onErrorCallback");
            // Index 0 is checked in every round, so each start gives a received list of its own.
            assertTrue(h.game.received.toString(), h.game.received.get(0).startsWith(reply[2]));
        }
        WingGameUnionSdk.getInstance().login();
        // After the last failed init, login is refused at once as not initialised, and that
        // refusal is the second entry in that list.
        assertEquals("onErrorCallback LOGIN_FAILED " + CodeMessage.LOGIN_FAILED_INIT, h.game.received.get(1));
    }

    @Test
    public void aLoginCheckReplyWithoutTheUnionUserReachesLoginFailed() throws Exception {
        h.server.addUser("player1", "secret1");
        h.startGame();
        WingActivity page = h.nextPage(h.game);
        // The server is broken only after init has succeeded and the page is open, so only the
        // login check gets the empty data reply.
        h.setting("UNION_API_URL", h.brokenServer(200, "{\"state\":{\"code\":1,\"msg\":\"\"},\"data\":{}}"));
        login((LoginView) page.currentView, "player1", "secret1");
        h.waitForCallback("onErrorCallback");
        // Index 1, because initSuccess is entry 0.
        assertTrue(h.game.received.toString(), h.game.received.get(1).startsWith("onErrorCallback LOGIN_FAILED"));
    }

    @Test
    public void loginThroughTheLoginPageReachesLoginSuccess() {
        h.server.addUser("player1", "secret1");
        h.startGame();
        WingActivity page = h.nextPage(h.game);
        login((LoginView) page.currentView, "player1", "secret1");
        h.waitForCallback("loginSuccess");
        // The token's user id is the union server's id for player1 under the example app, compared
        // as a string.
        assertEquals(String.valueOf(h.server.unionUserId(ExampleGameActivity.APP_ID, "player1")), h.game.token.getUserID());
        h.waitUntil("the page closes", page::isFinishing);

        // A second login while the player is logged in fails with 用户已登录 (user already logged in).
        WingGameUnionSdk.getInstance().login();
        h.waitForCallback("onErrorCallback");
        assertTrue(h.game.received.contains("onErrorCallback LOGIN_FAILED 用户已登录"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnTheLoginPage() {
        h.server.addUser("player1", "secret1");
        h.startGame();
        WingActivity page = h.nextPage(h.game);
        login((LoginView) page.currentView, "player1", "wrong99");
        // 账号或密码错误 (wrong account or password) is the server's text shown as a toast, and the game
        // gets nothing after initSuccess.
        h.waitUntil("the server's message", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.currentView instanceof LoginView);
        assertFalse(page.isFinishing());
        assertEquals("[initSuccess]", h.game.received.toString());
    }

    @Test
    public void aSavedAccountWithAutoLoginOnLogsInWithoutTyping() {
        h.server.addUser("player1", "secret1");
        h.startGame();
        login((LoginView) h.nextPage(h.game).currentView, "player1", "secret1");
        h.waitForCallback("loginSuccess");

        // The second start finds player1 saved with auto-login on, so it shows AutoLoginView,
        // which logs in with no typing.
        h.startGame();
        WingActivity page = h.nextPage(h.game);
        assertTrue(page.currentView instanceof AutoLoginView);
        h.waitForCallback("loginSuccess");
        assertEquals("player1", h.game.token.getUsername());
        h.waitUntil("the page closes", page::isFinishing);
    }

    @Test
    public void theLoginPageListsAndDeletesSavedAccountsAndTogglesThePassword() {
        h.server.addUser("player1", "secret1");
        h.server.addUser("player2", "secret2");
        h.startGame();
        LoginView login = (LoginView) h.nextPage(h.game).currentView;
        ((View) GameHarness.text(login, "自动登录").getParent()).performClick(); // the row: auto-login off, the next start shows this page
        login(login, "player1", "secret1");
        h.waitForCallback("loginSuccess");
        h.startGame();
        login((LoginView) h.nextPage(h.game).currentView, "player2", "secret2"); // auto-login stays off, as player1's was
        h.waitForCallback("loginSuccess");
        h.startGame();
        login = (LoginView) h.nextPage(h.game).currentView;
        // The account field is filled with the last account that logged in, player2.
        assertEquals("player2", GameHarness.input(login, "请输入账号").getText().toString());

        icon(GameHarness.input(login, "请输入账号")).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Only player1 is listed, so the account already in the field is left out of the dropdown.
        assertEquals(1, list.getCount());
        assertEquals("player1", ((LocalUserBean) list.getItemAtPosition(0)).getUsername());
        View row = list.getAdapter().getView(0, null, list);
        ((ViewGroup) row).getChildAt(1).performClick(); // the row's delete icon
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // 删除
        // Idling the main looper runs the posted dismiss and delete work before the counts are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list.getCount()); // the list was told (the dialog's dismiss redraws it)
        // Only player2 is left in the local account table.
        assertEquals("[player2]", WingSdkManager.getInstance().localUserDao.listAll().stream()
                .map(LocalUserBean::getUsername).collect(Collectors.toList()).toString());

        EditText password = GameHarness.input(login, "请输入密码");
        // Each tap on the eye icon flips the masking: masked, then shown, then masked again.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        icon(password).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        icon(password).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /** Types like a player and presses 登录. */
    private static void login(LoginView page, String username, String password) {
        // A thin wrapper, so the tests read like the player's own steps.
        GameHarness.logIn(page, username, password);
    }

    /** The icon at the end of an input's row (the account dropdown arrow, the password eye). */
    private static View icon(EditText input) {
        // Expects the input's parent to be its row, with the icon as that row's last child.
        ViewGroup row = (ViewGroup) input.getParent();
        return row.getChildAt(row.getChildCount() - 1);
    }
}
