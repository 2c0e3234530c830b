/*
 * Shows one web-backed user-center page inside a floating panel. The constructor reads its title
 * and service name from the JSON passed by UserCenterView's row clicks. It then builds a close bar
 * and a WebView, and gives the service name to postTurnUrl. Page scripts call JsBridge, registered
 * as "game_float". Its methods change the stored password, change the nickname, request gift
 * codes, show toasts and copy codes to the clipboard. A gift code may need an app download, which
 * goes through the WebView and then through WebDownloadListener to an external ACTION_VIEW
 * activity. onShow and onHide resume and pause the WebView. The back key is swallowed.
 */
package com.selrador.sdk.ui.view.floatview;

import support.common.android.base.tools.util.helper.DateUtils;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.localcache.LocalCacheManager;
import app.model.InstallAppInfo;
import app.report.callback.StatusListener;
import app.report.ui.TaskAction;
import app.report.ui.ContentListenerRegistry;
import app.sdk.WingSdkManager;
import app.view.PageType;
import app.view.ViewOperation;
import app.logging.AppLogger;
import sdk.api.SdkApiClient;

import com.selrador.sdk.model.local.LocalUserBean;
import com.selrador.sdk.ui.base.BaseWebView;

import org.json.JSONObject;

public class UserCenterWebView extends BaseWebView {

    /**
     * Read from the "title" key of viewInfo; stays null if parsing fails.
     */
    public String title;
    /**
     * Read from the "service" key of viewInfo. UserCenterView sends one of user, games, news,
     * gifts or services.
     */
    public String serviceName;

    /**
     * Builds nothing beyond the parent: no WebView, so the null checks in onShow and onHide matter
     * for views made this way.
     */
    public UserCenterWebView(Context context) {
        super(context);
    }

