package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.selrador.sdk.ui.WingActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Test and runner plumbing: the stand-in server, the settings that point the SDK at it, the example
 * game started as the host starts it, and the SDK pages the SDK asks the host to start.
 */
public class GameHarness {

    /** SDK singletons: Robolectric keeps static state between tests in one JVM, a device process does not. */
    private static final String[] SINGLETONS = {
            "com.selrador.game.union.WingGameUnionSdk", "com.selrador.game.union.manager.GameUnionManager",
            "com.selrador.game.union.channel.Channel_DefaultSdk", "com.selrador.game.union.http.HttpManager",
            "com.selrador.game.union.core.api.GameUnionApiClient", "com.selrador.game.union.plugin.PluginUser",
            "com.selrador.game.union.plugin.PluginPay", "com.selrador.game.union.util.config.PluginConfig",
            "com.selrador.sdk.WingSdk", "app.sdk.WingSdkManager", "sdk.api.SdkApiClient", "app.network.ApiClient",
            "app.localcache.LocalCacheManager", "com.selrador.sdk.manager.local.YybLocalAccountManager",
            "app.floatwindow.FloatWindowManager", "com.taldenor.data.report.gdt.GdtDmpManager",
            "com.taldenor.data.report.tt.TtAppLogManager"};

    public final StandInServer server;
    public ExampleGameActivity game;
    public ActivityController<ExampleGameActivity> gameController;

    public GameHarness() throws java.io.IOException {
        resetSingletons();
        server = StandInServer.start(0);
        server.addApp(ExampleGameActivity.APP_ID, ExampleGameActivity.LOGIN_KEY);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        Bundle metaData = info.applicationInfo.metaData;
        metaData.putString("UNION_API_URL", server.url());
        metaData.putString("WING_API_URL", server.url());
        metaData.putString("WING_H5_URL", server.url());
    }

    private static void resetSingletons() {
        for (String name : SINGLETONS) {
            try {
                Class<?> c = Class.forName(name);
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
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

    /** The SDK page the SDK last asked the host to start from the given activity, started as the host would. */
    public WingActivity nextPage(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no SDK page was started; game got " + game.received);
        return Robolectric.buildActivity(WingActivity.class, intent).setup().get();
    }

    public void stop() {
        server.stop();
    }
}
