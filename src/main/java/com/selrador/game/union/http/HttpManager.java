package com.selrador.game.union.http;

import android.annotation.SuppressLint;

import c.b0;
import c.c0;
import c.q;
import c.u;
import c.v;
import c.w;
import c.z;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.game.union.base.callback.ApiCallback;
import com.selrador.game.union.manager.GameUnionManager;
import com.selrador.sdk.utils.NetWorkUtils;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that posts form data and reports the outcome through ApiCallback. All its logging goes
 * through logInfo and logError, so it is silent unless API logging is enabled.
 */
public class HttpManager implements ILoggerOperation {

    private w client;

    private w.b_2 clientBuilder;

    private static HttpManager instance;

    /**
     * Any exception here is only logged and leaves client null. post then ends in its own catch
     * block without calling the callback.
     */
    private HttpManager() {
        try {
            if (client == null) {
                clientBuilder = new w.b_2();
                //设置超时时间
                w.b_2 builder = clientBuilder;
                builder.a(15, TimeUnit.SECONDS);
                builder.b(15, TimeUnit.SECONDS);
                builder.c(15, TimeUnit.SECONDS);

                // Reads the whole response body into a string, then returns a rebuilt response
                // with the same media type. Code after this can still read the body. A response
                // without a body throws here.
                builder.a(new u() {
                    @Override
                    public b0 a(u.a_2 chain) {
                        z request = chain.b();
                        b0 response = chain.a(chain.b());
                        //获取contentType
                        v mediaType = Objects.requireNonNull(response.j()).l();
                        //获取content的String,因为下面获取body之后会给关闭掉
                        String bodyString = Objects.requireNonNull(response.j()).n();
                        //以下是自己的拼接的Post请求
                        StringBuilder postBuilder = new StringBuilder();
                        StringBuilder bodyBuilder = new StringBuilder();
                        //遍历所有的参数并拼接到StringBuilder
                        if (request.a() instanceof q) {
                            q formBody = (q) request.a();
                            for (int i = 0; i < formBody.c(); i++) {
                                postBuilder.append(formBody.a(i)).append("=").append(formBody.b(i)).append("&");
                                bodyBuilder.append(formBody.a(i)).append("=").append(formBody.b(i)).append("\n");
                            }
                            if (bodyBuilder.length() > 0) {
                                bodyBuilder.delete(bodyBuilder.length() - 1, bodyBuilder.length());
                            }
                            logInfo("", "Request Post:" + postBuilder.toString());
                            logInfo("", "Request Body:\n" + bodyBuilder.toString());
                        }
                        //把上面的bodyString重新给response
                        b0.a_2 responseBuilder = response.p();
                        responseBuilder.a(c0.a(mediaType, bodyString));
                        return responseBuilder.a();
                    }
                });
                // This is null when the TLS context could not be created.
                builder.a(createSslSocketFactory());
                client = builder.a();
            }
        } catch (Exception e) {
            logError(e, "");
        }
    }

    //使用系统默认的证书校验
    @SuppressLint("TrulyRandom")
    private static SSLSocketFactory createSslSocketFactory() {
        // Stays null if getInstance or init throws, because the exception is swallowed.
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
        // The lock covers the null check, so concurrent first calls still create only one
        // instance.
        synchronized (HttpManager.class) {
            if (instance == null) {
                instance = new HttpManager();
            }
        }
        return instance;
    }

    /**
     * Every value in param must be non-null. A null value throws inside the try, is logged, and
     * the callback is not called. With no network, onFailure runs on the calling thread. Every
     * server outcome is delivered on the game activity's UI thread.
     */
    public void post(Map<String, String> param, ApiCallback callback) {
        try {
            if (!NetWorkUtils.getInstance().isNetworkConnected()) {
                callback.onFailure("无网络链接");
            } else {
                //设置请求的body
                q.a_2 body = new q.a_2();
                for (String key : param.keySet()) {
                    body.a(key, Objects.requireNonNull(param.get(key)));
                }
                //配置请求
                z.a_2 build = new z.a_2();
                build.b("https://service.example/");
                build.a(body.a());
                build.a(c.d_2.n);
                z request = build.a();
                //总的请求传入
                c.e call = client.a(request);
                //为请求部署线程
                c.f mCallBack = new c.f() {
                    // getLocalizedMessage can return null, and that null is passed to onFailure as
                    // is.
                    @Override
                    public void a(c.e call, IOException e) {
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
                    public void a(c.e call, b0 response) {
                        //在UIThread中去进行回调
                        GameUnionManager.getInstance().getInitParams().getGameActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a reply whose state.code is 1 counts as success. An object
                                // in data is passed on unchanged. A string or array is replaced by
                                // {"code":"1","msg":"请求成功"}. Any other data type gets no callback.
                                // An empty body gives onFailure("数据异常"). If o() is false or the
                                // JSON cannot be parsed, the callback is not called and only the
                                // error is logged.
                                try {
                                    //当请求成功之后的动作
                                    if (response.o()) {
                                        c0 responseBody = response.j();
                                        String result = "";
                                        if (responseBody != null) {
                                            result = new String(responseBody.j());
                                        }
                                        logInfo("onResponse", "result:" + result);
                                        if (!result.equals("")) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            if (jsonObject.getJSONObject("state").getInt("code") == 1) {
                                                if (jsonObject.get("data") instanceof JSONObject) {
                                                    JSONObject data = jsonObject.getJSONObject("data");
                                                    callback.onSuccess(data);
                                                } else if (jsonObject.get("data") instanceof String || jsonObject.get("data") instanceof JSONArray) {
                                                    JSONObject data = new JSONObject();
                                                    data.put("code", "1");
                                                    data.put("msg", "请求成功");
                                                    callback.onSuccess(data);
                                                }
                                            } else {
                                                callback.onFailure(jsonObject.getJSONObject("state").getString("msg"));
                                            }
                                        } else {
                                            callback.onFailure("数据异常");
                                        }
                                    }
                                } catch (Exception e) {
                                    logError(e, "onResponse");
                                }
                            }
                        });
                    }
                };
                call.a(mCallBack);
            }
        } catch (Exception e) {
            logError(e, "post");
        }
    }

    /**
     * Both helpers drop the message unless GameUnionManager reports API logging as enabled.
     */
    public void logInfo(String tag, Object message) {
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
