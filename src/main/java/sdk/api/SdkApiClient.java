/*
 * Builds SDK service calls and posts each one through ApiClient: first-install reporting, login,
 * registration, SMS codes, mobile-code checks, password updates, gift codes, customer-service
 * info, role reporting, payment channel, order creation and payment queries. Each request method
 * copies its arguments into a DataRequest and flattens that to a JSON string. It then stores the
 * string with a service name in the shared request field, flattens the request into the shared
 * params map and hands the map to ApiClient.post with a ReportCallback. The reply arrives
 * asynchronously through that callback, and ten of the thirteen request methods adapt it to a
 * StatusListener by passing the JSONObject's text. recycle runs in each method's finally block
 * after post has returned.
 */
package sdk.api;

import com.selrador.game.union.base.callback.ApiCallback;
import app.report.callback.ReportCallback;
import app.report.callback.StatusListener;
import app.sdk.WingSdkManager;
import app.sdk.WingSdkManager.InitTask.FirstInstallCallback;
import app.network.ApiClient;
import app.logging.AppLogger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.sdk.model.api.ApiRequest;
import com.selrador.sdk.model.api.DataRequest;
import com.selrador.sdk.model.pay.WingPayParams;
import com.selrador.sdk.model.sdk.GameRoleParams;
import com.selrador.sdk.model.sdk.PayParams;
import com.selrador.sdk.utils.SharedPreferencesUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton that builds and posts each SDK service request. Every method follows the same steps:
 * set the service name, fill a DataRequest, encode it, post it, then clear the shared request and
 * params fields. Those fields hold values only while a call is running, and the request methods are
 * synchronized, so one call runs at a time. On any exception before or
 * during post, the error is logged and the caller's callback is not invoked.
 */
public class SdkApiClient implements ILoggerOperation {

    /**
     * Created on the first getInstance call and reused afterward; it is public, so it can also be
     * read directly without going through getInstance.
     */
    public static SdkApiClient instance;
    /**
     * Assigned a fresh ApiRequest at the start of each request method and nulled by recycle; it
     * holds the service name and the encoded data string while the call is being built.
     */
    public ApiRequest request;
    /**
     * Flattened form of request and the exact map given to post. Methods whose argument is also
     * named params shadow this field, so they must write it as this.params.
     */
    public Map<String, String> params;

    //单例模式
    public static SdkApiClient getInstance() {
        // Locking on the class object makes the null check and the construction one step, so two
        // threads making the first call at the same time still share a single instance.
        synchronized (SdkApiClient.class) {
            if (instance == null) {
                instance = new SdkApiClient();
            }
        }
        return instance;
    }


    /**
     * Sdk.game.initsdk 接口(首次安装渠道上报)
     */
    public synchronized void installApk(final ApiCallback callback) {

        // Precondition: callback must be a FirstInstallCallback. Both response handlers cast it to
        // reach the outer manager's logger and init params, and they run after this try block has
        // already finished.
        try {
            // 首次安装渠道上报
            request = new ApiRequest();
            request.setService("sdk.game.initsdk");

            // No fields are set, so the data sent is whatever a freshly constructed DataRequest
            // serializes to.
            DataRequest dataRequest = new DataRequest();

            // The round trip through a String map re-types the data. Gson leaves null fields out
            // of toJson by default, and each remaining value is read back as text, so a numeric
            // field written as 6 becomes the string "6". A non-null field that is an object or
            // array would make fromJson throw, which ends in the catch block.
            Map<String, String> data = new Gson().fromJson(new Gson().toJson(dataRequest), new TypeToken<Map<String, String>>() {
            }.getType());
            String dataString = new Gson().toJson(data);

            request.setData(dataString);

            // The request is flattened the same way, so post gets plain key/value pairs, with
            // data carried as a nested JSON string. Every field of ApiRequest must therefore
            // serialize to a primitive.
            params = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
            }.getType());

