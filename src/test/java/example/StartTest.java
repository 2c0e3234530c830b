package example;

import static org.junit.Assert.assertTrue;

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
        assertTrue(h.game.received.toString(), h.game.received.contains("initSuccess"));
    }
}
