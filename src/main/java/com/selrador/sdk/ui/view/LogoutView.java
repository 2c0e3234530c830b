/*
 * Builds a logout confirmation panel. It has the base class's title, a prompt that includes the
 * current user's username, and two equal-width buttons. Logout closes the activity reached through
 * the EventMarker with no animation, then calls the SDK listener's logout. Cancel only closes the
 * activity and makes no listener call. The username is read from WingSdkManager's currentUser
 * while the view is being built, so a user has to be set before construction, and the text does
 * not change afterwards.
 */
package com.selrador.sdk.ui.view;

import support.common.android.base.tools.util.helper.DateUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.logging.AppLogger;
import app.report.ui.ContentListenerRegistry;
import app.report.ui.EventMarker;
import app.sdk.WingSdkManager;
import app.view.ViewOperation;

import com.selrador.sdk.ui.base.BaseView;
import com.selrador.game.union.h5.demo.resource.ResourceHelper;

public class LogoutView
extends BaseView {
    /**
     * Supplies a registry whose two methods do nothing, and passes no EventMarker.
     */
    public LogoutView(Context context) {
        this(context, new ContentListenerRegistry(){

            @Override
            public void addListener(ViewOperation viewOperation) {
            }

            @Override
            public void removeListener(ViewOperation viewOperation) {
            }
        }, null);
    }

    /**
     * Prefixes the class tag and appends a marker before delegating to BaseView. log and warn
     * below follow the same pattern.
     */
    @Override
    public void error(Throwable throwable, String message) {
        super.error(throwable, AppLogger.tag(LogoutView.class, AppLogger.concat(message, "\nActivity:")));
    }

    @Override
    public void log(String message, Object data) {
        super.log(AppLogger.tag(LogoutView.class, AppLogger.concat(message, "\nActivity:")), data);
    }

    @Override
    public void warn(String message, String detail) {
        super.warn(AppLogger.tag(LogoutView.class, AppLogger.concat(message, "\nActivity:")), detail);
    }

    /**
     * Suppresses the lint warning about building setText content by concatenation, which the
     * prompt below does.
     */
    @SuppressLint(value={"SetTextI18n"})
    public LogoutView(Context context, final ContentListenerRegistry contentListenerRegistry, final EventMarker eventMarker) {
        // BaseView keeps the registry. The EventMarker is used only by the two click listeners.
        super(context, contentListenerRegistry);
        this.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_view_bg"));
        this.setPadding(DateUtils.dpToPx(context, 10.0f), DateUtils.dpToPx(context, 10.0f), DateUtils.dpToPx(context, 10.0f), DateUtils.dpToPx(context, 10.0f));
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        this.addView(contentLayout, contentLayoutParams);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(this.createTitleLayout(context), titleLayoutParams);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(context);
        textView.setPadding(DateUtils.dpToPx(context, 10.0f), DateUtils.dpToPx(context, 30.0f), DateUtils.dpToPx(context, 10.0f), DateUtils.dpToPx(context, 30.0f));
        // currentUser and its username are read once, at this point. Switching accounts later does
        // not update the prompt unless the view is rebuilt.
        textView.setText("\u786e\u5b9a\u6ce8\u9500\u5f53\u524d\u8d26\u53f7(" + WingSdkManager.getInstance().currentUser.getUsername() + ")\u5417\uff1f");
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(DateUtils.spToPx(context, 5.0f));
        contentLayout.addView(textView, textLayoutParams);
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(buttonRow, buttonRowParams);
        // Weight 1 on both buttons, with 5dp margins on their facing sides, gives two equal halves
        // separated by 10dp. Each button is 45dp high.
        LinearLayout.LayoutParams logoutButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DateUtils.dpToPx(context, 45.0f));
        logoutButtonParams.weight = 1.0f;
        logoutButtonParams.rightMargin = DateUtils.dpToPx(context, 5.0f);
        Button logoutButton = new Button(context);
        logoutButton.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_button_bg_gray"));
        logoutButton.setText("\u6ce8\u9500");
        logoutButton.setTextColor(Color.WHITE);
        logoutButton.setGravity(Gravity.CENTER);
        logoutButton.setTextSize(DateUtils.spToPx(context, 5.0f));
        logoutButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The activity is finished and its animation cleared before the listener's logout
                // call, so the panel closes before the logout callback runs.
                eventMarker.getActivity().finish();
                eventMarker.getActivity().overridePendingTransition(0, 0);
                WingSdkManager.getInstance().sdkListener.logout();
            }
        });
        buttonRow.addView(logoutButton, logoutButtonParams);
        LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DateUtils.dpToPx(context, 45.0f));
        cancelButtonParams.weight = 1.0f;
        cancelButtonParams.leftMargin = DateUtils.dpToPx(context, 5.0f);
        Button cancelButton = new Button(context);
        cancelButton.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_button_bg_blue"));
        cancelButton.setText("\u53d6\u6d88");
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextSize(DateUtils.spToPx(context, 5.0f));
        cancelButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Cancel only closes the panel. No SDK listener method is called.
                eventMarker.getActivity().finish();
                eventMarker.getActivity().overridePendingTransition(0, 0);
            }
        });
        buttonRow.addView(cancelButton, cancelButtonParams);
    }
}
