/*
 * Shows the user agreement in a WebView below a title bar. The title bar's close button removes
 * the Agreement page through the registry given to the constructor. The WebView is set up by the
 * base class's configWebView and then passed, with the key "userAgreement", to postTurnUrl. The
 * back key also removes the Agreement page, through callback instead of that registry, and
 * consumes the key press.
 */
package com.selrador.sdk.ui.view.register;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import support.common.android.base.tools.util.helper.DateUtils;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.logging.AppLogger;
import app.report.ui.ContentListenerRegistry;
import app.report.ui.TaskAction;
import app.view.PageType;
import app.view.ViewOperation;

import com.selrador.sdk.ui.base.BaseWebView;

public class AgreementView extends BaseWebView {


    /**
     * Each logging override prefixes the tag with this class and "\nActivity:" before delegating
     * to the base class.
     */
    @Override
    public void error(Throwable throwable, String tag) {
        super.error(throwable, AppLogger.tag(AgreementView.class, AppLogger.concat(tag, "\nActivity:")));
    }

    @Override
    public void log(String tag, Object msg) {
        super.log(AppLogger.tag(AgreementView.class, AppLogger.concat(tag, "\nActivity:")),msg);
    }

    @Override
    public void warn(String tag, String msg) {
        super.warn(AppLogger.tag(AgreementView.class, AppLogger.concat(tag, "\nActivity:")), msg);
    }

    public AgreementView(Context context) {
        // With this no-op registry, the title bar's close button requests nothing.
        this(context, new ContentListenerRegistry() {
            @Override
            public void addListener(ViewOperation listener) {

            }

            @Override
            public void removeListener(ViewOperation listener) {

            }
        });
    }
    public AgreementView(Context context, final ContentListenerRegistry registry) {
        super(context,registry);

        // The title bar is full width with a height from dp2px(context, 50); the WebView below
        // fills the remaining space.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(MATCH_PARENT, DateUtils.dp2px(context,50));
        RelativeLayout titleLayout = createCloseTitleLayout(context, "用户协议", new TaskAction() {
            @Override
            public void execute() {
                registry.removeListener(new ViewOperation(PageType.Agreement));
            }
        });
        contentLayout.addView(titleLayout, titleParams);

        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        webView = new WebView(context);
        configWebView(webView);
        contentLayout.addView(webView,webParams);

        postTurnUrl(webView, "userAgreement");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callback.removeListener(new ViewOperation(PageType.Agreement));

            // Returning true consumes the back key, so super.onKeyDown is never reached for it.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
