package example;

import static org.junit.Assert.assertTrue;

import com.selrador.sdk.ui.WingActivity;
import com.selrador.sdk.ui.view.login.LoginView;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example start, run with {@code mvn -B -q test -Dtest=ExampleRunner}: Robolectric starts the manifest's application
 * (WingGameApplication), the stand-in server runs with one registered player, the example game starts and calls the SDK,
 * and the player logs in on the SDK page that shows. It prints what the game receives and which SDK page is showing,
 * and fails if the game does not reach loginSuccess.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        CloseGuard.Reporter reporter = CloseGuard.getReporter();
        CloseGuard.setReporter((message, allocationSite) -> { }); // the account DAOs leave their cursors to the GC: keep the output to the start
        GameHarness h = new GameHarness();
        try {
            h.server.addUser("player1", "secret1");
            System.out.println("[runner] application " + RuntimeEnvironment.getApplication().getClass().getName()
                    + ", stand-in server " + h.server.url() + " with player1/secret1");
            h.startGame();
            WingActivity page = h.nextPage(h.game);
            LoginView login = (LoginView) page.currentView;
            System.out.println("[runner] the player types player1 / secret1 and presses 登录");
            GameHarness.logIn(login, "player1", "secret1");
            h.waitForCallback("loginSuccess");
            h.waitUntil("the SDK page closes", page::isFinishing);
            System.out.println("[runner] SDK page showing: none (WingActivity finished)");
            System.out.println("[runner] the game received: " + h.game.received);
            assertTrue(h.game.received.stream().anyMatch(s -> s.startsWith("loginSuccess")));
        } finally {
            h.stop();
            CloseGuard.setReporter(reporter);
        }
    }
}
