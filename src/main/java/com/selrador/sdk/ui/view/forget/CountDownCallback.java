/*
 * Drives the send-code button and the phone input row from a countdown. Each progress tick
 * disables both and shows the remaining count on the gray button. The finish call re-enables them
 * and restores the blue background. The handler supplies the context and the row to lock.
 */
package com.selrador.sdk.ui.view.forget;

import com.selrador.game.union.h5.demo.resource.ResourceHelper;

import android.annotation.SuppressLint;
import android.widget.Button;

import sdk.core.app.util.CountdownTimer;

public class CountDownCallback implements CountdownTimer.CountdownListener {
    public final SendCodeHandler sendCodeHandler;
    public final Button button;

    public CountDownCallback(SendCodeHandler sendCodeHandler, Button button) {
        this.sendCodeHandler = sendCodeHandler;
        this.button = button;
    }

    @Override
    public void onFinished() {
        button.setEnabled(true);
        button.setText("重新发送");
        button.setBackgroundResource(ResourceHelper.getResourceId(sendCodeHandler.context, "drawable", "wing_button_bg_blue"));
        sendCodeHandler.phoneLayout.setEnabled(true);
        // Each child is toggled as well, because disabling a parent layout does not disable the
        // views inside it.
        for (int i = 0; i < sendCodeHandler.phoneLayout.getChildCount(); i++) sendCodeHandler.phoneLayout.getChildAt(i).setEnabled(true);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onProgress(long current) {
        button.setEnabled(false);
        // The count is appended in parentheses to the label; for example, current 57 shows the
        // label followed by "(57)".
        button.setText("重新发送" + "(" + current + ")");
        button.setBackgroundResource(ResourceHelper.getResourceId(sendCodeHandler.context, "drawable", "wing_button_bg_gray"));
        sendCodeHandler.phoneLayout.setEnabled(false);
        for (int i = 0; i < sendCodeHandler.phoneLayout.getChildCount(); i++) sendCodeHandler.phoneLayout.getChildAt(i).setEnabled(false);
    }
}
