/*
 * Chooses one saved account when built: the first ysdkUserDao entry if that list has any,
 * otherwise the first localUserDao entry. Its credentials are kept in username and password, and a
 * banner row is drawn with logo, status text and a switch link. The login itself does not run in
 * the constructor: a task posted to the main looper pushes the Loading page and then calls the
 * inherited login with the stored fields. The switch link and the loading step both go through the
 * same ContentListenerRegistry, which decides which page is shown. The logging overrides append
 * this class's name to every message.
 */
package com.selrador.sdk.ui.view.login;

import support.common.android.base.tools.util.helper.DateUtils;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.report.ui.ContentListenerRegistry;
import app.sdk.WingSdkManager;
import app.view.PageType;
import app.view.ViewOperation;

import com.selrador.game.union.h5.demo.resource.ResourceHelper;
import com.selrador.sdk.model.local.LocalUserBean;
import com.selrador.sdk.ui.WingActivity;
import com.selrador.sdk.ui.base.BaseView;

/**
 * Auto-login banner at the top of the screen: logs the first saved account in (YSDK accounts
 * first, then local ones, as the login page prefills). Success finishes the activity, failure opens
 * the login page (LoginResultCallback); "切换账号" opens the login page.
 */
public class AutoLoginView extends BaseView {

    /**
     * Filled once in the constructor from the chosen account and read again by the posted login
     * task.
     */
    public String username;
    public String password;

    /**
     * Each of the three logging overrides appends an "Activity:" line naming this class, so output
     * from the shared BaseView loggers shows which page wrote it.
     */
    @Override
    public void error(Throwable e, String message) {
        super.error(e, message + "\nActivity:" + AutoLoginView.class.getSimpleName());
    }

    @Override
    public void log(String message, Object value) {
        super.log(message + "\nActivity:" + AutoLoginView.class.getSimpleName(), value);
    }

    @Override
    public void warn(String message, String value) {
        super.warn(message + "\nActivity:" + AutoLoginView.class.getSimpleName(), value);
    }

    public AutoLoginView(final WingActivity activity, final ContentListenerRegistry listeners) {
        super(activity, listeners);
        // WingSdkManager.login opens this page only when one of the stores has an account.
        LocalUserBean localUserBean;
        // listAll is called again to fetch the entry. The else branch calls get(0) with no size
        // check, so it relies on the precondition above: an empty local list here would throw
        // IndexOutOfBoundsException.
        if (WingSdkManager.getInstance().ysdkUserDao.listAll().size() != 0) {
            localUserBean = WingSdkManager.getInstance().ysdkUserDao.listAll().get(0);
        } else {
            localUserBean = WingSdkManager.getInstance().localUserDao.listAll().get(0);
        }
        log("autoLogin", "Current User:" + localUserBean);
        username = localUserBean.getUsername();
        password = localUserBean.getPassword();

        setBackgroundResource(ResourceHelper.getResourceId(activity, "drawable", "wing_view_bg"));
        // 10 dp of padding on every side; at density 2 that is 20 px each.
        setPadding(DateUtils.dp2px(activity, 10), DateUtils.dp2px(activity, 10), DateUtils.dp2px(activity, 10), DateUtils.dp2px(activity, 10));

        LinearLayout bannerLayout = new LinearLayout(activity);
        bannerLayout.setOrientation(LinearLayout.HORIZONTAL);
        bannerLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(bannerLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // If building the banner throws, the error is logged and the view stays without a banner,
        // but the login task posted below still runs.
        try {
            ImageView logoView = new ImageView(activity);
            logoView.setImageResource(ResourceHelper.getResourceId(activity, "drawable", "wing_icon"));
            bannerLayout.addView(logoView, new LinearLayout.LayoutParams(DateUtils.dp2px(activity, 40), DateUtils.dp2px(activity, 40)));

            // Width 0 with weight 1 gives the text all the width left between logo and switch
            // link, which keeps the link at the right end.
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            textParams.weight = 1;
            textParams.leftMargin = DateUtils.dp2px(activity, 10);
            TextView textView = new TextView(activity);
            textView.setText(username + "，正在登录…");
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(DateUtils.scaleTextSize(activity, 5));
            bannerLayout.addView(textView, textParams);

            TextView switchView = new TextView(activity);
            switchView.setPadding(DateUtils.dp2px(activity, 5), DateUtils.dp2px(activity, 5), DateUtils.dp2px(activity, 5), DateUtils.dp2px(activity, 5));
            switchView.setText("切换账号");
            switchView.setTextColor(Color.parseColor("#0D0D46"));
            switchView.setTextSize(DateUtils.scaleTextSize(activity, 5));
            switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only opens the login page through the registry; the stored account and the
                    // fields here are left as they are.
                    listeners.addListener(new ViewOperation(PageType.Login));
                }
            });
            bannerLayout.addView(switchView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
            error(e, "initBannerLayout");
        }

        // Posted, so that WingActivity has put this view in place before the pages switch.
        // Auto-login keeps the account's auto-login flag on; a failure goes back to the login page.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Loading is pushed before the request starts. The lambda-like anonymous class
                // reads username and password from the fields at run time, not at posting time.
                listeners.addListener(new ViewOperation(PageType.Loading));
                login(activity, username, password, true, listeners);
            }
        });
    }
}
