/*
 * Handles the outcome of a login request. On failure it shows the error and removes the loading
 * page on the game activity's UI thread, and for an auto-login attempt it also reopens the login
 * page. On success it parses the server JSON into the current user and saves the account, with the
 * entered password, to the local cache and the local user table. It then moves any rows held in
 * the ysdk user table into the local table, passes the user fields to the SDK listener, and closes
 * the login flow on the UI thread.
 */
package app.login.result;

import android.content.Context;

import app.localcache.LocalCacheManager;
import app.report.callback.StatusListener;
import app.report.ui.ContentListenerRegistry;
import app.sdk.WingSdkManager;
import app.view.PageType;
import app.view.ViewOperation;

import app.logging.AppLogger;

import com.google.gson.Gson;
import com.selrador.sdk.model.CurrentUserBean;
import com.selrador.sdk.model.local.LocalUserBean;
import com.selrador.sdk.model.sdk.UserParams;
import com.selrador.sdk.ui.base.BaseView;

public class LoginResultCallback implements StatusListener {

    public final BaseView view;

    public final String password;

    public final boolean autoLogin;

    public final ContentListenerRegistry loginCallback;

    public final Context context;

    public LoginResultCallback(BaseView view, String password, boolean autoLogin, ContentListenerRegistry loginCallback, Context context) {
        this.view = view;
        this.password = password;
        this.autoLogin = autoLogin;
        this.loginCallback = loginCallback;
        this.context = context;
    }

    @Override
    public void onFailure(String errorMsg) {
        view.log("login", "errorMsg:" + errorMsg);
        view.showToast(context,errorMsg);

        // The page changes are posted with runOnUiThread and so run in the order posted. The
        // loading page is removed before an auto-login failure adds the login page back.
        WingSdkManager.getInstance().initParams.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginCallback.removeListener(new ViewOperation(PageType.Loading));
            }
        });

        if (autoLogin){
            WingSdkManager.getInstance().initParams.getGameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginCallback.addListener(new ViewOperation(PageType.Login));
                }
            });
        }
    }

    @Override
    public void onSuccess(String message) {
        Gson gson = new Gson();

        // message must be JSON that fits CurrentUserBean. The same raw string is later passed on
        // whole as the UserParams extension.
        CurrentUserBean currentUserBean = gson.fromJson(message, CurrentUserBean.class);

        view.log("login", "CurrentUserBean:"+currentUserBean);

        WingSdkManager.getInstance().currentUser = currentUserBean;

        // 存本地数据库
        LocalUserBean localUserBean = new LocalUserBean();
        // The uuid string is parsed as an int uid. A non-numeric uuid throws NumberFormatException
        // here, before anything is stored or loginSuccess is called.
        localUserBean.setUid(Integer.parseInt(currentUserBean.getUuid()));
        localUserBean.setUsername(currentUserBean.getUsername());
        localUserBean.setPassword(password);
        localUserBean.setLoginTime(System.currentTimeMillis());
        localUserBean.setAutoLogin(autoLogin);

        LocalCacheManager.getInstance().insertData(localUserBean);

        // 数据库有无指定uid 的数据
        if (WingSdkManager.getInstance().localUserDao.queryByUid(localUserBean.getUid()) == null) {
            WingSdkManager.getInstance().localUserDao.insertUser(localUserBean);
        } else {
            WingSdkManager.getInstance().localUserDao.updateUser(localUserBean);
        }


        WingSdkManager.getInstance().ysdkUserDao.listAll();

        // 存在数据则拷贝到本地数据库
        if (WingSdkManager.getInstance().ysdkUserDao.listAll().size() != 0) {
            for (LocalUserBean localBean : WingSdkManager.getInstance().ysdkUserDao.listAll()) {
                // YYB rows carry uid 0: take the uid of the stored account with the same username
                for (LocalUserBean localUser : WingSdkManager.getInstance().localUserDao.listAll()) {
                    // If several local accounts share the username, the last one in listAll order
                    // wins. With no match, the row keeps its own uid. A ysdk row for the account
                    // just logged in picks up that account's uid, because the account was stored
                    // above.
                    if (localUser.getUsername().equals(localBean.getUsername())) {
                        localBean.setUid(localUser.getUid());
                    }
                }
                // 数据库有无指定uid 的数据
                if (WingSdkManager.getInstance().localUserDao.queryByUid(localBean.getUid()) == null) {
                    WingSdkManager.getInstance().localUserDao.insertUser(localBean);
                } else {
                    WingSdkManager.getInstance().localUserDao.updateUser(localBean);
                }
                // 删除data库内容
                WingSdkManager.getInstance().ysdkUserDao.deleteByUsername(localBean.getUsername());
            }
        }
        view.log("login", new StringBuilder("YSdkUserDataDao : ").append(WingSdkManager.getInstance().ysdkUserDao.listAll()).toString());

        UserParams userParams = new UserParams();
        userParams.setUuid(currentUserBean.getUuid());
        userParams.setNickname(currentUserBean.getNickname());
        userParams.setUsername(currentUserBean.getUsername());
        userParams.setSessionId(currentUserBean.getSessionId());
        userParams.setPlayUrl(currentUserBean.getPlayUrl());
        // The full server JSON rides along as the extension, next to the five fields copied out
        // above.
        userParams.setExtension(message);

        WingSdkManager.getInstance().sdkListener.loginSuccess(userParams);

        // The Finish page is removed only after loginSuccess returns, so the listener is told
        // before the login UI closes.
        WingSdkManager.getInstance().initParams.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginCallback.removeListener(new ViewOperation(PageType.Finish));
            }
        });

    }
}
