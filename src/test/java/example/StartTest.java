package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrador.sdk.ui.WingActivity;
import com.selrador.sdk.ui.view.login.LoginView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    public void initReachesInitSuccess() {
        h.startGame();
        h.waitForCallback("initSuccess");
    }

    @Test
    public void loginThroughTheLoginPageReachesLoginSuccess() {
        h.server.addUser("player1", "secret1");
        h.startGame();
        WingActivity page = h.nextPage(h.game);
        assertTrue(page.currentView instanceof LoginView);
        LoginView login = (LoginView) page.currentView;
        GameHarness.input(login, "请输入账号").setText("player1");
        GameHarness.input(login, "请输入密码").setText("secret1");
        GameHarness.text(login, "登录").performClick();
        h.waitForCallback("loginSuccess");
        assertEquals(String.valueOf(h.server.unionUserId(ExampleGameActivity.APP_ID, "player1")), h.game.token.getUserID());
        h.waitUntil("the page closes", page::isFinishing);
    }
}
