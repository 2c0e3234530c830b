/*
 * Shows a payment page in a WebView below a title bar that has a close button. The constructor
 * reads type, url and order_id from a JSON string and builds the title bar and the WebView. It
 * then posts the first load to the main thread, adding a Referer header when type is "WeChat".
 * PayWebViewClient steers later navigations: pages under its first prefix are reloaded with the
 * same header, and app-scheme or other URLs go to outside activities. The close button and both
 * hand-off branches call checkPayResult, which queries the order through SdkApiClient, reports the
 * outcome to the SDK listener and then requests Finish.
 */
package com.selrador.sdk.ui.view.pay;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import support.common.android.base.tools.util.helper.DateUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.logging.AppLogger;
import app.report.callback.StatusListener;
import app.report.ui.ContentListenerRegistry;
import app.report.ui.TaskAction;
import app.sdk.WingSdkManager;
import app.view.PageType;
import app.view.ViewOperation;
import sdk.api.SdkApiClient;

import com.selrador.sdk.model.code.Code;
import com.selrador.sdk.model.pay.WingPayParams;
import com.selrador.sdk.ui.base.BaseWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebPayView extends BaseWebView {

    /**
     * Page address taken from the JSON's url key; both the plain load and loadWeChatPay load it.
     */
    public String url;

    /**
     * Payment type taken from the JSON's type key; only the exact value "WeChat" selects the load
     * that carries the Referer header.
     */
    public String type;

    /**
     * Taken from order_id, or null when that key is absent; checkPayResult sends it in the query
     * and passes it to payCallback on success.
     */
    public String orderId;

    /**
     * Sent as the Referer header by loadWeChatPay and on every reload of pages under the first
     * prefix in PayWebViewClient.
     */
    public String refererUrl = "https://shop.example/";


    /**
     * Each of the three logging overrides prefixes the tag with this class and "\nActivity:"
     * through AppLogger before handing it to the base class.
     */
    @Override
    public void error(Throwable throwable, String tag) {
        super.error(throwable, AppLogger.tag(WebPayView.class, AppLogger.concat(tag, "\nActivity:")));
    }

    @Override
    public void log(String tag, Object msg) {
        super.log(AppLogger.tag(WebPayView.class, AppLogger.concat(tag, "\nActivity:")), msg);
    }

    @Override
    public void warn(String tag, String msg) {
        super.warn(AppLogger.tag(WebPayView.class, AppLogger.concat(tag, "\nActivity:")), msg);
    }

    /**
     * The registry passed here ignores every add and remove; its null json goes through the same
     * parse and catch as any other input.
     */
    public WebPayView(Context context) {
        this(context, new ContentListenerRegistry() {
            @Override
            public void addListener(ViewOperation listener) {

            }

            @Override
            public void removeListener(ViewOperation listener) {

            }
        }, null);
    }

    public WebPayView(Context context, final ContentListenerRegistry registry, String json) {
        super(context, registry);
        try {
            // type and url are required: getString throws when either key is missing, the catch
            // below logs it, and the view is left with no title bar or WebView.
            JSONObject jsonObject = new JSONObject(json);
            type = jsonObject.getString("type");
            url = jsonObject.getString("url");
            orderId = jsonObject.optString("order_id", null);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(MATCH_PARENT, DateUtils.dp2px(context, 50));
            // Closing from the title bar queries the order and then sends Finish, the same as when
            // payment is handed to another app.
            RelativeLayout titleLayout = createCloseTitleLayout(context, "支付", new TaskAction() {
                @Override
                public void execute() {
                    checkPayResult();
                }
            });
            contentLayout.addView(titleLayout, titleParams);
            LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            webView = new WebView(context);
            configWebView(webView);
            contentLayout.addView(webView, webParams);

            webView.setWebViewClient(new PayWebViewClient());
            // The load is posted to the main looper, so it runs after the constructor returns; the
            // client is set by then, so navigations after the first page reach PayWebViewClient.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (type.equals("WeChat")) {
                        loadWeChatPay();
                    } else {
                        webView.loadUrl(url);
                    }
                }
            });

        } catch (Exception e) {
            error(e, "WebPayView");
        }
    }

    /**
     * Loads url with refererUrl as its Referer header. It does nothing when webView is null, and
     * any exception is logged under WeChatPayPost.
     */
    public final void loadWeChatPay() {
        try {
            if (webView != null) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", refererUrl);
                webView.loadUrl(url, extraHeaders);
            }
        } catch (Exception e) {
            error(e, "WeChatPayPost");
        }
    }


    /**
     * The PayView.onClose query: asks the server for the order's state, reports the outcome to the
     * game and then sends Finish.
     */
    public final void checkPayResult() {
        try {
            WingPayParams wingPayParams = new WingPayParams();
            wingPayParams.setOrderId(orderId);
            // Both outcomes end by requesting Finish, so the view closes whether or not the
            // payment succeeded.
            SdkApiClient.getInstance().checkPayResult(wingPayParams, new StatusListener() {
                @Override
                public void onFailure(String data) {
                    // An empty failure message is replaced with the default payment-failed text
                    // before it is sent to onErrorCallback with PAY_FAILED.
                    WingSdkManager.getInstance().sdkListener.onErrorCallback(Code.PAY_FAILED, data.equals("") ? "支付失败" : data);
                    callback.removeListener(new ViewOperation(PageType.Finish));
                }

                @Override
                public void onSuccess(String data) {
                    WingSdkManager.getInstance().sdkListener.payCallback(orderId);
                    callback.removeListener(new ViewOperation(PageType.Finish));
                }
            });
        } catch (Exception e) {
            error(e, "checkResult");
        }
    }

    /**
     * Routes each navigation by URL prefix; returning true keeps the WebView from loading the URL
     * itself.
     */
    public class PayWebViewClient extends WebPageClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Stays true unless the last branch takes the base client's answer.
            boolean handled = true;
            // Pages under this prefix are reloaded by hand so the Referer header travels with
            // them; returning true stops the WebView from also loading them without the header.
            if (url.startsWith("https://wx.tenpay.com/")){
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", refererUrl);
                view.loadUrl(url,extraHeaders);
            } else if (url.startsWith("weixin://wap/pay?")) {
                // Hand the payment over to the WeChat app, then close this view shortly after
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    webView.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no wallet app: the order query below reports the unpaid order
                    error(e, "shouldOverrideUrlLoading");
                }

                // Queries the order and closes the view 1.5 s after the app is launched.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkPayResult();
                    }
                }, 1500L);
            } else {
                // Any other URL, including plain web pages, leaves the WebView: an outside app
                // opens it and the order query (then Finish) starts before the parent's result is returned.
                try {
                    webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    error(e, "shouldOverrideUrlLoading");
                }
                // The query starts right after the launch attempt, whether or not an activity was
                // found for the URL.
                checkPayResult();
                // The base client's result decides whether the WebView also loads the URL.
                handled = super.shouldOverrideUrlLoading(view, url);
            }
            return handled;
        }
    }
}
