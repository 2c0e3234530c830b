/*
 * Sends form-encoded POST requests to the SDK gateway and turns the JSON reply into success or
 * failure calls on a ReportCallback. One lazily created instance owns an OkHttp client whose
 * interceptor logs every form field and reads the whole response body into memory before passing
 * it on. post adds a sign field that buildSign computes from the app id, the service name, the
 * sorted data fields and the login key. It sends the form to the URL from getApiUrl and delivers
 * network results on the game activity's UI thread.
 */
package app.network;

import androidx.annotation.NonNull;

import app.report.callback.ReportCallback;

import app.logging.AppLogger;

import app.sdk.WingSdkManager;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.game.union.util.DeviceInfo;
import com.selrador.game.union.util.Md5Util;
import com.selrador.sdk.utils.NetWorkUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient implements ILoggerOperation {

    public static ApiClient instance;

    public OkHttpClient httpClient;
    /**
     * Kept after building, but changes made to it later do not reach httpClient, which was built
     * from it once.
     */
    public OkHttpClient.Builder clientBuilder;

    /**
     * The whole check runs under the class lock, so only one instance is created, and the
     * constructor runs inside that lock.
     */
    public static ApiClient getInstance() {
        synchronized (ApiClient.class) {
            if (instance == null) {
                instance = new ApiClient();
            }
        }
        return instance;
    }

    public ApiClient() {
        try {
            // Always null in a new object, so the client is built on every construction.
            if (httpClient == null) {
                clientBuilder = new OkHttpClient.Builder();

                // 设置连接、读写超时最大为15秒
                clientBuilder.connectTimeout(15, TimeUnit.SECONDS);
                clientBuilder.readTimeout(15, TimeUnit.SECONDS);
                clientBuilder.writeTimeout(15, TimeUnit.SECONDS);

                // 添加拦截器
                clientBuilder.addInterceptor(chain -> {
                    Request request = chain.request();
                    // 尝试执行请求获取响应体
                    Response response = chain.proceed(chain.request());
                    // 获取类型及字符串格式的响应体
                    MediaType mediaType = Objects.requireNonNull(response.body()).contentType();
                    // string() reads the body to the end and closes it, so the response is rebuilt
                    // below; mediaType is kept so the new body has the same content type.
                    String bodyString = Objects.requireNonNull(response.body()).string();
                    // 解析请求体
                    StringBuilder postParams = new StringBuilder();
                    StringBuilder bodyLines = new StringBuilder();
                    // Only form bodies are logged, using the URL-encoded names and values that are
                    // sent. postParams is one line ending in &, and bodyLines holds one field per
                    // line with the last newline removed.
                    if (request.body() instanceof FormBody) {
                        FormBody body = (FormBody) request.body();
                        for (int i = 0; i < body.size(); i++) {
                            postParams.append(body.encodedName(i) + "=" + body.encodedValue(i) + "&");
                            bodyLines.append(body.encodedName(i) + "=" + body.encodedValue(i) + "\n");
                        }
                        bodyLines.delete(bodyLines.length() - 1, bodyLines.length());
                        log("", "Request Post:" + postParams.toString());
                        log("", "Request Body:\n" + bodyLines.toString());
                    }

                    // 用已读取的响应体重新构建响应
                    return response.newBuilder()
                            .body(ResponseBody.create(mediaType, bodyString))
                            .build();
                });

                httpClient = clientBuilder.build();
            }
        } catch (Exception e) {
            error(e, "");
        }
    }

    /**
     * @Describe 使用Post请求，请求方式Content-Type: application/x-www-form-urlencoded
     */
    public void post(@NonNull Map<String, String> dataMap, ReportCallback callback) {
        log("post", "dataMap:" + dataMap);
        try {
            // With no connection the callback fails at once on the calling thread; every other
            // result that comes back from the network arrives through runOnUiThread.
            if (!NetWorkUtils.getInstance().isNetworkConnected()) {
                callback.onFailure("无网络链接");
                return;
            }
            FormBody.Builder builder = new FormBody.Builder();
            // The sign is added first, from dataMap's service and data entries. data must hold a
            // JSON object string; otherwise the exception is logged at the end of post and the
            // callback is never called.
            builder.add("sign", buildSign(dataMap.get("service"), new JSONObject(Objects.requireNonNull(dataMap.get("data")))));
            // Every map entry, service and data included, is then sent as its own field, and a
            // null value stops the request the same way. A map key named sign would be sent as a
            // second sign field.
            for (String key : dataMap.keySet()) {
                builder.add(key, Objects.requireNonNull(dataMap.get(key)));
            }
            // FORCE_NETWORK skips any HTTP cache, though this client is built without one.
            Request request = new Request.Builder()
                    .url(getApiUrl())
                    .post(builder.build())
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    error(e, "onFailure");
                    // Transport errors and the 15 s connect, read and write timeouts report the
                    // exception message on the game activity's UI thread.
                    WingSdkManager.getInstance().initParams.getGameActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e.getLocalizedMessage());
                        }
                    });
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull final Response response) {
                    // The interceptor already read the body into memory, so reading it on the UI
                    // thread does not wait on the network.
                    WingSdkManager.getInstance().initParams.getGameActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A non-2xx response fails with "网络异常".
                                if (!response.isSuccessful()) {
                                    callback.onFailure("网络异常");
                                } else {
                                    String result = "";
                                    ResponseBody responseBody = response.body();
                                    if (responseBody != null) {
                                        // The bytes are decoded with the platform default charset.
                                        result = new String(responseBody.bytes());
                                    }

                                    log("onResponse", "result:" + result);

                                    // An empty or missing body fails with 数据异常 before any JSON
                                    // parsing.
                                    if ("".equals(result)) {
                                        callback.onFailure("数据异常");
                                    } else {
                                        JSONObject json = new JSONObject(result);
                                        int code = json.getJSONObject("state").getInt("code");
                                        // State code 1 means success. An object "data" is passed
                                        // through, while any other value is replaced by
                                        // {"code":"1","msg":...}.
                                        if (code == 1) {
                                            if (json.get("data") instanceof JSONObject) {
                                                JSONObject data = json.getJSONObject("data");
                                                callback.onSuccess(data);
                                            } else {
                                                JSONObject data = new JSONObject();
                                                data.put("code", "1");
                                                data.put("msg", "请求成功");
                                                callback.onSuccess(data);
                                            }
                                        } else {
                                            // Any other state code fails with the server's
                                            // state.msg text.
                                            callback.onFailure(json.getJSONObject("state").getString("msg"));
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // a reply that is not JSON, or lacks state, code, msg or data
                                error(e, "onResponse");
                                callback.onFailure("数据异常");
                            } catch (Exception e) {
                                // An exception other than JSONException, such as a runtime error
                                // thrown from the callback, is only logged, and the callback gets
                                // no further call.
                                error(e, "onResponse");
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            error(e, "post");
        }
    }

    /**
     * The gateway URL is the manifest meta-data WING_API_URL; the placeholder is the default.
     */
    public String getApiUrl() {
        String url = DeviceInfo.getInstance().getMetaData(WingSdkManager.getInstance().initParams.getGameActivity(), "WING_API_URL");
        return url == null ? "https://gateway.example/" : url;
    }

    /**
     * @param action 操作方法名字
     * @param data   参与签名的参数
     * @return 签名sign
     * @note 签名sign
     */
    public final String buildSign(String action, JSONObject data) {
        log("getSignWith", "method:" + action + "\ndata:" + data);
        String sign = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();

            // Keys are sorted in natural String order, so the sign does not depend on the order of
            // keys in the JSONObject.
            List<String> listKey = new ArrayList<>();
            for (Iterator iterator = data.keys(); iterator.hasNext(); ) {
                listKey.add(iterator.next().toString());
            }
            Object[] arrayKey = listKey.toArray();
            Arrays.sort(arrayKey);

            // The sign string is the app id, then the action, then key=value pairs joined by &,
            // then the login key, with no separators between these parts.
            stringBuilder.append(WingSdkManager.getInstance().initParams.getAppId());
            stringBuilder.append(action);
            String connector = "";
            for (int i = 0; i < arrayKey.length; i++) {
                String key = arrayKey[i].toString();
                stringBuilder.append(connector)
                        .append(key)
                        .append("=")
                        .append(data.getString(key));

                connector = "&";
            }
            // 日志中不包含LoginKey
            log("getSignWith", "SignString:" + stringBuilder.toString());
            stringBuilder.append(WingSdkManager.getInstance().initParams.getLoginKey());
            String signString = stringBuilder.toString();

            // URL-encoding the whole string turns = into %3D and & into %26 before hashing. For
            // example, app id A, action login, data {"b":"2","a":"1"} and login key K give
            // Alogina=1&b=2K, which encodes to Alogina%3D1%26b%3D2K and is then hashed with MD5.
            signString = URLEncoder.encode(new String(signString.getBytes(), StandardCharsets.UTF_8), "UTF8");
            sign = Md5Util.md5(signString);
            return sign;
        } catch (Exception e) {
            // Any exception is logged, and null is returned as the sign.
            error(e, "getSignWith");
        }
        return sign;
    }

    @Override
    public void log(String tag, Object object) {
        AppLogger.log(tag, object);
    }

    @Override
    public void error(Throwable throwable, String tag) {
        AppLogger.error(throwable, tag);
    }

    @Override
    public void warn(String tag, String text) {
        WingSdkManager.getInstance().getLogger().warn(tag, text);
    }
}
