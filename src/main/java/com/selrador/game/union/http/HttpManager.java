/*
 * Sends form-encoded POST requests to the union service through one shared OkHttp client and turns
 * each reply into a success or failure callback on the game Activity's UI thread. The client,
 * built once in the private constructor, has 15-second timeouts and an interceptor that logs form
 * fields and rebuffers the response body. post checks connectivity, builds the form from the map,
 * reads the URL from manifest meta-data and queues the call; the IHttpCallback overload adapts to
 * the ApiCallback one. Logging goes through GameUnionManager's logger only while API logging is
 * enabled.
 */
package com.selrador.game.union.http;

import android.annotation.SuppressLint;
import android.os.Bundle;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.game.union.base.callback.ApiCallback;
import com.selrador.game.union.impl.api.IHttpCallback;
import com.selrador.game.union.manager.GameUnionManager;
import com.selrador.game.union.model.api.GameUnionApiMethod;
import com.selrador.sdk.utils.NetWorkUtils;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager implements ILoggerOperation {

    /**
     * Built once in the constructor and shared by every post; it stays null if construction
     * failed.
     */
    private OkHttpClient client;

    private OkHttpClient.Builder clientBuilder;

    /**
     * One shared instance, created lazily by getInstance.
     */
    private static HttpManager instance;

    /**
     * Any exception here is only logged and leaves client null. post then ends in its own catch
     * block without calling the callback (with no network it calls onFailure instead).
     */
    private HttpManager() {
        try {
            if (client == null) {
                clientBuilder = new OkHttpClient.Builder();
                //设置超时时间
                clientBuilder.connectTimeout(15, TimeUnit.SECONDS);
                clientBuilder.readTimeout(15, TimeUnit.SECONDS);
                clientBuilder.writeTimeout(15, TimeUnit.SECONDS);

                clientBuilder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request request = chain.request();
                        // The request goes on unchanged; request is kept only so its form fields
                        // can be logged after the reply.
                        Response response = chain.proceed(chain.request());
                        //获取contentType
                        MediaType mediaType = Objects.requireNonNull(response.body()).contentType();
                        //获取content的String,因为下面获取body之后会给关闭掉
                        String bodyString = Objects.requireNonNull(response.body()).string();
                        //以下是自己的拼接的Post请求
                        StringBuilder postBuilder = new StringBuilder();
                        StringBuilder bodyBuilder = new StringBuilder();
                        //遍历所有的参数并拼接到StringBuilder
                        if (request.body() instanceof FormBody) {
                            FormBody formBody = (FormBody) request.body();
                            for (int i = 0; i < formBody.size(); i++) {
                                // Example: fields a=1 and b=2 log as "a=1&b=2&" on the Post line
                                // and "a=1" and "b=2" on separate lines of the Body line, values
                                // already URL-encoded.
                                postBuilder.append(formBody.encodedName(i)).append("=").append(formBody.encodedValue(i)).append("&");
                                bodyBuilder.append(formBody.encodedName(i)).append("=").append(formBody.encodedValue(i)).append("\n");
                            }
                            if (bodyBuilder.length() > 0) {
                                // Removes only the final newline; the Post line keeps its trailing
                                // ampersand.
                                bodyBuilder.delete(bodyBuilder.length() - 1, bodyBuilder.length());
                            }
                            // Form fields are logged only for FormBody requests and only while API
                            // logging is enabled.
                            logInfo("", "Request Post:" + postBuilder.toString());
                            logInfo("", "Request Body:\n" + bodyBuilder.toString());
                        }
                        //把上面的bodyString重新给response
                        Response.Builder responseBuilder = response.newBuilder();
                        // An OkHttp body can be read only once, so a fresh body with the same text
                        // replaces the consumed one for onResponse to read.
                        responseBuilder.body(ResponseBody.create(mediaType, bodyString));
                        return responseBuilder.build();
                    }
                });
                client = clientBuilder.build();
            }
        } catch (Exception e) {
            logError(e, "");
        }
    }

    //使用系统默认的证书校验
    @SuppressLint("TrulyRandom")
    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }

    /**
     * 单例HttpManager
     */
    public static HttpManager getInstance() {
        // The lock is taken on every call, so concurrent first calls still build only one
        // instance.
        synchronized (HttpManager.class) {
            if (instance == null) {
                instance = new HttpManager();
            }
        }
        return instance;
    }

    public void post(Map<String, String> param, ApiCallback callback) {
        try {
            // Without a network the callback fails at once on the caller's thread, not on the UI
            // thread.
            if (!NetWorkUtils.getInstance().isNetworkConnected()) {
                callback.onFailure("无网络链接");
            } else {
                //设置请求的body
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (String key : param.keySet()) {
                    // A null map value makes requireNonNull throw; the outer catch only logs it,
                    // so the callback is never called.
                    formBuilder.add(key, Objects.requireNonNull(param.get(key)));
                }
                //配置请求
                Request.Builder requestBuilder = new Request.Builder();
                // The union service URL is the manifest meta-data UNION_API_URL; the placeholder is the default.
                Bundle metaData = GameUnionManager.getInstance().getMetaData();
                requestBuilder.url(metaData == null ? "https://service.example/" : metaData.getString("UNION_API_URL", "https://service.example/"));
                requestBuilder.post(formBuilder.build());
                // FORCE_NETWORK skips any cached reply and always asks the server.
                requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
                Request request = requestBuilder.build();
                //总的请求传入
                Call call = client.newCall(request);
                //为请求部署线程
                Callback mCallBack = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logError(e, "onFailure");
                        //在UIThread中去进行回调
                        GameUnionManager.getInstance().getInitParams().getGameActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(e.getLocalizedMessage());
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        //在UIThread中去进行回调
                        GameUnionManager.getInstance().getInitParams().getGameActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a reply whose state.code is 1 counts as success. An object
                                // in data is passed on unchanged. Any other data value is replaced by
                                // {"code":"1","msg":"请求成功"}. A non-2xx reply gives onFailure("网络异常");
                                // an empty body, or one that is not JSON, lacks state or code, or lacks
                                // data (code 1) or msg (other codes), gives onFailure("数据异常").
                                try {
                                    if (!response.isSuccessful()) {
                                        callback.onFailure(GameUnionApiMethod.API_NET_ERROR_MESSAGE);
                                    } else {
                                        //当请求成功之后的动作
                                        ResponseBody responseBody = response.body();
                                        String result = "";
                                        if (responseBody != null) {
                                            // The bytes are decoded with the platform default
                                            // charset.
                                            result = new String(responseBody.bytes());
                                        }
                                        logInfo("onResponse", "result:" + result);
                                        if (!result.equals("")) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            if (jsonObject.getJSONObject("state").getInt("code") == 1) {
                                                // Example: {"state":{"code":1},"data":{"uid":"7"}}
                                                // gives onSuccess with {"uid":"7"}.
                                                if (jsonObject.get("data") instanceof JSONObject) {
                                                    JSONObject data = jsonObject.getJSONObject("data");
                                                    callback.onSuccess(data);
                                                } else {
                                                    JSONObject data = new JSONObject();
                                                    data.put("code", "1");
                                                    data.put("msg", "请求成功");
                                                    callback.onSuccess(data);
                                                }
                                            } else {
                                                // Example: {"state":{"code":0,"msg":"x"}} gives
                                                // onFailure("x").
                                                callback.onFailure(jsonObject.getJSONObject("state").getString("msg"));
                                            }
                                        } else {
                                            callback.onFailure("数据异常");
                                        }
                                    }
                                } catch (JSONException e) {
                                    logError(e, "onResponse");
                                    callback.onFailure(GameUnionApiMethod.API_JSON_EXCEPTION_MESSAGE);
                                } catch (Exception e) {
                                    logError(e, "onResponse");
                                }
                            }
                        });
                    }
                };
                // enqueue returns at once; results arrive only through mCallBack.
                call.enqueue(mCallBack);
            }
        } catch (Exception e) {
            // An exception thrown before the call is queued ends here without any callback.
            logError(e, "post");
        }
    }

    /**
     * Same request for callers that use IHttpCallback: onFailure is handed on as onFailed.
     */
    public void post(Map<String, String> param, IHttpCallback callback) {
        post(param, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                callback.onSuccess(jsonObject);
            }

            @Override
            public void onFailure(String e) {
                callback.onFailed(e);
            }
        });
    }

    public void logInfo(String tag, Object message) {
        // The flag is read on every call rather than cached here.
        if (GameUnionManager.getInstance().isLogApiEnabled()) {
            GameUnionManager.getInstance().getLogger().log(tag, message);
        }
    }

    public void logError(Throwable e, String tag) {
        if (GameUnionManager.getInstance().isLogApiEnabled()) {
            GameUnionManager.getInstance().getLogger().error(e, tag);
        }
    }

}
