package com.selrador.game.union.impl.plugin;

import com.selrador.game.union.base.sdk.AccountSdk;

/**
 * User plugin (plugin type 1): the account methods of AccountSdk plus the channel extras.
 */
public interface IUser extends AccountSdk {

    void loginCustom(String customLoginKey);

    /**
     * @return whether the channel has an account center it could show
     */
    boolean showAccountCenter();

    void postGiftCode(String giftCode);

    void realNameRegister();

    void queryAntiAddiction();
}
