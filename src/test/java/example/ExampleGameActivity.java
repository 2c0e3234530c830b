/*
 * Acts as the game side of the union SDK for tests. onCreate fills the init params and calls
 * initSdk with itself as the callback, initSuccess then asks for login, and every callback is
 * recorded in received and printed. The activity's intent, result, restart, permission and
 * configuration hooks are passed on to the SDK singleton after the platform's own handling runs.
 * Tests and the runner poll received by prefix to see how far the flow has got.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selrador.game.union.WingGameUnionSdk;
import com.selrador.game.union.impl.sdk.IGameUnionSdkCallback;
import com.selrador.game.union.model.SdkToken;
import com.selrador.game.union.model.code.GameUnionCode;
import com.selrador.game.union.model.sdk.GameUnionInitParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: it does the game's part and no more. It builds the init params, starts the SDK,
 * logs in once init succeeds, forwards its activity hooks, and prints every callback it receives.
 */
public class ExampleGameActivity extends Activity implements IGameUnionSdkCallback {

    /** The union app this game is registered as (the runner registers it with the stand-in server). */
    public static final String APP_ID = "1001";
    /**
     * Must match the key the harness registers for APP_ID on the local server, or the union layer
     * cannot authenticate this game.
     */
    public static final String LOGIN_KEY = "example-login-key";

    /** Every callback the game received, in order, as printed. */
    public final List<String> received = new ArrayList<>();
    /**
     * Null until loginSuccess stores the SDK's token.
     */
    public SdkToken token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameUnionInitParams params = new GameUnionInitParams();
        params.setGameActivity(this);
        // An "appId" extra on the launch intent overrides APP_ID, so a test can start the game as
        // an app the server does not know.
        params.setAppId(getIntent().hasExtra("appId") ? getIntent().getStringExtra("appId") : APP_ID);
        params.setLoginKey(LOGIN_KEY);
        // Passing this as the callback routes every SDK result into the methods below.
        WingGameUnionSdk.getInstance().initSdk(params, this);
    }

    /**
     * Appends before printing, so a poller that sees the line in received can rely on the printed
     * output already showing it.
     */
    private void print(String line) {
        received.add(line);
        System.out.println("[game] " + line);
    }

    @Override
    public void initSuccess() {
        print("initSuccess");
        // Login is only requested after init reports success; the harness's nextPage then catches
        // the Login page this starts.
        WingGameUnionSdk.getInstance().login();
    }

    @Override
    public void loginSuccess(SdkToken sdkToken) {
        token = sdkToken;
        // The line starts with "loginSuccess", which is the prefix waitForCallback and the
        // runner's assertion look for.
        print("loginSuccess userID=" + sdkToken.getUserID() + " username=" + sdkToken.getUsername());
    }

    @Override
    public void logout() {
        print("logout");
    }

    @Override
    public void payCallback(String orderno) {
        print("payCallback " + orderno);
    }

    @Override
    public void submitGameInfoSuccess() {
        print("submitGameInfoSuccess");
    }

    @Override
    public void onErrorCallback(GameUnionCode gameSdkCode, String msg) {
        print("onErrorCallback " + gameSdkCode + " " + msg);
    }

    @Override
    public void onExist(boolean isExit) {
        print("onExist " + isExit);
    }

    /**
     * Each hook calls super first, then hands the same arguments to the SDK with this activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WingGameUnionSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WingGameUnionSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WingGameUnionSdk.getInstance().onRestart(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WingGameUnionSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WingGameUnionSdk.getInstance().onConfigurationChanged(this, newConfig);
    }
}