    public UserCenterWebView(Context context, ContentListenerRegistry registry, String viewInfo) {
        super(context,registry);
        // Any failure here, such as malformed JSON or a missing key from getString, is only
        // logged. The view may then be left without a title bar or a WebView.
        try {
            JSONObject jObj = new JSONObject(viewInfo);
            title = jObj.getString("title");
            serviceName = jObj.getString("service");

            LinearLayout.LayoutParams llParams;

            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DateUtils.dp2px(context,50)
            );
            // The close action removes the UserCenterWeb operation from the registry. That is the
            // only way out of this page, because the back key is blocked below.
            RelativeLayout titleLayout = createCloseTitleLayout(context, title, new TaskAction() {
                    @Override
                    public void execute() {
                        registry.removeListener(new ViewOperation(PageType.UserCenterWeb));
                    }
            });
            contentLayout.addView(titleLayout, titleLayoutParams);

            llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            llParams.setMargins(DateUtils.dp2px(context,5),DateUtils.dp2px(context,1)
                    ,DateUtils.dp2px(context,5),DateUtils.dp2px(context,5));
            webView = new WebView(context);
            webView.setBackgroundColor(Color.WHITE);
            // The base class's WebView setup is applied before the view is attached and before the
            // bridge and URL are set.
            configWebView(webView);
            contentLayout.addView(webView, llParams);


            // Page scripts reach the bridge as window.game_float. On API 17 and above, only
            // methods annotated with @JavascriptInterface can be called from JavaScript.
            webView.addJavascriptInterface(new JsBridge(),"game_float");

            // Any link the WebView treats as a download is sent to WebDownloadListener instead of
            // being loaded in the page.
            webView.setDownloadListener(new WebDownloadListener());

            // Runs last, after the bridge and download listener are in place, using a service name
            // such as "gifts".
            postTurnUrl(webView,serviceName);
        }catch (Exception e){
            error(e,"UserCenterView");
        }
    }

    /**
     * Logs every download detail and then hands the URL to whatever external activity handles
     * ACTION_VIEW for it. A failure to start that activity is only logged.
     */
    public class WebDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            log("onDownloadStart","url:"+url+"\nuserAgent:"+userAgent+"\ncontentDisposition:"+contentDisposition+"\nmimeType:"+mimeType+"\ncontentLength:"+contentLength);
            try {
                // 跳转浏览器下载完整apk
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);


            }catch (Exception e){
                error(e,"onDownloadStart");
            }

        }
    }

    // 主动回调
    public class JsBridge{

        /**
         * JavascriptInterface methods run on a WebView background thread, not the UI thread.
         * WebView calls must happen on the main thread, so loadUrl is posted to the main looper. A
         * download URL loaded this way reaches WebDownloadListener.
         */
        @JavascriptInterface
        @TargetApi(9)
        public void downLoadApk(String apk){
            log("downLoadApk","apk:"+apk);
            final String apkUrl = apk;
            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(apkUrl);
                }
            });
        }

        /**
         * isOk must be a decimal integer string, because Integer.valueOf runs outside any try
         * here. "1" means msg holds the new password; any other number means msg is the error
         * text, shown as a toast.
         */
        @JavascriptInterface
        public void changePsd(String isOk,String msg){
            log("changePsd","isOk:"+isOk);
            // isOK =1  成功 msg就是更換密碼
            // isOK =0  失败 msg就是Error Msg
            if (1==Integer.valueOf(isOk)){
                // 修改密码成功
                LocalUserBean userBean = null;
                // Scans every stored local user. If several share the current username, the last
                // one in the list wins.
                for (LocalUserBean localUser : WingSdkManager.getInstance().localUserDao.listAll()) {
                    if (localUser.getUsername().equals(WingSdkManager.getInstance().currentUser.getUsername())) {
                        userBean = localUser;
                    }
                }
                // When no stored user matches, nothing is saved, but the success toast below is
                // still shown.
                if (userBean != null) {
                    userBean.setPassword(msg);
                    userBean.setLoginTime(System.currentTimeMillis());
                    LocalCacheManager.getInstance().editData(userBean);
                    WingSdkManager.getInstance().localUserDao.updateUser(userBean);
                }
                showToast(context, "密码修改成功");
            }else {
                showToast(context, msg);
            }

        }

        /**
         * Only the in-memory current user is updated; the new nickname is not written to the local
         * DAO or the cache.
         */
        @JavascriptInterface
        public void changeNick(String nickName){
            log("changeNick","nickname:"+nickName);
            // 修改nickname
            WingSdkManager.getInstance().currentUser.setNickname(nickName);
        }

        /**
         * The request is asynchronous. Its result arrives later in GiftCodeCallback, keyed by the
         * current user's username.
         */
        @JavascriptInterface
        public void getCode(String gameId,String giftId){
            log("getCode","GameId : "+gameId +" , giftId : "+giftId);
            SdkApiClient.getInstance().getGiftCode(gameId, giftId, WingSdkManager.getInstance().currentUser.getUsername(), new GiftCodeCallback());
        }

        /**
         * Handles the gift-code reply. A failure becomes a toast. A success either copies the code
         * or asks the user to download the app that the code is for.
         */
        public class GiftCodeCallback implements StatusListener {
            @Override
            public void onFailure(String errorMsg) {
                log("getGiftCode","errorMsg:"+errorMsg);
                // Goes through the bridge's own toast method, which logs the text again before
                // showing it.
                toast("领取礼包失败，ErrorMessage：" + errorMsg);
            }

            @Override
            public void onSuccess(String dataJson) {
                log("getGiftCode","dataJson:"+dataJson);
                try {
                    JSONObject jsonObject = new JSONObject(dataJson);
                    // optString returns "" for a missing key. A reply without "url" therefore
                    // takes the copy-only branch, and a missing "code" copies an empty string.
                    final String code = jsonObject.optString("code");
                    final String url = jsonObject.optString("url");
                    final String gName = jsonObject.optString("gName");
                    final String packName = jsonObject.optString("packName");
                    if (url == null || TextUtils.isEmpty(url)){
                        // 不需要安裝
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(code);
                        showToast(context, "复制成功，请到游戏中使用！");
                    }else{
                        // 需要安裝
                        // 1. 判断是否安装这个APk
                        boolean isHave = false;
                        // An app counts as installed only when both its appName equals gName and
                        // its packageName equals packName. Matching the package alone is not
                        // enough.
                        for (InstallAppInfo app:
                                WingSdkManager.getInstance().appList) {
                            if (app.appName.equals(gName) && app.packageName.equals(packName)){
                                isHave = true;
                            }
                        }
                        // 2. 安装了 复制giftCode
                        if (isHave){
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(code);
                            showToast(context, "复制成功，请到'"+gName+"'中使用！");
                        }else{
                            // 3. 下载，提示，复制giftCode
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                            // The dialog cannot be dismissed with back or an outside tap, so it
                            // closes only through its two buttons. "下载" loads the gift's url in
                            // the WebView on the main thread, and "取消" just dismisses the dialog.
                            final android.app.AlertDialog msgDialog = builder.create();
                            msgDialog.setTitle("提示");
                            msgDialog.setMessage("请先下载'"+gName+"'，后使用该礼包码");
                            msgDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "下载",
                                    new android.content.DialogInterface.OnClickListener() {

                                        public void onClick(android.content.DialogInterface dialog, int which) {
                                            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    webView.loadUrl(url);
                                                }
                                            });
                                        }

                                    });
                            msgDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "取消",
                                    new android.content.DialogInterface.OnClickListener() {

                                        public void onClick(android.content.DialogInterface dialog, int which) {
                                            // 关闭对话框

                                            msgDialog.dismiss();
                                        }

                                    });
                            // 设置不可取消
                            msgDialog.setCancelable(false);
                            msgDialog.show();
                        }
                    }
                }catch (Exception e){
                    error(e,"getGiftCode");
                }
            }

        }
        @JavascriptInterface
        public void toast(String str){
            log("toast","msg:"+str);
            showToast(context, str);
        }
        @JavascriptInterface
        public void jumpPage(String msg){
            log("jumpPage","msg:"+msg);
            showToast(context, msg);
        }
        /**
         * Copies the code straight from the page without a server request, then shows the same
         * toast as the copy-only gift branch.
         */
        @JavascriptInterface
        public void clipGiftCode(String code){
            log("clipGiftCode","code:"+code);
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(code);
            showToast(context, "复制成功，请到游戏中使用！");
        }
    }

    /**
     * Returning true consumes the back key, so this page closes only through its close bar. Every
     * other key goes to the parent.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 屏蔽back按钮
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restarts the WebView and its JavaScript timers each time the panel is shown. pauseTimers and
     * resumeTimers affect every WebView in the process, not just this one.
     */
    @Override
    public void onShow() {
        super.onShow();
        if(webView != null){
            webView.onResume();
            webView.resumeTimers();
        }
    }

    /**
     * Pauses the WebView and all WebView timers while the panel is hidden. The null check covers
     * views where the constructor failed before creating the WebView.
     */
    @Override
    public void onHide() {
        super.onHide();
        if(webView != null){
            webView.onPause();
            webView.pauseTimers();
        }
    }
    @Override
    public void error(Throwable throwable, String msg) {
        super.error(throwable, AppLogger.tag(UserCenterWebView.class, AppLogger.concat(msg,"\nActivity:")));
    }

    @Override
    public void log(String msg, Object source) {
        super.log(AppLogger.tag(UserCenterWebView.class, AppLogger.concat(msg,"\nActivity:")), source);
    }

    @Override
    public void warn(String title, String msg) {
        super.warn(AppLogger.tag(UserCenterWebView.class, AppLogger.concat(title,"\nActivity:")), msg);
    }
}
