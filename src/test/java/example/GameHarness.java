package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.selrador.game.union.manager.GameUnionManager;
import com.selrador.sdk.ui.WingActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.function.Predicate;

import server.StandInServer;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.net.HttpURLConnection;
import java.io.OutputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Implementation;
import android.webkit.WebView;

/**
 * Test and runner plumbing: the stand-in server, the settings that point the SDK at it, the example
 * game started as the host starts it, and the SDK pages the SDK asks the host to start.
 */
public class GameHarness {

    public final StandInServer server;
    private final Bundle metaData;
    private HttpServer broken;
    private volatile int brokenStatus;
    private volatile String brokenBody;
    public ExampleGameActivity game;
    public ActivityController<ExampleGameActivity> gameController;

    public GameHarness() throws java.io.IOException {
        server = StandInServer.start(0);
        server.addApp(ExampleGameActivity.APP_ID, ExampleGameActivity.LOGIN_KEY);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        metaData = info.applicationInfo.metaData;
        metaData.putString("UNION_API_URL", server.url());
        metaData.putString("WING_API_URL", server.url());
        metaData.putString("WING_H5_URL", server.url());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Drops every SDK singleton: Robolectric keeps static state between tests in one JVM, a device process does not. */
    private static void resetSingletons() {
        try {
            Path classes = Paths.get("target", "classes");
            List<Path> files;
            try (Stream<Path> walk = Files.walk(classes)) {
                files = walk.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path file : files) {
                String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                Class<?> c = Class.forName(name, false, GameHarness.class.getClassLoader());
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the example game as the launcher would; it calls initSdk (and login once init succeeds). */
    public ExampleGameActivity startGame(Intent intent) {
        gameController = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup();
        game = gameController.get();
        return game;
    }

    public ExampleGameActivity startGame() {
        return startGame(new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class));
    }

    /** Runs the main looper until the condition holds; network replies arrive on other threads. */
    public void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "; game got " + game.received);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void waitForCallback(String prefix) {
        waitUntil(prefix, () -> game.received.stream().anyMatch(s -> s.startsWith(prefix)));
    }

    /** Waits for the SDK to ask the host to start a WingActivity from the given activity, and starts it as the host would. */
    public WingActivity nextPage(Activity from) {
        Intent[] started = new Intent[1];
        waitUntil("an SDK page", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && WingActivity.class.getName().equals(started[0].getComponent().getClassName()));
        WingActivity page = Robolectric.buildActivity(WingActivity.class, started[0]).setup().get();
        System.out.println("[page] " + (page.currentView == null ? "Loading" : page.currentView.getClass().getSimpleName()));
        return page;
    }

    /** The first view under root that the test accepts, depth first. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text view (button, link) showing exactly this text. */
    public static TextView text(View root, String text) {
        TextView found = find(root, TextView.class, v -> text.equals(v.getText().toString()));
        if (found == null) throw new AssertionError("no view shows " + text);
        return found;
    }

    /** The input whose hint is this text. */
    public static EditText input(View root, String hint) {
        EditText found = find(root, EditText.class, v -> v.getHint() != null && v.getHint().toString().contains(hint));
        if (found == null) throw new AssertionError("no input hints " + hint);
        return found;
    }

    /** The player logs in on the Login page: types the account and the password and presses 登录. */
    public static void logIn(View loginPage, String username, String password) {
        input(loginPage, "请输入账号").setText(username);
        input(loginPage, "请输入密码").setText(password);
        text(loginPage, "登录").performClick();
    }

    /** The game starts and the player logs in on the Login page it opens, up to the game's loginSuccess. */
    public void startGameAndLogIn(String username, String password) {
        startGame();
        logIn(nextPage(game).currentView, username, password);
        waitForCallback("loginSuccess");
    }

    /** Points one of the SDK's URL settings (UNION_API_URL, WING_API_URL) at another server, as another manifest would. */
    public void setting(String key, String url) {
        metaData.putString(key, url);
        Bundle read = GameUnionManager.getInstance().getMetaData(); // what the union layer read at init
        if (read != null) read.putString(key, url);
    }

    /** A broken server's URL: it answers every request with this HTTP status and body. */
    public String brokenServer(int status, String body) throws java.io.IOException {
        brokenStatus = status;
        brokenBody = body;
        if (broken == null) {
            broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            broken.createContext("/", ex -> {
                byte[] out = brokenBody.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(brokenStatus, out.length == 0 ? -1 : out.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(out); }
            });
            broken.start();
        }
        return "http://127.0.0.1:" + broken.getAddress().getPort() + "/";
    }

    /** Ends the test as the process would end: the next test's application start builds the SDK anew. */
    public void stop() {
        server.stop();
        if (broken != null) broken.stop(0);
        resetSingletons();
    }

    /** The next process start: the SDK singletons drop and the app's start runs again as the host runs it (Application.onCreate). */
    public void startApp() {
        resetSingletons();
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Robolectric's WebView loads nothing: this one posts the form as a device's does and keeps the page it got. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        public String page;

        @Implementation
        protected void postUrl(String url, byte[] form) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) { out.write(form); }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                in.transferTo(b);
                page = b.toString(StandardCharsets.UTF_8);
            }
        }
    }
}
