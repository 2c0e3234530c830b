/*
 * Every method returns nothing, so a channel must report its results by other means. In the user
 * plugin adapter, init receives the host activity and runs before the other calls. pay and share
 * each take their own parameter object.
 */
package com.selrador.game.union.impl.plugin;

import android.app.Activity;

import com.selrador.game.union.model.GameUnionPayParams;
import com.selrador.game.union.model.GameUnionUserExtraData;
import com.selrador.game.union.model.ShareParams;

/**
 * What a channel SDK offers the union layer.
 */
public interface ISdk {

    void init(Activity activity);

    void login();

    void loginCustom(String info);

    void switchLogin();

    void logout();

    void pay(GameUnionPayParams payParams);

    void submitExtendData(GameUnionUserExtraData userExtraData);

    void showAccountCenter();

    void postGiftCode(String code);

    void share(ShareParams shareParams);

    void realNameRegister();

    void queryAntiAddiction();

    void exit();
}
