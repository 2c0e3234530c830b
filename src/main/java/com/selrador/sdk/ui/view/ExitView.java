/*
 * Builds a confirmation panel as a vertical column: the base class's title, a centred prompt, and
 * a row of two buttons that split the width equally. The exit button closes the host's activity
 * with no animation and passes true to the SDK listener's onExist. The continue button resumes the
 * activity's pendingOperation if one is queued, or else closes the activity, and then passes
 * false. Both click handlers reach the activity through the host captured by the three-argument
 * constructor. The logging overrides add a class tag before handing the message to BaseView.
 */
package com.selrador.sdk.ui.view;

import support.common.android.base.tools.util.helper.DateUtils;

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
import com.selrador.sdk.ui.ExitDialogHost;
import app.sdk.WingSdkManager;
import app.view.ViewOperation;

import com.selrador.sdk.ui.WingActivity;
import com.selrador.sdk.ui.base.BaseView;
import com.selrador.game.union.h5.demo.resource.ResourceHelper;

public class ExitView
extends BaseView {
    /**
     * Uses a registry whose addListener and removeListener do nothing, and passes no host.
     */
    public ExitView(Context context) {
        this(context, new ContentListenerRegistry(){

            @Override
            public void removeListener(ViewOperation viewOperation) {
            }

            @Override
            public void addListener(ViewOperation viewOperation) {
            }
        }, null);
    }

    /**
     * Builds the whole view tree once, here. The registry goes to BaseView, and the host is
     * captured by both click listeners for later use.
     */
    public ExitView(Context context, final ContentListenerRegistry contentListenerRegistry, ExitDialogHost exitDialogHost) {
        super(context, contentListenerRegistry);
        // Looks up the background drawable by resource name at runtime through ResourceHelper,
        // rather than through a compiled resource constant.
        this.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_view_bg"));
        // DateUtils.dpToPx converts 10dp to pixels for the current screen density, so the padding
        // looks the same size on every density.
        this.setPadding(DateUtils.dpToPx(context, 10.0f), DateUtils.dpToPx(context, 10.0f), DateUtils.dpToPx(context, 10.0f), DateUtils.dpToPx(context, 10.0f));
        // Full width, height wraps the content.
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout contentLayout = new LinearLayout(context);
        // Vertical column with centred children.
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        this.addView(contentLayout, contentLayoutParams);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // createTitleLayout is inherited from BaseView. Its full-width params put the title above
        // the prompt, across the whole column.
        contentLayout.addView(this.createTitleLayout(context), titleLayoutParams);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(context);
        // The 30dp of padding above and below the prompt keeps it apart from the title and the
        // button row.
        textView.setPadding(DateUtils.dpToPx(context, 10.0f), DateUtils.dpToPx(context, 30.0f), DateUtils.dpToPx(context, 10.0f), DateUtils.dpToPx(context, 30.0f));
        textView.setText("\u786e\u5b9a\u8981\u9000\u51fa\u6e38\u620f\u5417\uff1f\u4e0d\u5728\u591a\u73a9\u4e00\u4f1a\u5417\uff1f");
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(DateUtils.spToPx(context, 5.0f));
        contentLayout.addView(textView, textLayoutParams);
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout buttonRow = new LinearLayout(context);
        // Horizontal row, children centred vertically.
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(buttonRow, buttonRowParams);
        // Both buttons are WRAP_CONTENT wide with weight 1, so the row's spare width is shared
        // equally. Their height is fixed at 45dp. This 5dp right margin plus the continue button's
        // 5dp left margin leaves a 10dp gap between them.
        LinearLayout.LayoutParams exitButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DateUtils.dpToPx(context, 45.0f));
        exitButtonParams.weight = 1.0f;
        exitButtonParams.rightMargin = DateUtils.dpToPx(context, 5.0f);
        Button exitButton = new Button(context);
        exitButton.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_button_bg_gray"));
        exitButton.setText("\u9000\u51fa\u6e38\u620f");
        exitButton.setTextColor(Color.WHITE);
        exitButton.setGravity(Gravity.CENTER);
        exitButton.setTextSize(DateUtils.spToPx(context, 5.0f));
        exitButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // overridePendingTransition(0, 0) directly after finish() replaces the closing
                // animation with none, so the panel disappears at once.
                exitDialogHost.getActivity().finish();
                exitDialogHost.getActivity().overridePendingTransition(0, 0);
                // The listener is told about the exit choice only after the activity has been
                // asked to finish.
                WingSdkManager.getInstance().sdkListener.onExist(true);
            }
        });
        buttonRow.addView(exitButton, exitButtonParams);
        LinearLayout.LayoutParams continueButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DateUtils.dpToPx(context, 45.0f));
        continueButtonParams.weight = 1.0f;
        continueButtonParams.leftMargin = DateUtils.dpToPx(context, 5.0f);
        Button continueButton = new Button(context);
        continueButton.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_button_bg_blue"));
        continueButton.setText("\u7ee7\u7eed\u6e38\u620f");
        continueButton.setTextColor(Color.WHITE);
        continueButton.setGravity(Gravity.CENTER);
        continueButton.setTextSize(DateUtils.spToPx(context, 5.0f));
        continueButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // If an operation was queued on the activity before this panel appeared, it is
                // shown again. The field is then set to null so the same operation is not replayed
                // on a later click. With nothing queued, there is nothing to return to, so the
                // activity closes.
                if (exitDialogHost.getActivity().pendingOperation != null) {
                    exitDialogHost.getActivity().showView(exitDialogHost.getActivity().pendingOperation);
                    exitDialogHost.getActivity().pendingOperation = null;
                } else {
                    exitDialogHost.getActivity().finish();
                    exitDialogHost.getActivity().overridePendingTransition(0, 0);
                }
                // Runs on both branches, so onExist always receives false from this button.
                WingSdkManager.getInstance().sdkListener.onExist(false);
            }
        });
        buttonRow.addView(continueButton, continueButtonParams);
    }

    /**
     * The error, log and warn overrides all work the same way. AppLogger.concat appends a marker
     * to the message, AppLogger.tag prefixes the class, and BaseView does the actual output.
     */
    @Override
    public void error(Throwable throwable, String message) {
        super.error(throwable, AppLogger.tag(ExitView.class, AppLogger.concat(message, "\nActivity:")));
    }

    @Override
    public void log(String message, Object data) {
        super.log(AppLogger.tag(ExitView.class, AppLogger.concat(message, "\nActivity:")), data);
    }


    @Override
    public void warn(String message, String detail) {
        super.warn(AppLogger.tag(ExitView.class, AppLogger.concat(message, "\nActivity:")), detail);
    }

}