            // post returns without waiting for the reply. The anonymous ReportCallback runs later
            // with either the parsed response or an error message.
            ApiClient.getInstance().post(params, new ReportCallback() {
                @Override
                public void onSuccess(final JSONObject response) {
                    // Stores is_first_install as false, using the game activity as the Context.
                    // The flag changes only after a successful report, and on failure it keeps
                    // whatever value it had before.
                    SharedPreferencesUtils.setParam(((FirstInstallCallback) callback).getOuter().manager.initParams.getGameActivity(), "is_first_install", false);

                    ((FirstInstallCallback) callback).getOuter().manager.getLogger().log("installApk", "上报成功");

                }

                @Override
                public void onFailure(final String errorMsg) {
                    ((FirstInstallCallback) callback).getOuter().manager.getLogger().log("installApk", "上报失败 , errorMsg:" + errorMsg);

                }
            });

        } catch (Exception e) {
            error(e, "installApk");
        } finally {
            // This runs as soon as post returns, which can be before the response arrives. The
            // callbacks below never read request or params, so clearing the fields does not affect
            // them. Clearing the field also leaves the map already handed to post untouched.
            this.recycle();
        }

    }


    /**
     * Sdk.user.login用户登录接口
     *
     * @param username 用户名
     * @param password 密码
     * @param callback 回调
     */
    public synchronized void login(String username, String password, final StatusListener callback) {
        try {
            request = new ApiRequest();
            request.setService("sdk.user.login");

            DataRequest dataRequest = new DataRequest();
            dataRequest.setUsername(username);
            dataRequest.setPasswd(password);
            // modelInfo is read from the WingSdkManager singleton at call time. If it is still
            // null, Gson omits it from the data.
            dataRequest.setModelInfo(WingSdkManager.getInstance().modelInfo);

            Map<String, String> data = new Gson().fromJson(new Gson().toJson(dataRequest), new TypeToken<Map<String, String>>() {
            }.getType());
            String dataString = new Gson().toJson(data);

            request.setData(dataString);

            params = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
            }.getType());

            // This adapter turns the ReportCallback into a StatusListener call. Success passes
            // response.toString(), the compact JSON text, so a listener that needs single fields
            // has to parse it again.
            ApiClient.getInstance().post(params, new ReportCallback() {
                @Override
                public void onSuccess(final JSONObject response) {

                    callback.onSuccess(response.toString());
                }

                @Override
                public void onFailure(final String errorMsg) {
                    // The error text produced by ApiClient is forwarded unchanged, with nothing
                    // added.
                    callback.onFailure(errorMsg);
                }
            });

        } catch (Exception e) {
            error(e, "login");
        } finally {
            this.recycle();
        }
    }

    /**
     * Sdk.user.checkUserMobileCode 校验用户手机号
     *
     * @param username 用户名
     * @param callback 回调
     */
    public synchronized void checkResetUser(String username, String mobile, String code, final StatusListener callback) {
        try {
            request = new ApiRequest();
            request.setService("sdk.user.checkUserMobileCode");

            // All three values, username, mobile and code, travel together in one data object
            // under the checkUserMobileCode service.
            DataRequest dataRequest = new DataRequest();
            dataRequest.setUsername(username);
            dataRequest.setMobile(mobile);
            dataRequest.setCode(code);

            Map<String, String> data = new Gson().fromJson(new Gson().toJson(dataRequest), new TypeToken<Map<String, String>>() {
            }.getType());
            String dataString = new Gson().toJson(data);

            request.setData(dataString);

            params = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
            }.getType());

            ApiClient.getInstance().post(params, new ReportCallback() {
                @Override
                public void onSuccess(final JSONObject response) {

                    // As in login, the listener receives the whole response as JSON text.
                    callback.onSuccess(response.toString());
                }

                @Override
                public void onFailure(final String errorMsg) {
                    callback.onFailure(errorMsg);
                }
            });

        } catch (Exception e) {
            error(e, "checkResetUser");
        } finally {
            this.recycle();
        }
    }

    /**
     * Sdk.user.updatePwd 修改用户密码
     *
     * @param username 用户名
     * @param password 密码
     * @param callback 回调
     */
    public synchronized void updatePassword(String username, String password, final StatusListener callback) {
        try {
            request = new ApiRequest();
            request.setService("sdk.user.updatePwd");

            DataRequest dataRequest = new DataRequest();
            dataRequest.setUsername(username);
            // The same password value is written to both pwd and passwd; register fills the same
            // pair the same way.
            dataRequest.setPwd(password);
            dataRequest.setPasswd(password);
            Map<String, String> data = new Gson().fromJson(new Gson().toJson(dataRequest), new TypeToken<Map<String, String>>() {
            }.getType());
            String dataString = new Gson().toJson(data);

            request.setData(dataString);

            params = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
            }.getType());

            // The response is handled the same way as in login: JSON text on success and the raw
            // error message on failure.
            ApiClient.getInstance().post(params, new ReportCallback() {
                @Override
                public void onSuccess(final JSONObject response) {

                    callback.onSuccess(response.toString());
                }

                @Override
                public void onFailure(final String errorMsg) {
                    callback.onFailure(errorMsg);
                }
            });

        } catch (Exception e) {
            error(e, "checkResetUser");
        } finally {
            this.recycle();
        }
    }

    /**
     * Sdk.h5.getGiftCode 领取礼包码
     *
     * @param username 用户名
     * @param gameId   游戏id
     * @param giftId   礼包码id
     * @param callback 回调
     */
    public synchronized void getGiftCode(String gameId, String giftId, String username, final StatusListener callback) {
        // The argument order is game id, gift id, then username. gameId is sent under the key
        // game_id.
        try {
            request = new ApiRequest();
            request.setService("sdk.h5.getGiftCode");

            // Three fields are set here; any other DataRequest field that is still null is left
            // out of the data.
            DataRequest dataRequest = new DataRequest();
            dataRequest.setUsername(username);
            dataRequest.setGame_id(gameId);
            dataRequest.setGift_id(giftId);
            Map<String, String> data = new Gson().fromJson(new Gson().toJson(dataRequest), new TypeToken<Map<String, String>>() {
            }.getType());
            String dataString = new Gson().toJson(data);

            request.setData(dataString);

            params = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
            }.getType());

            ApiClient.getInstance().post(params, new ReportCallback() {
                @Override
                public void onSuccess(final JSONObject response) {

                    // The gift code response is passed on as JSON text; this method does not read
                    // anything from it.
                    callback.onSuccess(response.toString());
                }

                @Override
                public void onFailure(final String errorMsg) {
                    callback.onFailure(errorMsg);

                }
            });
        } catch (Exception e) {
            error(e, "getGiftCode");
        } finally {
            this.recycle();
        }
    }

    /**
     * Sdk.faq.getQQInfoForgetPass 获取客服信息
     *
     * @param callback 回调
     */
    public synchronized void getCustomerInfo(final ReportCallback callback) {
        try {
            request = new ApiRequest();
            request.setService("sdk.faq.getQQInfoForgetPass");

            // Like installApk, this sends an empty DataRequest, so only the service name sets the
            // two calls apart.
            DataRequest dataRequest = new DataRequest();

            Map<String, String> data = new Gson().fromJson(new Gson().toJson(dataRequest), new TypeToken<Map<String, String>>() {
            }.getType());
            String dataString = new Gson().toJson(data);

            request.setData(dataString);

            params = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
            }.getType());

            // The caller's callback is handed straight to post with no wrapper, so it receives
            // the response JSONObject directly.
            ApiClient.getInstance().post(params, callback);
        } catch (Exception e) {
            error(e, "getCustomerInfo");
        } finally {
            this.recycle();
        }
    }


    /**
     * Sdk.user.reg用户快速注册
     *
     * @param username 用户名
     * @param password 密码
     * @param callback 回调
     */
    public synchronized void register(String username, String password, final StatusListener callback) {
        try {
            request = new ApiRequest();
            request.setService("sdk.user.reg");

            // Gson adds only the username and the two password fields to the data; other fields
            // are left out while they are null.
            DataRequest dataRequest = new DataRequest();
            dataRequest.setUsername(username);
            dataRequest.setPwd(password);
            dataRequest.setPasswd(password);
            Map<String, String> data = new Gson().fromJson(new Gson().toJson(dataRequest), new TypeToken<Map<String, String>>() {
            }.getType());
            String dataString = new Gson().toJson(data);

            request.setData(dataString);

            params = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
            }.getType());

            ApiClient.getInstance().post(params, new ReportCallback() {
                @Override
                public void onSuccess(final JSONObject response) {
                    // The registration result is passed on as JSON text, in the same way as login.
                    callback.onSuccess(response.toString());
                }

                @Override
                public void onFailure(final String errorMsg) {
                    callback.onFailure(errorMsg);
                }
            });
        } catch (Exception e) {
            error(e, "register");
        } finally {
            this.recycle();
        }
    }


    /**
     * Sdk.user.code发送手机注册短信验证码
     *
     * @param mobile 手机号码
     * @param callback 回调
     */
    public synchronized void sendSmsCode(String mobile, final ReportCallback callback) {
        try {
            request = new ApiRequest();
            request.setService("sdk.user.code");

            DataRequest dataRequest = new DataRequest();
            // Only the mobile number is set, so the data holds that one value plus any non-null
            // defaults of DataRequest.
            dataRequest.setMobile(mobile);

            Map<String, String> data = new Gson().fromJson(new Gson().toJson(dataRequest), new TypeToken<Map<String, String>>() {
            }.getType());
            String dataString = new Gson().toJson(data);

            request.setData(dataString);

            params = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
            }.getType());

            // Unlike the StatusListener methods, this wrapper forwards the JSONObject itself, so
            // the caller gets parsed fields without parsing them again.
            ApiClient.getInstance().post(params, new ReportCallback() {
                @Override
                public void onSuccess(final JSONObject response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onFailure(final String errorMsg) {
                    callback.onFailure(errorMsg);
                }
            });
        } catch (Exception e) {
            error(e, "login");
        } finally {
            this.recycle();
        }
    }

    /**
     * Sdk.user.mobileReg手机号注册
     *
     * @param mobile   手机号码
     * @param password 密码
     * @param callback 回调
     */
    public synchronized void phoneRegister(String mobile, String code, String password, final StatusListener callback) {
        try {
            request = new ApiRequest();
            request.setService("sdk.user.mobileReg");

            DataRequest dataRequest = new DataRequest();
            // The mobile number is written to both username and mobile, so the name sent for the
            // account equals the phone number.
            dataRequest.setUsername(mobile);
            dataRequest.setMobile(mobile);
            dataRequest.setCode(code);
            // As in register, the password goes into both pwd and passwd, next to the SMS code.
            dataRequest.setPwd(password);
            dataRequest.setPasswd(password);
            Map<String, String> data = new Gson().fromJson(new Gson().toJson(dataRequest), new TypeToken<Map<String, String>>() {
            }.getType());
            String dataString = new Gson().toJson(data);

            request.setData(dataString);

            params = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
            }.getType());

            // The caller gets back JSON text, the same adapter that register uses.
            ApiClient.getInstance().post(params, new ReportCallback() {
                @Override
                public void onSuccess(final JSONObject response) {
                    callback.onSuccess(response.toString());
                }

                @Override
                public void onFailure(final String errorMsg) {
                    callback.onFailure(errorMsg);
                }
            });
        } catch (Exception e) {
            error(e, "phoneRegister");
        } finally {
            this.recycle();
        }
    }

    /**
     * Sdk.game.enterGame 提交游戏内角色等信息内容
     *
     * @param params   提交信息
     * @param callback 回调
     */
    public synchronized void submitGameRoleInfo(GameRoleParams params, final StatusListener callback) {
        try {
            request = new ApiRequest();
            request.setService("sdk.game.enterGame");

            DataRequest dataRequest = new DataRequest();
            // Here params is the GameRoleParams argument, which hides the field. A null argument
            // throws at this point and ends in the catch block before anything is posted.
            dataRequest.setRoleID(params.getRoleID());

            // getRoleLV feeds the roleLevel field. The getter and setter names differ, so keep
            // this pairing when either side is renamed.
            dataRequest.setRoleLevel(params.getRoleLV());
            dataRequest.setRoleName(params.getRoleName());
            dataRequest.setServerID(params.getServerID());
            dataRequest.setServerName(params.getServerName());
            dataRequest.setPayLevel(params.getPayLevel());
            Map<String, String> data = new Gson().fromJson(new Gson().toJson(dataRequest), new TypeToken<Map<String, String>>() {
            }.getType());
            String dataString = new Gson().toJson(data);

            request.setData(dataString);

            // this. is required here. Without it the assignment would target the GameRoleParams
            // argument, and the field passed to post and cleared by recycle would stay null.
            this.params = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
            }.getType());

            ApiClient.getInstance().post(this.params, new ReportCallback() {
                @Override
                public void onSuccess(final JSONObject response) {
                    callback.onSuccess(response.toString());
                }

                @Override
                public void onFailure(final String errorMsg) {
                    callback.onFailure(errorMsg);

                }
            });
        } catch (Exception e) {
            error(e, "submitGameRoleInfo");
        } finally {
            this.recycle();
        }
    }

    /**
     * Sdk.pay.getPayState 获取渠道支付方式
     *
     * @param params   提交信息
     * @param callback 回调
     */
    public synchronized void getPayState(PayParams params, final StatusListener callback) {
        // Takes a PayParams argument that hides the params field, so the map is written and posted
        // through this.params.
        try {
            request = new ApiRequest();
            request.setService("sdk.pay.getPayState");

            DataRequest dataRequest = new DataRequest();

            // Only the price is sent; all other PayParams values are ignored for this call.
            dataRequest.setPrice(params.getPrice());

            Map<String, String> data = new Gson().fromJson(new Gson().toJson(dataRequest), new TypeToken<Map<String, String>>() {
            }.getType());
            String dataString = new Gson().toJson(data);

            request.setData(dataString);

            this.params = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
            }.getType());

            // The payment-state reply is passed on as JSON text, and failures pass the error
            // message through.
            ApiClient.getInstance().post(this.params, new ReportCallback() {
                @Override
                public void onSuccess(final JSONObject response) {

                    callback.onSuccess(response.toString());
                }

                @Override
                public void onFailure(final String errorMsg) {

                    callback.onFailure(errorMsg);
                }
            });
        } catch (Exception e) {
            error(e, "getPayInfo");
        } finally {
            this.recycle();
        }
    }

    /**
     * Sdk.pay.getAppOrder  获取支付订单信息
     *
     * @param params   请求参数
     * @param callback 回调
     */
    public synchronized void getAppPayInfo(PayParams params, String payCode, final StatusListener callback) {
        try {
            request = new ApiRequest();
            request.setService("sdk.pay.getAppOrder");

            DataRequest dataRequest = new DataRequest();
            // The username comes from the logged-in user held by WingSdkManager, not from
            // PayParams. If currentUser is null, the call ends in the catch block before post, so
            // no order request is sent.
            dataRequest.setUsername(WingSdkManager.getInstance().currentUser.getUsername());

            dataRequest.setPrice(params.getPrice());
            // PayParams exposes getServerId while the request uses setServerID; each getter here
            // feeds exactly one DataRequest field.
            dataRequest.setServerID(params.getServerId());
            dataRequest.setServerName(params.getServerName());
            dataRequest.setRoleID(params.getRoleID());
            dataRequest.setRoleName(params.getRoleName());
            dataRequest.setRoleLevel(params.getRoleLevel());
            // Product id and name go into the goods fields, cpOrder passes through unchanged, and
            // extendStr becomes extendsData.
            dataRequest.setGoodsID(params.getProductId());
            dataRequest.setGoodsName(params.getProductName());
            dataRequest.setCpOrder(params.getCpOrder());
            dataRequest.setExtendsData(params.getExtendStr());
            // payCode is a separate argument, not part of PayParams, and its value becomes the
            // payChannel field of this order.
            dataRequest.setPayChannel(payCode);

            Map<String, String> data = new Gson().fromJson(new Gson().toJson(dataRequest), new TypeToken<Map<String, String>>() {
            }.getType());
            String dataString = new Gson().toJson(data);

            request.setData(dataString);

            this.params = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
            }.getType());

            // The order reply is given to the listener as JSON text, so the caller reads the order
            // details from that string.
            ApiClient.getInstance().post(this.params, new ReportCallback() {
                @Override
                public void onSuccess(final JSONObject response) {

                    callback.onSuccess(response.toString());
                }

                @Override
                public void onFailure(final String errorMsg) {
                    callback.onFailure(errorMsg);
                }
            });
        } catch (Exception e) {
            error(e, "getAppPayInfo");
        } finally {
            this.recycle();
        }
    }

    /**
     * Sdk.pay.query  检查支付结果
     *
     * @param params   请求参数
     * @param callback 回调
     */
    public synchronized void checkPayResult(WingPayParams params, final StatusListener callback) {
        try {
            request = new ApiRequest();
            request.setService("sdk.pay.query");

            DataRequest dataRequest = new DataRequest();
            // Only the order id from WingPayParams is sent; it is the single key this query is
            // built from.
            dataRequest.setOrder_id(params.getOrderId());

            Map<String, String> data = new Gson().fromJson(new Gson().toJson(dataRequest), new TypeToken<Map<String, String>>() {
            }.getType());
            String dataString = new Gson().toJson(data);

            request.setData(dataString);

            this.params = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
            }.getType());

            // The query result is passed on as JSON text, as in the other StatusListener methods.
            ApiClient.getInstance().post(this.params, new ReportCallback() {
                @Override
                public void onSuccess(final JSONObject response) {

                    callback.onSuccess(response.toString());
                }

                @Override
                public void onFailure(final String errorMsg) {
                    callback.onFailure(errorMsg);
                }
            });
        } catch (Exception e) {
            error(e, "CheckPayResult");
        } finally {
            this.recycle();
        }
    }

    /**
     * Every catch block calls this with a tag; the exception goes to AppLogger, not to the
     * WingSdkManager logger that recycle and warn use.
     */
    @Override
    public void error(Throwable e, String tag) {
        AppLogger.error(e, tag);
    }

    /**
     * Passes the tag and message to AppLogger unchanged; nothing in this class calls it directly.
     */
    @Override
    public void log(String tag, Object msg) {
        AppLogger.log(tag, msg);
    }

    @Override
    public void warn(String tag, String msg) {
        // Warnings go to the WingSdkManager logger, while error and log go to AppLogger.
        WingSdkManager.getInstance().getLogger().warn(tag, msg);

    }


    /**
     * Called from every request method's finally block, on success and after an exception alike.
     * It logs an empty message under the recycle tag through the manager's logger, then drops the
     * references. The ApiRequest and map objects themselves are not modified, so the map already
     * given to post keeps its contents.
     */
    public final void recycle() {
        WingSdkManager.getInstance().getLogger().log("recycle", "");
        if (request != null) {
            request = null;
        }
        if (params != null) {
            params = null;
        }
    }


}
