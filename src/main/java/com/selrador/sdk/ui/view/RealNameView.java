/*
 * Hosts a real-name verification web page inside BaseWebView. It shows a title bar with a close
 * action, above a WebView loaded by postTurnUrl with "trueName". The page calls back through a
 * JavaScript object registered as "game_float". closeTrueName stores the adult flag on the current
 * user and removes the RealName page, and toast shows a message. The back key is consumed, so only
 * the close action or the page itself can end the view.
 */
package com.selrador.sdk.ui.view;

import support.common.android.base.tools.util.helper.DateUtils;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.logging.AppLogger;
import app.report.ui.ContentListenerRegistry;
import app.report.ui.TaskAction;
import app.sdk.WingSdkManager;
import app.view.PageType;
import app.view.ViewOperation;

import com.selrador.sdk.ui.base.BaseWebView;

public class RealNameView
extends BaseWebView {
    /**
     * Passes a registry whose add and remove methods do nothing.
     */
    public RealNameView(Context context) {
        this(context, new ContentListenerRegistry(){

            @Override
            public void addListener(ViewOperation viewOperation) {
            }

            @Override
            public void removeListener(ViewOperation viewOperation) {
            }
        });
    }

    @Override
    public void error(Throwable throwable, String message) {
        super.error(throwable, AppLogger.tag(RealNameView.class, AppLogger.concat(message, "\nActivity:")));
    }

    @Override
    public void log(String message, Object data) {
        super.log(AppLogger.tag(RealNameView.class, AppLogger.concat(message, "\nActivity:")), data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key is swallowed so the verification cannot be dismissed
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void warn(String message, String detail) {
        super.warn(AppLogger.tag(RealNameView.class, AppLogger.concat(message, "\nActivity:")), detail);
    }

    public RealNameView(Context context, final ContentListenerRegistry contentListenerRegistry) {
        super(context, contentListenerRegistry);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DateUtils.dpToPx(context, 50.0f));
        // The close action removes a RealName ViewOperation through the registry given to this
        // constructor.
        RelativeLayout relativeLayout = this.createCloseTitleLayout(context, "\u5b9e\u540d\u8ba4\u8bc1", new TaskAction(){

            @Override
            public void execute() {
                contentListenerRegistry.removeListener(new ViewOperation(PageType.RealName));
            }
        });
        this.contentLayout.addView(relativeLayout, layoutParams);
        LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.webView = new WebView(context);
        // The WebView is configured before it is added, before the bridge is registered, and
        // before the first load, so its settings apply from the very first page.
        this.configWebView(this.webView);
        this.contentLayout.addView(this.webView, webViewLayoutParams);
        // The bridge is registered before postTurnUrl loads the page, so the page's scripts can
        // find "game_float". Only methods marked @JavascriptInterface are exposed to the page.
        this.webView.addJavascriptInterface(new JsBridge(), "game_float");
        this.postTurnUrl(this.webView, "trueName");
    }

    public class JsBridge {
        /**
         * The private constructor means only RealNameView can create the bridge.
         */
        private JsBridge() {
        }

        @JavascriptInterface
        public void closeTrueName(int adult) {
            // The page passes the adult flag as an int, and it is logged and stored unchanged. The
            // true-name field gets a fixed masked string, not a name sent by the page.
            RealNameView.this.log("closeTrueName", "adult:" + adult);
            WingSdkManager.getInstance().currentUser.setTrueName("***");
            WingSdkManager.getInstance().currentUser.setIsAdult(adult);
            // Closing goes through the base class's callback field rather than the registry
            // captured by the constructor.
            RealNameView.this.callback.removeListener(new ViewOperation(PageType.RealName));
        }

        @JavascriptInterface
        public void toast(String msg) {
            // Shows the page's message using the context that BaseWebView holds.
            RealNameView.this.log("toast", "msg:" + msg);
            RealNameView.this.showToast(RealNameView.this.context, msg);
        }
    }
}
