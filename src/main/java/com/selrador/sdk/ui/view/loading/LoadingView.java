/*
 * Builds the loading overlay: a translucent dark background behind an indeterminate spinner of 50
 * by 50 dp, centred through RelativeLayout rules.
 */
package com.selrador.sdk.ui.view.loading;

import support.common.android.base.tools.util.helper.DateUtils;

import android.content.Context;
import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selrador.sdk.ui.base.BaseView;

/**
 * Content of the loading dialog: the screen dimmed, with a spinner in the middle.
 */
public class LoadingView extends BaseView {

    public LoadingView(Context context) {
        super(context);
        // ARGB colour: alpha 0x66 over black, so the page underneath stays dimly visible.
        setBackgroundColor(Color.parseColor("#66000000"));
        // DateUtils.dp rounds, so 50 dp at density 3 gives 150 px on each side.
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(DateUtils.dp(context, 50), DateUtils.dp(context, 50));
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, progressParams);
    }
}
