package com.selrador.sdk.ui.base;

import support.common.android.base.tools.util.helper.DateUtils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.network.ApiClient;
import app.report.ui.ContentListenerRegistry;
import app.report.ui.TaskAction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrador.game.union.util.DeviceInfo;
import com.selrador.game.union.h5.demo.resource.ResourceHelper;
import com.selrador.sdk.model.api.ApiRequest;
import com.selrador.sdk.model.api.DataRequest;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base for the pages that show an H5 page: a vertical content layout that subclasses fill with a
 * close title bar and a WebView. postTurnUrl opens an H5 page by posting a signed gateway form
 * whose service is the page key.
 */
public abstract class BaseWebView extends BaseView {

    public LinearLayout contentLayout;
    public WebView webView;
    public Context context;

    public BaseWebView(Context context) {
        super(context);
        this.context = context;
        initContentLayout(context);
    }

    public BaseWebView(Context context, ContentListenerRegistry callback) {
        super(context, callback);
        this.context = context;
        initContentLayout(context);
    }

    /**
     * Vertical, filling the page, white so the H5 page does not show through to the game.
     */
    public final void initContentLayout(Context context) {
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        addView(contentLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Title text centered, the close icon on the right. A click on the icon runs action.
     */
    public RelativeLayout createCloseTitleLayout(Context context, String title, final TaskAction action) {
        RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setBackgroundColor(Color.WHITE);
        try {
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setTextSize(DateUtils.sp(context, 5));
            titleLayout.addView(titleView, titleParams);

            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(DateUtils.dp(context, 30), DateUtils.dp(context, 30));
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            closeParams.rightMargin = DateUtils.dp(context, 10);
            ImageView closeView = new ImageView(context);
            closeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            closeView.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_close"));
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    action.execute();
                }
            });
            titleLayout.addView(closeView, closeParams);
        } catch (Exception e) {
            error(e, "initCloseTitleLayout");
        }
        return titleLayout;
    }

    /**
     * JavaScript and DOM storage on; pages load inside the WebView through WebPageClient.
     */
    public void configWebView(WebView webView) {
        try {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            webView.setWebViewClient(new WebPageClient());
        } catch (Exception e) {
            error(e, "configWebView");
        }
    }

    /**
     * Posts to the H5 address a form signed like a gateway call, with the page key as service.
     */
    public void postTurnUrl(WebView webView, String key) {
        try {
            ApiRequest request = new ApiRequest();
            request.setService(key);
            Map<String, String> data = new Gson().fromJson(new Gson().toJson(new DataRequest()), new TypeToken<Map<String, String>>() {
            }.getType());
            String dataString = new Gson().toJson(data);
            request.setData(dataString);
            Map<String, String> params = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
            }.getType());

            StringBuilder form = new StringBuilder();
            form.append("sign=").append(URLEncoder.encode(ApiClient.getInstance().buildSign(key, new JSONObject(dataString)), "UTF-8"));
            for (String name : params.keySet()) {
                form.append("&").append(URLEncoder.encode(name, "UTF-8")).append("=").append(URLEncoder.encode(params.get(name), "UTF-8"));
            }
            String url = getH5Url(webView.getContext());
            log("postTurnUrl", "url:" + url + "\nservice:" + key);
            webView.postUrl(url, form.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            error(e, "postTurnUrl");
        }
    }

    /**
     * The manifest meta-data WING_H5_URL; without it, the gateway address.
     */
    public String getH5Url(Context context) {
        String url = DeviceInfo.getInstance().getMetaData(context, "WING_H5_URL");
        return TextUtils.isEmpty(url) ? ApiClient.getInstance().getApiUrl() : url;
    }

    /**
     * Keeps navigation inside the WebView and logs each loaded page.
     */
    public class WebPageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            log("onPageFinished", "url:" + url);
        }
    }
}
