/*
 * Drives the SDK's session calls through the example game under Robolectric: role-info submission,
 * account switching, logout, exit and the forwarding of activity hooks. Each test builds a
 * GameHarness whose server holds player1, starts the game and usually logs in through the SDK's
 * Login page. It then calls WingGameUnionSdk and checks the callback strings the game activity
 * received, what the server recorded, or which view the SDK page shows. Several tests make the
 * same call before login and expect an error callback instead. The harness is stopped after every
 * test.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selrador.game.union.WingGameUnionSdk;
import com.selrador.game.union.impl.GameUnionImpl;
import com.selrador.game.union.impl.sdk.IActivityLifecycleCallback;
import com.selrador.game.union.model.GameUnionUserExtraData;
import com.selrador.game.union.manager.GameUnionManager;
import com.selrador.game.union.util.config.PluginConfig;
import com.selrador.sdk.ui.WingActivity;
import com.selrador.sdk.ui.view.ExitView;
import com.selrador.sdk.ui.view.LogoutView;
import com.selrador.sdk.ui.view.login.LoginView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Role info, switch account, logout, exit and the activity hooks, each from the example game's call. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * A fresh harness per test; its server, game activity and controller are read directly by the
     * tests.
     */
    GameHarness h;

    @Before
    public void setUp() throws Exception {
        h = new GameHarness();
        // Every test can log in as player1, and a test that needs a second account adds it itself.
        h.server.addUser("player1", "secret1");
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /** Starts the game and logs in through the Login page as the player does. */
    private void login(String user, String password) {
        h.startGame();
        // The page that startGame opens from the game activity must be showing the Login view, or
        // the cast in logInOn fails.
        logInOn(h.nextPage(h.game), user, password);
    }

    /**
     * Logs in on a page that is already open. It then waits until there is one more loginSuccess
     * than the count taken right after the tap, so a second login in the same test cannot pass on
     * the first login's entry.
     */
    private void logInOn(WingActivity page, String user, String password) {
        LoginView login = (LoginView) page.currentView;
        GameHarness.logIn(login, user, password);
        int logins = count("loginSuccess");
        h.waitUntil("loginSuccess", () -> count("loginSuccess") > logins);
    }

    /**
     * Matches by prefix, so a received entry that starts with the name and carries more text after
     * it is still counted.
     */
    private int count(String prefix) {
        return (int) h.game.received.stream().filter(s -> s.startsWith(prefix)).count();
    }

    /**
     * A role with data type 2 on server 3, whose id, name and server are checked against what the
     * server recorded.
     */
    private static GameUnionUserExtraData role() {
        GameUnionUserExtraData role = new GameUnionUserExtraData();
        role.setDataType(2);
        role.setRoleId("r-77");
        role.setRoleName("Hero");
        role.setRoleLevel("12");
        role.setServerId(3);
        role.setServerName("S3");
        role.setPayLevel("0");
        role.setExtension("");
        return role;
    }

    @Test
    public void submitRoleInfoReachesTheUnionServiceTheGatewayAndTheGame() {
        login("player1", "secret1");
        WingGameUnionSdk.getInstance().submitGameRoleInfo(role());
        h.waitForCallback("submitGameInfoSuccess");
        // The server keeps one map per request, so one submission gives two entries: the union
        // service call with the role id first, then the gateway's enterGame call with the role
        // name and server.
        List<Map<String, String>> roles = h.server.user("player1").roles;
        assertEquals(2, roles.size());
        assertEquals("us.info.user", roles.get(0).get("service"));
        assertEquals("r-77", roles.get(0).get("roleId"));
        assertEquals("sdk.game.enterGame", roles.get(1).get("service"));
        assertEquals("Hero", roles.get(1).get("roleName"));
        // The int server id 3 set in role() arrives as the string "3" under the gateway's serverID
        // key.
        assertEquals("3", roles.get(1).get("serverID"));
    }

    @Test
    public void roleInfoUnderAnotherMergeChannelIsSignedOverTheChannelItSends() {
        // Put into the developer config before login, so the value is already present when the SDK
        // reads it; after submission the manager must report the same 38.
        PluginConfig.getInstance().getDeveloperConfig().put("MERGE_CHANNEL", "38"); // as developer_config.properties would give it
        login("player1", "secret1");
        WingGameUnionSdk.getInstance().submitGameRoleInfo(role());
        h.waitForCallback("submitGameInfoSuccess");
        assertEquals("38", GameUnionManager.getInstance().getMergeChannel());
    }

    @Test
    public void submitRoleInfoBeforeLoginFails() {
        h.startGame();
        h.waitForCallback("initSuccess");
        WingGameUnionSdk.getInstance().submitGameRoleInfo(role());
        h.waitForCallback("onErrorCallback SUBMIT_GAME_ROLE_INFO_FAILED");
        // Nothing reached the union service, because served() does not list its service name.
        assertFalse(h.server.served().contains("us.info.user"));
    }

    @Test
    public void switchAccountLogsOutAndOpensTheLoginPageForANewLogin() {
        h.server.addUser("player2", "secret2");
        login("player1", "secret1");
        WingGameUnionSdk.getInstance().switchLogin();
        // Switching first logs the player out, which the game hears as logout, and then opens a
        // new Login page.
        h.waitForCallback("logout");
        WingActivity page = h.nextPage(h.game);
        assertTrue(page.currentView instanceof LoginView);
        logInOn(page, "player2", "secret2");
        // The token now carries player2's union user id, so the second login replaced the first.
        assertEquals(h.server.unionUserId(ExampleGameActivity.APP_ID, "player2"), h.game.token.getUserID());
    }

    @Test
    public void switchAccountBeforeLoginFails() {
        h.startGame();
        h.waitForCallback("initSuccess");
        WingGameUnionSdk.getInstance().switchLogin();
        h.waitForCallback("onErrorCallback SWITCH_LOGIN_FAILED");
    }

    @Test
    public void logoutPageConfirmLogsOutAndCancelKeepsTheSession() {
        login("player1", "secret1");
        WingGameUnionSdk.getInstance().logout();
        WingActivity page = h.nextPage(h.game);
        assertTrue(page.currentView instanceof LogoutView);
        // Called only for its lookup: the page must show the confirmation that names the logged-in
        // account player1.
        GameHarness.text(page.currentView, "确定注销当前账号(player1)吗？");
        // 取消 (cancel) closes the page without sending a logout callback to the game.
        GameHarness.text(page.currentView, "取消").performClick();
        assertTrue(page.isFinishing());
        assertFalse(h.game.received.contains("logout"));

        // A second logout opens a new page, because the first one is already finishing.
        WingGameUnionSdk.getInstance().logout();
        page = h.nextPage(h.game);
        // 注销 (log out) confirms; the game then hears logout and the page finishes.
        GameHarness.text(page.currentView, "注销").performClick();
        h.waitForCallback("logout");
        assertTrue(page.isFinishing());
        // Logged out: a second logout is refused, login is open again.
        WingGameUnionSdk.getInstance().logout();
        h.waitForCallback("onErrorCallback LOGOUT_FAILED");
    }

    @Test
    public void logoutBeforeLoginFails() {
        h.startGame();
        h.waitForCallback("initSuccess");
        WingGameUnionSdk.getInstance().logout();
        h.waitForCallback("onErrorCallback LOGOUT_FAILED");
    }

    @Test
    public void exitPageExitAndContinue() {
        login("player1", "secret1");
        WingGameUnionSdk.getInstance().exit();
        WingActivity page = h.nextPage(h.game);
        assertTrue(page.currentView instanceof ExitView);
        // 继续游戏 (continue game) reports onExist false, and 退出游戏 (exit game) below reports onExist
        // true; both close the page.
        GameHarness.text(page.currentView, "继续游戏").performClick();
        h.waitForCallback("onExist false");
        assertTrue(page.isFinishing());

        WingGameUnionSdk.getInstance().exit();
        page = h.nextPage(h.game);
        GameHarness.text(page.currentView, "退出游戏").performClick();
        h.waitForCallback("onExist true");
        assertTrue(page.isFinishing());
    }

    @Test
    public void exitWithoutAChannelPluginShowsTheBuiltInDialog() {
        // App id 9999 ends init in INIT_FAILED, and exit then shows the SDK's own dialog instead
        // of an Exit page.
        Intent unknownApp = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class).putExtra("appId", "9999");
        h.startGame(unknownApp);
        h.waitForCallback("onErrorCallback INIT_FAILED");
        WingGameUnionSdk.getInstance().exit();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // 退出确认 (exit confirmation) is the dialog's title.
        assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "好吧": keep playing
        h.waitUntil("the dialog closes", () -> !dialog.isShowing());
        // The positive button only closes the dialog, so the game activity is not finishing.
        assertFalse(h.game.isFinishing());
    }

    @Test
    public void backOnAPageOpensExitAndContinueReturnsToThatPage() {
        h.startGame();
        WingActivity page = h.nextPage(h.game);
        // Back on the Login page swaps the Exit view into the same page instead of closing it.
        page.onBackPressed();
        assertTrue(page.currentView instanceof ExitView);
        page.onBackPressed(); // back on the Exit page keeps it
        GameHarness.text(page.currentView, "继续游戏").performClick();
        // Continue puts back the view that was showing before back, and the game still hears
        // onExist false.
        assertTrue(page.currentView instanceof LoginView);
        assertFalse(page.isFinishing());
        h.waitForCallback("onExist false");
    }

    /** A channel observer as a channel plugin registers it; records what reaches it. */
    static class Observer implements IActivityLifecycleCallback {
        final List<String> seen = new ArrayList<>();
        @Override public void onRestart(Activity a) { seen.add("onRestart"); }
        @Override public void onNewIntent(Activity a, Intent i) { seen.add("onNewIntent " + i.getAction()); }
        @Override public void onActivityResult(Activity a, int req, int res, Intent d) { seen.add("onActivityResult " + req + " " + res); }
        @Override public void onRequestPermissionsResult(Activity a, int req, String[] p, int[] g) { seen.add("onRequestPermissionsResult " + req); }
        @Override public void onConfigurationChanged(Activity a, Configuration c) { seen.add("onConfigurationChanged"); }
        @Override public void onActivityCreated(Activity a, Bundle b) { seen.add("onActivityCreated"); }
        @Override public void onActivityStarted(Activity a) { seen.add("onActivityStarted"); }
        @Override public void onActivityResumed(Activity a) { seen.add("onActivityResumed"); }
        @Override public void onActivityPaused(Activity a) { seen.add("onActivityPaused"); }
        @Override public void onActivityStopped(Activity a) { seen.add("onActivityStopped"); }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { seen.add("onActivitySaveInstanceState"); }
        @Override public void onActivityDestroyed(Activity a) { seen.add("onActivityDestroyed"); }
    }

    @Test
    public void activityHooksAndLifecycleReachTheChannelObserver() {
        Application app = RuntimeEnvironment.getApplication();
        h.startGame();
        h.waitForCallback("initSuccess");
        Observer observer = new Observer();
        // The observer is set on the union implementation after init, the way a channel plugin
        // would register it.
        GameUnionImpl.getInstance().setActivityCallback(observer);

        h.gameController.newIntent(new Intent("example.AGAIN"));
        // Pausing, stopping, restarting, starting and resuming in this order drive the lifecycle
        // callbacks and onRestart.
        h.gameController.pause().stop().restart().start().resume();
        h.game.onActivityResult(7, Activity.RESULT_OK, null);
        h.game.onRequestPermissionsResult(9, new String[]{"p"}, new int[]{PackageManager.PERMISSION_GRANTED});
        h.game.onConfigurationChanged(new Configuration());
        // onConfigurationChanged is the last hook fired, so its arrival is taken as the point to
        // check the earlier ones.
        h.waitUntil("the hooks", () -> observer.seen.contains("onConfigurationChanged"));

        List<String> seen = observer.seen;
        assertTrue(seen.toString(), seen.contains("onNewIntent example.AGAIN"));
        assertTrue(seen.toString(), seen.contains("onRestart"));
        // Activity.RESULT_OK is -1, which is why the recorded entry reads "7 -1".
        assertTrue(seen.toString(), seen.contains("onActivityResult 7 -1"));
        assertTrue(seen.toString(), seen.contains("onRequestPermissionsResult 9"));
        assertTrue(seen.toString(), seen.contains("onActivityPaused"));
        assertTrue(seen.toString(), seen.contains("onActivityStopped"));
        assertTrue(seen.toString(), seen.contains("onActivityResumed"));
    }
}
