/*
 * Drives the SDK's account pages end to end under Robolectric through GameHarness. Each test
 * starts the game, takes the first SDK page with h.nextPage, looks up widgets with
 * GameHarness.text, input and find, and taps or fills them as a player would. It then checks the
 * game's callbacks, the harness server's users and served requests, toasts, dialogs and saved
 * files. A new harness is built before each test and stopped after it, so users and request lists
 * don't carry over. Asynchronous steps are awaited with waitUntil or waitForCallback, and timed UI
 * such as the SMS countdown is moved forward by idling the main looper's clock.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import android.os.Environment;
import android.view.View;

import app.sdk.WingSdkManager;

import com.selrador.sdk.ui.WingActivity;
import com.selrador.sdk.ui.view.forget.ForgetCustomInfoView;
import com.selrador.sdk.ui.view.forget.ForgetPassView;
import com.selrador.sdk.ui.view.forget.ResetPasswordView;
import com.selrador.sdk.ui.view.login.LoginView;
import com.selrador.sdk.ui.view.register.AgreementView;
import com.selrador.sdk.ui.view.register.PhoneRegister;
import com.selrador.sdk.ui.view.register.RegisterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Register, phone register, forgot and reset password, each from the start and through the SDK pages as a player uses them. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    GameHarness h;

    @Before
    public void setUp() throws Exception {
        h = new GameHarness();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /** A tap on a link: the touch goes to the nearest view that listens for clicks, as on a device. */
    static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The game starts, the Login page opens and the player taps its "注册" link (the phone register page), then "一键注册". */
    WingActivity openRegister() {
        h.startGame();
        WingActivity page = h.nextPage(h.game);
        // Each tap swaps currentView on the same activity, so the page type is asserted right
        // after the tap with no waiting.
        tap(GameHarness.text(page.currentView, "注册"));
        assertTrue(page.currentView instanceof PhoneRegister);
        tap(GameHarness.text(page.currentView, "一键注册"));
        assertTrue(page.currentView instanceof RegisterView);
        return page;
    }

    @Test
    public void registerReachesLoginSuccessAndLeavesTheAccountCard() {
        WingActivity page = openRegister();
        String username = GameHarness.input(page.currentView, "请输入账号").getText().toString();
        // The one-tap form prefills a ten-digit username. It is read before submitting so it can
        // be matched with the token, the server and the card file name.
        assertTrue(username.matches("\\d{10}"));
        GameHarness.text(page.currentView, "注册").performClick();
        // Success is judged by the game's loginSuccess callback first, then by the SDK page
        // finishing.
        h.waitForCallback("loginSuccess");
        h.waitUntil("the page closes", page::isFinishing);
        assertEquals(username, h.game.token.getSdkUsername());
        assertNotNull(h.server.user(username));
        // DateUtils.saveBitmap writes into the public Pictures folder. Exactly one non-empty PNG
        // named username, a dash and digits must be there.
        File[] cards = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.matches(username + "-\\d+\\.png"));
        assertEquals(1, cards.length);
        assertTrue(cards[0].length() > 0);
    }

    /** Types a phone number and taps "获取验证码": the stand-in "sends" a code, which the test reads as the player reads the SMS. */
    String requestCode(View page, String phone) {
        GameHarness.input(page, "请输入手机号码").setText(phone);
        TextView send = GameHarness.text(page, "获取验证码");
        send.performClick();
        // The label switching to "重新发送(" shows that the send was accepted. Only after that is the
        // server asked for the code.
        h.waitUntil("the countdown", () -> send.getText().toString().startsWith("重新发送("));
        return h.server.codeFor(phone);
    }

    @Test
    public void phoneRegisterWithTheSmsCodeReachesLoginSuccessWhileTheCountdownRuns() {
        h.startGame();
        WingActivity page = h.nextPage(h.game);
        tap(GameHarness.text(page.currentView, "注册"));
        PhoneRegister form = (PhoneRegister) page.currentView;
        String code = requestCode(form, "13800138000");
        // The same control is found again as a Button by its countdown label. While the countdown
        // runs, both it and the phone field are disabled.
        Button send = GameHarness.find(form, Button.class, b -> b.getText().toString().startsWith("重新发送("));
        assertFalse(send.isEnabled());
        assertFalse(GameHarness.input(form, "请输入手机号码").isEnabled());
        String before = send.getText().toString();
        // Moving the main looper's clock forward three seconds must change the label, which shows
        // that it is counting down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(before, send.getText().toString());

        GameHarness.input(form, "请输入短信验证码").setText(code);
        GameHarness.input(form, "请输入密码").setText("phonepass1");
        GameHarness.text(form, "注册").performClick();
        h.waitForCallback("loginSuccess");
        assertEquals("13800138000", h.game.token.getSdkUsername());
        // After another 120 seconds the countdown has run out: the button is enabled again and
        // shows the plain label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertTrue(send.isEnabled());
        assertEquals("重新发送", send.getText().toString());
    }

    @Test
    public void aRegisteredPhoneShowsTheDialogWhoseChangePasswordOpensForgetPassWithPhoneAndCode() {
        // The account's name and its bound mobile are both this number, so registering that phone
        // runs into an existing account.
        h.server.addUser("13800138001", "secret1");
        h.server.setMobile("13800138001", "13800138001");
        h.startGame();
        WingActivity page = h.nextPage(h.game);
        tap(GameHarness.text(page.currentView, "注册"));
        PhoneRegister form = (PhoneRegister) page.currentView;
        String code = requestCode(form, "13800138001");
        GameHarness.input(form, "请输入短信验证码").setText(code);
        GameHarness.input(form, "请输入密码").setText("phonepass1");
        GameHarness.text(form, "注册").performClick();
        h.waitUntil("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该手机号已经注册过,是否修改该手机账号密码？", shadowOf(dialog).getMessage().toString());
        // The neutral button is the change-password choice; idle runs the queued main-thread work
        // before the page is checked.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.currentView instanceof ForgetPassView);
        // The forgot-password page arrives already filled with the phone and the code taken from
        // the register form.
        assertEquals("13800138001", GameHarness.input(page.currentView, "请输入手机号码").getText().toString());
        assertEquals(code, GameHarness.input(page.currentView, "请输入短信验证码").getText().toString());
        // The carried-over code must be accepted as it is, since pressing reset has to reach
        // ResetPasswordView.
        GameHarness.text(page.currentView, "重置密码").performClick();
        h.waitUntil("the reset page", () -> page.currentView instanceof ResetPasswordView);
    }

    @Test
    public void forgotPasswordResetsItAndOnlyTheNewOneLogsIn() {
        h.server.addUser("player1", "secret1");
        h.server.setMobile("player1", "13800138001");
        h.startGame();
        WingActivity page = h.nextPage(h.game);
        tap(GameHarness.text(page.currentView, "忘记密码"));
        tap(GameHarness.text(page.currentView, "其他方式找回密码"));
        assertTrue(page.currentView instanceof ForgetCustomInfoView);
        // Looking up the QQ and phone texts from WingSdkManager.customerInfo is the check here;
        // the results are not used.
        GameHarness.text(page.currentView, WingSdkManager.getInstance().customerInfo.getQq());
        GameHarness.text(page.currentView, WingSdkManager.getInstance().customerInfo.getPhone());
        tap(GameHarness.text(page.currentView, "返回"));
        ForgetPassView forget = (ForgetPassView) page.currentView;
        GameHarness.input(forget, "请输入账号").setText("player1");
        String code = requestCode(forget, "13800138001");
        GameHarness.input(forget, "请输入短信验证码").setText(code);
        GameHarness.text(forget, "重置密码").performClick();
        h.waitUntil("the reset page", () -> page.currentView instanceof ResetPasswordView);
        GameHarness.input(page.currentView, "请输入新密码").setText("newpass1");
        GameHarness.input(page.currentView, "请再次输入新密码").setText("newpass1");
        GameHarness.text(page.currentView, "确认修改").performClick();
        h.waitUntil("the login page", () -> page.currentView instanceof LoginView);

        // The old password must be refused with the error toast, and no loginSuccess callback may
        // be recorded before the new password is tried.
        GameHarness.logIn(page.currentView, "player1", "secret1");
        h.waitUntil("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(h.game.received.stream().noneMatch(s -> s.startsWith("loginSuccess")));
        GameHarness.logIn(page.currentView, "player1", "newpass1");
        h.waitForCallback("loginSuccess");
    }

    @Test
    public void theLinksOpenThePagesTheyName() {
        h.startGame();
        WingActivity page = h.nextPage(h.game);
        tap(GameHarness.text(page.currentView, "注册"));
        // From both register forms the 登录 link must lead back to LoginView, and 返回 on the forgot
        // page does the same.
        tap(GameHarness.text(page.currentView, "登录"));
        assertTrue(page.currentView instanceof LoginView);
        tap(GameHarness.text(page.currentView, "注册"));
        tap(GameHarness.text(page.currentView, "一键注册"));
        tap(GameHarness.text(page.currentView, "登录"));
        assertTrue(page.currentView instanceof LoginView);
        tap(GameHarness.text(page.currentView, "忘记密码"));
        assertTrue(page.currentView instanceof ForgetPassView);
        tap(GameHarness.text(page.currentView, "返回"));
        assertTrue(page.currentView instanceof LoginView);
    }

    @Test
    @Config(shadows = GameHarness.PostingWebView.class)
    public void theAgreementPageLoadsTheUserAgreementAndClosesBackToRegister() {
        WingActivity page = openRegister();
        tap(GameHarness.text(page.currentView, "用户协议"));
        assertTrue(page.currentView instanceof AgreementView);
        // The PostingWebView shadow keeps the HTML handed to the WebView, so the agreement content
        // can be read, and the last request served must be userAgreement.
        String html = ((GameHarness.PostingWebView) Shadow.extract(((AgreementView) page.currentView).webView)).page;
        assertTrue(html, html.contains("<title>用户协议</title>"));
        assertEquals("userAgreement", h.server.served().get(h.server.served().size() - 1));
        // The first ImageView with a click listener on the agreement page is taken as its close
        // control.
        tap(GameHarness.find(page.currentView, ImageView.class, View::hasOnClickListeners));
        assertTrue(page.currentView instanceof RegisterView);
    }

    /** Refusals: no agreement sends nothing; a wrong SMS code is refused with the server's message and registers nobody; on an emulator nothing is sent. */
    @Test
    public void registerRefusalsShowTheirMessageAndRegisterNobody() {
        WingActivity page = openRegister();
        // On the register form the first clickable ImageView is the agreement check. The toast
        // that follows shows that this tap leaves the agreement unaccepted.
        tap(GameHarness.find(page.currentView, ImageView.class, v -> v.hasOnClickListeners()));
        GameHarness.text(page.currentView, "注册").performClick();
        assertEquals("请先阅读并同意'用户协议'", ShadowToast.getTextOfLatestToast());
        // AccountRegisterClickListener stops at the agreement check, so no sdk.user.reg request
        // may have been served.
        assertFalse(h.server.served().contains("sdk.user.reg"));

        tap(GameHarness.text(page.currentView, "手机号注册"));
        PhoneRegister form = (PhoneRegister) page.currentView;
        String code = requestCode(form, "13800138000");
        // Chooses a six-digit code that is sure to differ from the one the server sent.
        GameHarness.input(form, "请输入短信验证码").setText(code.equals("000000") ? "111111" : "000000");
        GameHarness.input(form, "请输入密码").setText("phonepass1");
        GameHarness.text(form, "注册").performClick();
        h.waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused phone register creates no user and leaves the form open.
        assertNull(h.server.user("13800138000"));
        assertTrue(page.currentView instanceof PhoneRegister);

        // These build values are what the test expects the SDK to see as an emulator; the app is
        // then started again before the form is reopened.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:userdebug/dev-keys");
        ShadowBuild.setHardware("ranchu");
        h.startApp();
        page = openRegister();
        // The served count is taken just before the click. The emulator branch returns before any
        // request is made, so the count must not grow.
        int sent = h.server.served().size();
        GameHarness.text(page.currentView, "注册").performClick();
        assertEquals("当前设备是模拟器,不允许注册", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, h.server.served().size());
    }
}
