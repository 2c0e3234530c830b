/*
 * Adapts the WingSdk channel SDK to the union ISdk plugin interface through one shared instance.
 * init reads the app id and login key from the channel info, starts WingSdk and registers one
 * listener that turns WingSdk events into calls on GameUnionImpl. The isInit flag, set true only
 * by that listener's initSuccess, gates login, switchLogin, logout, pay and role submission.
 * Without it, each of these except switchLogin reports a failure code back through GameUnionImpl,
 * and switchLogin only logs. Most SDK calls are posted to the UI thread of the Activity saved by
 * init, so init must run first.
 */
package com.selrador.game.union.channel;

import android.app.Activity;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.game.union.impl.GameUnionImpl;
import com.selrador.game.union.impl.plugin.ISdk;
import com.selrador.game.union.model.GameUnionPayParams;
import com.selrador.game.union.model.GameUnionUserExtraData;
import com.selrador.game.union.model.ShareParams;
import com.selrador.game.union.model.code.GameUnionCode;
import com.taldenor.normal.tools.logger.LoggerBase;
import com.selrador.sdk.WingSdk;
import com.selrador.sdk.impl.sdk.ISdkListener;
import com.selrador.sdk.model.code.Code;
import com.selrador.sdk.model.code.CodeMessage;
import com.selrador.sdk.model.sdk.GameRoleParams;
import com.selrador.sdk.model.sdk.InitParams;
import com.selrador.sdk.model.sdk.PayParams;
import com.selrador.sdk.model.sdk.UserParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel_DefaultSdk implements ISdk, ILoggerOperation {

    /**
     * Receives every result and event this adapter reports, including the failures raised before
     * init succeeds.
     */
    private GameUnionImpl sdkImpl;
    /**
     * Saved by init and used to post later SDK calls to the UI thread; it stays null until init
     * runs.
     */
    private Activity mActivity;
    /**
     * Set by each pay call and read by payCallback, so a payment callback reports the amount of
     * the most recent pay call.
     */
    private String amount;
    /**
     * Becomes true only in initSuccess and false again only on an INIT_FAILED error callback.
     */
    private boolean isInit = false;

    private LoggerBase logger;

    /**
     * One shared instance, created lazily by getInstance.
     */
    private static Channel_DefaultSdk instance;

    /**
     * Both fields start null in a new object, so each check passes and both are always set here.
     */
    private Channel_DefaultSdk() {
        if (sdkImpl == null) {
            sdkImpl = GameUnionImpl.getInstance();
        }
        if (logger == null) {
            logger = new LoggerBase(true, "Channel-DefaultSdk");
        }
    }

    /**
     * The lock is taken on every call, so concurrent first calls still build only one instance.
     */
    public static Channel_DefaultSdk getInstance() {
        synchronized (Channel_DefaultSdk.class) {
            if (instance == null) {
                instance = new Channel_DefaultSdk();
            }
        }
        return instance;
    }

    @Override
    public void init(Activity activity) {
        log("init", "Default");
        try {
            this.mActivity = activity;
            InitParams params = new InitParams();
            String channelInfo = sdkImpl.getChannelInfo();
            // channelInfo must be JSON whose "extension" field is itself a JSON string holding
            // appid and cpLoginKey. If either is missing, the exception is logged and reported as
            // INIT_FAILED, WingSdk.init is never called, and isInit stays false.
            JSONObject jsonObject = new JSONObject(channelInfo);
            JSONObject extension = new JSONObject(jsonObject.getString("extension"));
            // optString only feeds the log, so a missing appid logs an empty value before
            // getString below throws.
            log("init", "appid:" + extension.optString("appid"));
            params.setGameActivity(activity);
            params.setAppId(extension.getString("appid"));
            params.setLoginKey(extension.getString("cpLoginKey"));
            // Every callback in this listener forwards to sdkImpl, and initSuccess is the only
            // place isInit becomes true.
            WingSdk.getInstance().init(params, new ISdkListener() {
                @Override
                public void initSuccess() {
                    isInit = true;
                    sdkImpl.onInit();
                }

                @Override
                public void loginSuccess(UserParams userParams) {
                    try {
                        log("loginSuccess", "userParams:" + userParams);
                        // Builds the union result shape
                        // {"state":{"code":"1","msg":""},"data":...}, with data parsed from the
                        // user's extension string; if that string is not a JSON object the
                        // exception is only logged and sdkImpl gets no login result.
                        String code = "1";
                        String msg = "";
                        JSONObject state = new JSONObject();
                        state.put("code", code);
                        state.put("msg", msg);
                        JSONObject data = new JSONObject(userParams.getExtension());
                        JSONObject result = new JSONObject();
                        result.put("state", state);
                        result.put("data", data);
                        sdkImpl.onLoginResult(result);
                    } catch (JSONException e) {
                        error(e, "loginSuccess");
                    }
                }

                @Override
                public void submitGameInfoSuccess(GameRoleParams gameRoleParams) {
                    sdkImpl.onSubmitGameInfoResult();
                }

                @Override
                public void logout() {
                    sdkImpl.onLogout();
                }

                @Override
                public void payCallback(String orderId) {
                    // Each payment callback sends both the pay result, carrying the amount stored
                    // by the latest pay call, and the pay notify for the same order id.
                    sdkImpl.onPayResult(orderId, amount);
                    sdkImpl.onPayNotify(orderId);
                }

                @Override
                public void onExist(boolean isExit) {
                    sdkImpl.onExit(isExit);
                }

                @Override
                public void onErrorCallback(Code code, String message) {
                    // Starting from INIT_FAILED means any code not listed in the switch is
                    // reported as an init failure.
                    GameUnionCode gameUnionCode = GameUnionCode.INIT_FAILED;
                    switch (code) {
                        case INIT_FAILED:
                            gameUnionCode = GameUnionCode.INIT_FAILED;
                            // Only this case clears isInit, so later gated calls report failure
                            // until init succeeds again.
                            isInit = false;
                            break;
                        case PERMISSION_DENIED:
                            gameUnionCode = GameUnionCode.PERMISSION_DENIED;
                            break;
                        case LOGIN_FAILED:
                            gameUnionCode = GameUnionCode.LOGIN_FAILED;
                            break;
                        case LOGOUT_FAILED:
                            gameUnionCode = GameUnionCode.LOGOUT_FAILED;
                            break;
                        case SUBMIT_GAME_ROLE_INFO_FAILED:
                            gameUnionCode = GameUnionCode.SUBMIT_GAME_ROLE_INFO_FAILED;
                            break;
                        case PAY_FAILED:
                            gameUnionCode = GameUnionCode.PAY_FAILED;
                            break;
                    }
                    sdkImpl.onResult(gameUnionCode, message);
                }
            });
        } catch (Exception e) {
            // Any parse or setup failure in init ends here, and sdkImpl gets INIT_FAILED with the
            // exception's message.
            error(e, "init");
            sdkImpl.onResult(GameUnionCode.INIT_FAILED, e.getLocalizedMessage());
        }
    }

    @Override
    public void login() {
        try {
            if (isInit) {
                // The SDK login is posted to the UI thread of the Activity saved by init.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WingSdk.getInstance().login();
                    }
                });
            } else {
                // Before a successful init the failure goes to sdkImpl at once instead of being
                // thrown.
                sdkImpl.onResult(GameUnionCode.LOGIN_FAILED, CodeMessage.LOGIN_FAILED_INIT);
            }
        } catch (Exception e) {
            error(e, "login");
        }
    }

    @Override
    public void loginCustom(String info) {

    }

    @Override
    public void switchLogin() {
        try {
            if (isInit) {
                // Unlike login and logout, this calls WingSdk on the caller's thread.
                WingSdk.getInstance().switchAccount();
            } else {
                // Without init nothing reaches sdkImpl; the failure is only logged.
                log("switchLogin", "切换账号失败，未初始化或初始化失败");
            }
        } catch (Exception e) {
            error(e, "switchLogin");
        }
    }

    @Override
    public void logout() {
        try {
            if (isInit) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WingSdk.getInstance().logout();
                    }
                });
            } else {
                sdkImpl.onResult(GameUnionCode.LOGOUT_FAILED, CodeMessage.LOGOUT_NO_USER);
            }
        } catch (Exception e) {
            error(e, "logout");
        }
    }

    @Override
    public void pay(GameUnionPayParams payParams) {
        log("pay", "GameUnionPayParams:" + payParams);
        try {
            // Price must parse as an integer; otherwise NumberFormatException is caught below and
            // only logged, so sdkImpl gets no pay result.
            if (isInit) {
                PayParams params = new PayParams();
                params.setServerId(payParams.getServerID());
                params.setServerName(payParams.getServerName());
                params.setRoleID(payParams.getRoleID());
                params.setRoleLevel(String.valueOf(payParams.getRoleLevel()));
                params.setRoleName(payParams.getRoleName());
                params.setProductId(payParams.getProductID());
                params.setProductName(payParams.getProductName());
                params.setCpOrder(payParams.getOrderID());
                // Example: price "6" with buyNum 2 sends WingSdk a price of "12".
                params.setPrice(String.valueOf(Integer.parseInt(payParams.getPrice()) * payParams.getBuyNum()));
                // The same example stores amount "1200", which payCallback later passes to
                // onPayResult.
                amount = String.valueOf(Integer.parseInt(payParams.getPrice()) * payParams.getBuyNum() * 100);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WingSdk.getInstance().pay(params);
                    }
                });
            } else {
                // Pay before a successful init reports PAY_FAILED through sdkImpl.
                sdkImpl.onResult(GameUnionCode.PAY_FAILED, CodeMessage.LOGOUT_NO_USER);
            }
        } catch (Exception e) {
            error(e, "pay");
        }
    }

    @Override
    public void submitExtendData(GameUnionUserExtraData userExtraData) {
        try {
            if (isInit) {
                GameRoleParams params = new GameRoleParams();
                params.setType(userExtraData.getDataType());
                params.setRoleID(userExtraData.getRoleId());
                params.setRoleName(userExtraData.getRoleName());
                params.setRoleLV(userExtraData.getRoleLevel());
                // Only the server id is converted to a string; the other role fields are copied as
                // they are.
                params.setServerID(String.valueOf(userExtraData.getServerId()));
                params.setServerName(userExtraData.getServerName());
                params.setPayLevel(userExtraData.getPayLevel());
                params.setExtendstr(userExtraData.getExtension());
                // Role submission is posted to the UI thread of the Activity saved by init.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WingSdk.getInstance().submitGameInfo(params);
                    }
                });
            } else {
                // Before a successful init, role submission reports SUBMIT_GAME_ROLE_INFO_FAILED
                // through sdkImpl.
                sdkImpl.onResult(GameUnionCode.SUBMIT_GAME_ROLE_INFO_FAILED, CodeMessage.LOGOUT_NO_USER);
            }
        } catch (Exception e) {
            error(e, "submitExtendData");
        }
    }

    @Override
    public void showAccountCenter() {

    }

    @Override
    public void postGiftCode(String code) {

    }

    @Override
    public void share(ShareParams shareParams) {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void exit() {
        try {
            // exit does not check isInit; if init never ran, mActivity is null and the exception
            // is only logged.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WingSdk.getInstance().onExit();
                }
            });
        } catch (Exception e) {
            error(e, "exit");
        }
    }

    @Override
    public void log(String tag, Object message) {
        // All three logging methods delegate to the logger created in the constructor.
        logger.log(tag, message);
    }

    @Override
    public void warn(String tag, String message) {
        logger.warn(tag, message);
    }

    @Override
    public void error(Throwable e, String tag) {
        logger.error(e, tag);
    }

}
