/*
 * Updates the send-code button and the phone row during the SMS countdown. onProgress keeps the
 * button disabled and gray, shows the remaining count and locks the phone row. onFinished
 * re-enables both and restores the blue background with the resend label.
 */
package com.selrador.sdk.ui.view.register;

import com.selrador.game.union.h5.demo.resource.ResourceHelper;

import android.annotation.SuppressLint;
import android.widget.Button;

import sdk.core.app.util.CountdownTimer;

public class CountdownCallback implements CountdownTimer.CountdownListener {

    public final SendCodeListener sendCodeListener;
    public final Button button;

    public CountdownCallback(SendCodeListener sendCodeListener, Button button) {
        this.sendCodeListener = sendCodeListener;
        this.button = button;
    }

    @Override
    public void onFinished() {
        button.setEnabled(true);
        button.setText("重新发送");
        button.setBackgroundResource(ResourceHelper.getResourceId(sendCodeListener.context,"drawable","wing_button_bg_blue"));
        sendCodeListener.phoneLayout.setEnabled(true);
        // Only the phone layout's direct children are toggled; views nested deeper keep their
        // state.
        for (int i = 0; i < sendCodeListener.phoneLayout.getChildCount(); i++) sendCodeListener.phoneLayout.getChildAt(i).setEnabled(true);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onProgress(long current) {
        button.setEnabled(false);
        // For example, current 57 shows 重新发送(57); the label is rebuilt on every tick.
        button.setText("重新发送(" + current + ")");
        button.setBackgroundResource(ResourceHelper.getResourceId(sendCodeListener.context,"drawable","wing_button_bg_gray"));
        sendCodeListener.phoneLayout.setEnabled(false);
        for (int i = 0; i < sendCodeListener.phoneLayout.getChildCount(); i++) sendCodeListener.phoneLayout.getChildAt(i).setEnabled(false);
    }
}
