package com.selrador.sdk.ui.view;

import support.common.android.base.tools.util.helper.DateUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
     * Registry that ignores every call, plus a null eventMarker. Both button handlers dereference
     * eventMarker, so views built this way cannot be clicked.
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
     * Each log override tags the message with this class and appends "\nActivity:" before
     * delegating.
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
     * The lint warning is suppressed because the prompt joins literal text with the user name at
     * runtime.
     */
    @SuppressLint(value={"SetTextI18n"})
    public LogoutView(Context context, final ContentListenerRegistry contentListenerRegistry, final EventMarker eventMarker) {
        super(context, contentListenerRegistry);
        this.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_view_bg"));
        this.setPadding(DateUtils.dpToPx(context, 10.0f), DateUtils.dpToPx(context, 10.0f), DateUtils.dpToPx(context, 10.0f), DateUtils.dpToPx(context, 10.0f));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        linearLayout.setGravity(17);
        this.addView(linearLayout, layoutParams);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        // Title row first, then the prompt, then the button row; children stack in the order
        // added.
        linearLayout.addView(this.createTitleLayout(context), layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
        TextView textView = new TextView(context);
        textView.setPadding(DateUtils.dpToPx(context, 10.0f), DateUtils.dpToPx(context, 30.0f), DateUtils.dpToPx(context, 10.0f), DateUtils.dpToPx(context, 30.0f));
        // WingSdkManager's currentUser must be non-null when this view is built, since its user
        // name is read once here. Later changes to the user do not update the text.
        textView.setText("\u786e\u5b9a\u6ce8\u9500\u5f53\u524d\u8d26\u53f7(" + WingSdkManager.getInstance().currentUser.getUsername() + ")\u5417\uff1f");
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(DateUtils.spToPx(context, 5.0f));
        linearLayout.addView(textView, layoutParams3);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setGravity(16);
        linearLayout2.setOrientation(0);
        linearLayout.addView(linearLayout2, layoutParams4);
        // Equal weights split the row between the two 45dp buttons, with a combined 10dp gap from
        // the two inner margins.
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-2, DateUtils.dpToPx(context, 45.0f));
        layoutParams5.weight = 1.0f;
        layoutParams5.rightMargin = DateUtils.dpToPx(context, 5.0f);
        Button button2 = new Button(context);
        button2.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_button_bg_gray"));
        button2.setText("\u6ce8\u9500");
        button2.setTextColor(-1);
        button2.setGravity(17);
        button2.setTextSize(DateUtils.spToPx(context, 5.0f));
        button2.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Finishes the activity without a transition animation, then tells the listener to
                // log out. The listener is only called on this button.
                eventMarker.getActivity().finish();
                eventMarker.getActivity().overridePendingTransition(0, 0);
                WingSdkManager.getInstance().sdkListener.logout();
            }
        });
        linearLayout2.addView(button2, layoutParams5);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-2, DateUtils.dpToPx(context, 45.0f));
        layoutParams6.weight = 1.0f;
        layoutParams6.leftMargin = DateUtils.dpToPx(context, 5.0f);
        Button button3 = new Button(context);
        button3.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_button_bg_blue"));
        button3.setText("\u53d6\u6d88");
        button3.setTextColor(-1);
        button3.setGravity(17);
        button3.setTextSize(DateUtils.spToPx(context, 5.0f));
        button3.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Cancel only closes the activity; no listener is notified.
                eventMarker.getActivity().finish();
                eventMarker.getActivity().overridePendingTransition(0, 0);
            }
        });
        linearLayout2.addView(button3, layoutParams6);
    }
}
