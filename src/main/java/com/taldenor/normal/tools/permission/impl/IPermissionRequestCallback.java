package com.taldenor.normal.tools.permission.impl;

/**
 * Result of PermissionUtils.requestPermission: exactly one of the two is called, once.
 */
public interface IPermissionRequestCallback {

    /**
     * Every requested permission is granted.
     */
    void allGranted();

    /**
     * @param refused the refused permissions, joined with ","
     */
    void refused(String refused);
}
