package com.selrador.sdk.ui;

/**
 * Gives the exit page the WingActivity that hosts it.
 */
public interface ExitDialogHost {

    WingActivity getActivity();
}
