/*
 * Checks where the SDK keeps accounts and what it reports. It covers the SQLite account table with
 * the password encrypted, the file caches on shared storage, a YYB account imported on the next
 * start, the content provider that shares account rows, and the events the ad-reporting SDKs
 * receive for init, login, registration, order and payment. Tests log in through the SDK pages,
 * then read the database, the cache files and the provider directly. Stored passwords are decoded
 * with Base64Codec and TripleDesCipher to prove the plaintext itself is not stored. Payment goes
 * through the PayTask stub, whose next result status is set before the pay tap and put back in
 * tearDown.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.file.Base64Codec;
import app.file.LocalCache;
import app.file.TripleDesCipher;
import app.sdk.WingSdkManager;
import app.sdk.core.db.LocalDbHelper;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.GameReportHelper;
import com.qq.gdt.action.GDTAction;
import com.selrador.game.union.WingGameUnionSdk;
import com.selrador.game.union.model.GameUnionPayParams;
import com.selrador.sdk.model.local.LocalUserBean;
import com.selrador.sdk.ui.WingActivity;
import com.selrador.sdk.ui.view.login.AutoLoginView;
import com.selrador.sdk.ui.view.login.LoginView;
import com.selrador.sdk.ui.view.pay.PayView;
import com.selrador.sdk.ui.view.register.PhoneRegister;
import com.selrador.sdk.ui.view.register.RegisterView;
import com.zhyryyxsdtt.yzx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Account storage (SQLite, file cache, YYB import), the account-sharing provider and the ad reports, from the game's calls. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * The file names of the account cache and the YYB account cache, read through LocalCache.
     */
    static final String CACHE = "Wing_Sdk_LocalCache.txt", YYB_CACHE = "Wing_Yyb_Sdk_LocalCache.txt";

    GameHarness h;
    /**
     * The Robolectric application, used to open the database, query the provider and find the
     * latest popup.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        h = new GameHarness();
        h.server.addUser("player1", "secret1");
    }

    @After
    public void tearDown() {
        // Puts the stub's result status back, so a status set in one test does not carry into the
        // next.
        PayTask.setNextResultStatus("6001");
        h.stop();
    }

    /** The player logs in on the Login page the SDK opened from this activity. */
    private WingActivity loginOnPage(String username, String password) {
        // The page must show a view that logIn can fill in; the method returns only after
        // loginSuccess has arrived.
        WingActivity page = h.nextPage(h.game);
        GameHarness.logIn(page.currentView, username, password);
        h.waitForCallback("loginSuccess");
        return page;
    }

    private static String cache(String file) {
        String text = LocalCache.readCache(file);
        // A missing cache file reads as empty text, so the contains checks fail instead of
        // throwing.
        return text == null ? "" : text;
    }

    private static List<String> savedUsernames() {
        List<String> names = new ArrayList<>();
        for (LocalUserBean bean : WingSdkManager.getInstance().localUserDao.listAll()) names.add(bean.getUsername());
        return names;
    }

    @Test
    public void accountSavedAtLoginIsEncodedReadsBackAndIsGoneAfterDeleteInTheDropdown() {
        h.startGame();
        loginOnPage("player1", "secret1");
        LocalUserBean saved = WingSdkManager.getInstance().localUserDao.listAll().get(0);
        assertEquals("player1", saved.getUsername());
        assertEquals("secret1", saved.getPassword());
        String raw;
        // Reads the raw column straight from the user_ table; the DAO above returned secret1, but
        // the stored value must not contain it.
        try (Cursor c = new LocalDbHelper(app).getReadableDatabase().query("user_", new String[]{"user_password"}, null, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            raw = c.getString(0);
        }
        assertFalse(raw.contains("secret1"));
        // Base64 decoding and then Triple DES decryption of the stored value give back the UTF-8
        // password.
        assertEquals("secret1", new String(TripleDesCipher.decrypt(Base64Codec.decode(raw)), StandardCharsets.UTF_8));
        h.waitUntil("the file cache", () -> cache(CACHE).contains("player1"));
        assertFalse(cache(CACHE).contains("secret1")); // the file on the shared storage holds the password encoded

        // switch account: the Login page; the player clears the account field, opens the dropdown and deletes the account
        WingGameUnionSdk.getInstance().switchLogin();
        LoginView login = (LoginView) h.nextPage(h.game).currentView;
        // With the field cleared, the dropdown also lists player1.
        GameHarness.input(login, "请输入账号").setText("");
        // The account row's clickable image is the dropdown arrow.
        GameHarness.find(login.usernameRow, ImageView.class, View::hasOnClickListeners).performClick();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        ListAdapter accounts = list.getAdapter();
        assertEquals(1, accounts.getCount());
        accounts.getView(0, null, list).findViewById(R.anim.abc_grow_fade_in_from_bottom).performClick();
        // The neutral button is the delete choice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, accounts.getCount());
        assertTrue(WingSdkManager.getInstance().localUserDao.listAll().isEmpty());
        // The file cache drops the account too, but later, so the test waits for it.
        h.waitUntil("the file cache drops it", () -> !cache(CACHE).contains("player1"));
    }

    @Test
    public void atTheNextStartTheFileCachesAreReadBackAndTheYybAccountIsSavedOnce() throws Exception {
        h.server.addUser("yyb1", "yybpass1");
        // Links player1 to the YYB account yyb1 on the server, so this login also writes the YYB
        // cache file.
        h.server.setYybAccount("player1", "yyb1", "yybpass1");
        h.startGame();
        loginOnPage("player1", "secret1");
        h.waitUntil("both cache files", () -> cache(CACHE).contains("player1") && cache(YYB_CACHE).contains("yyb1"));
        assertFalse(cache(CACHE).contains("secret1") || cache(YYB_CACHE).contains("yybpass1"));

        // the next start, the app's data cleared: only the files on the shared storage are left
        h.gameController.pause().stop().destroy();
        // Deleting wing_local_db and restarting the app leaves only the cache files to rebuild the
        // accounts from.
        app.deleteDatabase("wing_local_db");
        h.startApp();
        h.startGame();
        WingActivity page = h.nextPage(h.game);
        assertTrue(page.currentView instanceof AutoLoginView); // the YYB account reached user_ysdk_ and logs in
        h.waitForCallback("loginSuccess");
        // The token's SDK username is yyb1, so the imported YYB account is the one that was logged
        // in automatically.
        assertEquals("yyb1", h.game.token.getSdkUsername());
        List<String> names = savedUsernames();
        names.sort(null);
        // Each account is in the local table exactly once; the sort makes the order irrelevant.
        assertEquals(List.of("player1", "yyb1"), names);
        assertEquals("yyb1", WingSdkManager.getInstance().localUserDao.queryByUid(h.server.user("yyb1").uid).getUsername());
        assertEquals("secret1", WingSdkManager.getInstance().localUserDao.queryByUid(h.server.user("player1").uid).getPassword());
        // The YYB table is empty again after the import.
        assertTrue(WingSdkManager.getInstance().ysdkUserDao.listAll().isEmpty());
    }

    @Test
    public void providerServesTheSharedAccountRowsAndOneById() {
        h.startGame();
        loginOnPage("player1", "secret1");
        ContentResolver resolver = app.getContentResolver();
        // The provider's table path; each row carries a username, the package name and an
        // encrypted data column.
        Uri all = Uri.parse("content://com.selrador.sdk/user_share_");
        long id;
        try (Cursor c = resolver.query(all, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("player1", c.getString(c.getColumnIndexOrThrow("uer_username")));
            assertEquals(app.getPackageName(), c.getString(c.getColumnIndexOrThrow("package_name")));
            String data = c.getString(c.getColumnIndexOrThrow("uer_data"));
            assertFalse(data.contains("secret1"));
            // The data column decodes to JSON that holds the password.
            assertTrue(new String(TripleDesCipher.decrypt(Base64Codec.decode(data)), StandardCharsets.UTF_8).contains("\"password\":\"secret1\""));
            id = c.getLong(c.getColumnIndexOrThrow("_id"));
        }
        Uri one = ContentUris.withAppendedId(all, id);
        try (Cursor c = resolver.query(one, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("player1", c.getString(c.getColumnIndexOrThrow("uer_username")));
        }
        // An id past the only row gives an empty cursor, not an error.
        try (Cursor c = resolver.query(ContentUris.withAppendedId(all, id + 1), null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        // The directory and item MIME types follow Android's cursor.dir and cursor.item forms,
        // built from the authority and the table name.
        assertEquals("vnd.android.cursor.dir/vnd.com.selrador.sdk.user_share_", resolver.getType(all));
        assertEquals("vnd.android.cursor.item/vnd.com.selrador.sdk.user_share_", resolver.getType(one));

        // a database upgrade rebuilds every table, the shared one too
        LocalDbHelper helper = new LocalDbHelper(app);
        // Called directly from version 1 to 2; the provider serves that same database, so it then
        // returns no rows.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        try (Cursor c = resolver.query(all, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void registerLoginOrderAndPayReachTheAdSdks() throws Exception {
        // The stubs' static lists outlive a single test, so they are cleared first.
        GDTAction.ACTIONS.clear();
        GameReportHelper.EVENTS.clear();
        // Starting the app initialises both ad SDKs with the sample ids from the config.
        h.startApp();
        assertTrue(GDTAction.ACTIONS.contains("init:sample_gdt_app_id"));
        assertTrue(GameReportHelper.EVENTS.contains("init:1001,sample_channel"));

        h.startGame();
        WingActivity page = h.nextPage(h.game);
        GameHarness.logIn(page.currentView, "player1", "wrong1");
        // Login is reported at the tap itself, before the server refuses the password.
        assertTrue(GameReportHelper.EVENTS.contains("login:Login,true")); // reported at the 登录 tap
        h.waitUntil("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((View) GameHarness.text(page.currentView, "注册").getParent()).performClick(); // the phone register page
        h.waitUntil("the phone register page", () -> page.currentView instanceof PhoneRegister);
        ((View) GameHarness.text(page.currentView, "一键注册").getParent()).performClick();
        h.waitUntil("the Register page", () -> page.currentView instanceof RegisterView);
        GameHarness.find(page.currentView, Button.class, b -> "注册".equals(b.getText().toString())).performClick();
        h.waitForCallback("loginSuccess");
        assertTrue(GDTAction.ACTIONS.contains("REGISTER"));
        assertTrue(GameReportHelper.EVENTS.contains("register:Register,true"));

        GameUnionPayParams p = new GameUnionPayParams();
        p.setServerID("1");
        p.setRoleID("r1");
        p.setProductID("gem60");
        p.setProductName("60 gems");
        p.setPrice("60");
        p.setBuyNum(1);
        p.setOrderID("game-order-1");
        // Pay starts a new WingActivity, which the test builds itself from the started intent.
        WingGameUnionSdk.getInstance().pay(p);
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand back the intent it found.
        h.waitUntil("the pay page starts", () -> (started[0] = shadowOf(h.game).getNextStartedActivity()) != null);
        WingActivity payPage = Robolectric.buildActivity(WingActivity.class, started[0]).setup().get();
        // The order has been reported to GDT by the time the pay page is set up.
        assertTrue(GDTAction.ACTIONS.contains("COMPLETE_ORDER"));
        h.waitUntil("the pay page", () -> payPage.currentView instanceof PayView);
        // The stub's next result status is set before the tap; 支付宝 (Alipay) picks the method and
        // 支付 (pay) pays.
        PayTask.setNextResultStatus("9000");
        ((View) GameHarness.text(payPage.currentView, "支付宝").getParent()).performClick();
        GameHarness.text(payPage.currentView, "支付").performClick();
        h.waitForCallback("payCallback");
        // Exact strings as the stub records them; the purchase event names 支付宝 as the payment
        // method.
        assertTrue(GameReportHelper.EVENTS.toString(), GameReportHelper.EVENTS.contains("purchase:null,null,null,0,支付宝,null,true,6"));
        assertTrue(GDTAction.ACTIONS.toString(), GDTAction.ACTIONS.contains("PURCHASE {\"value\":\"6000\"}"));
    }
}
