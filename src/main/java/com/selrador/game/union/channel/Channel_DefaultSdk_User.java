/*
 * Adapts the channel SDK singleton to the user plugin interface. Each call fetches the singleton
 * again and passes its arguments on unchanged. The adapter therefore keeps no state and depends on
 * the init call in its constructor having run first.
 */
package com.selrador.game.union.channel;

import android.app.Activity;

import com.selrador.game.union.impl.plugin.IUser;
import com.selrador.game.union.model.GameUnionUserExtraData;

/**
 * Inits the Channel_DefaultSdk singleton with the constructor's activity, forwards every user call
 * to it, and reports every method as supported.
 */
public class Channel_DefaultSdk_User implements IUser {

    /**
     * Init runs here, before any forwarded call can reach the singleton; creating a second adapter
     * runs init again with that adapter's activity.
     */
    public Channel_DefaultSdk_User(Activity activity) {
        Channel_DefaultSdk.getInstance().init(activity);
    }

    @Override
    public void login() {
        Channel_DefaultSdk.getInstance().login();
    }

    @Override
    public void loginCustom(String customLoginKey) {
        Channel_DefaultSdk.getInstance().loginCustom(customLoginKey);
    }

    @Override
    public void switchLogin() {
        Channel_DefaultSdk.getInstance().switchLogin();
    }

    @Override
    public void submitExtraData(GameUnionUserExtraData extraData) {
        // The interface's submitExtraData maps onto the SDK's submitExtendData.
        Channel_DefaultSdk.getInstance().submitExtendData(extraData);
    }

    @Override
    public void logout() {
        Channel_DefaultSdk.getInstance().logout();
    }

    @Override
    public void exit() {
        Channel_DefaultSdk.getInstance().exit();
    }

    @Override
    public boolean showAccountCenter() {
        Channel_DefaultSdk.getInstance().showAccountCenter();
        // The result is true whatever the SDK does, because the forwarded call returns nothing.
        return true;
    }

    @Override
    public void postGiftCode(String giftCode) {
        Channel_DefaultSdk.getInstance().postGiftCode(giftCode);
    }

    @Override
    public void realNameRegister() {
        Channel_DefaultSdk.getInstance().realNameRegister();
    }

    @Override
    public void queryAntiAddiction() {
        Channel_DefaultSdk.getInstance().queryAntiAddiction();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Every name, null included, gets true; the argument is never read.
        return true;
    }
}
