/*
 * Builds the payment screen for one order and drives the purchase from channel choice to result.
 * The constructor parses the order parameters from JSON, shows account, product, price and a
 * channel list read from a JSON object, and wires the pay button. That button requests an order
 * from SdkApiClient and then branches on the chosen display name: WeChat opens a pay URL or a
 * WebPay page, Alipay runs PayTask on a worker thread, and platform coin and voucher are rejected.
 * Results go to the SDK listener, and each ending path asks the registry for Finish. Fields
 * selectedChannel, channelName and checkResultPending carry state between the click handlers,
 * onClose and reportPurchase.
 */
package com.selrador.sdk.ui.view.pay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.logging.AppLogger;
import app.report.callback.StatusListener;
import app.report.ui.ContentListenerRegistry;
import sdk.api.SdkApiClient;
import app.sdk.WingSdkManager;
import app.view.PageType;
import app.view.ViewOperation;
import app.ui.pay.list.PayItemClickListener;
import support.common.android.base.tools.util.helper.DateUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.taldenor.data.report.tt.TtAppLogManager;
import com.selrador.sdk.model.CurrentUserBean;
import com.selrador.sdk.model.code.Code;
import com.selrador.sdk.model.pay.WingPayParams;
import com.selrador.sdk.ui.base.BaseView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.selrador.game.union.h5.demo.resource.ResourceHelper;

/**
 * Extends BaseView, whose callback field and log, error, warn and showToast helpers are used
 * below; the content column and the close button are added as direct children positioned with
 * RelativeLayout rules.
 */
public class PayView extends BaseView {

    /**
     * Set true once the server returns an order and cleared by reportPurchase after it reports, so
     * the purchase event goes out at most once per order request, whichever caller reaches
     * reportPurchase first.
     */
    public boolean checkResultPending = false;
    public CurrentUserBean currentUser;
    /**
     * Written only by the WeChat and Alipay branches; reportPurchase sends it as the payment
     * channel, so it stays "" on every other path.
     */
    public String channelName = "";
    /**
     * Parsed in the constructor; its inner pay params supply product name and price, and
     * setOrderId later stores the server's order id, which payCallback and checkPayResult use.
     */
    public WingPayParams payParams;

    /**
     * Holds "-1" until a channel is selected; otherwise it holds the JSON text of a channel tag
     * such as {"key": k, "name": n}, which the pay button parses back to read the id and the
     * display name.
     */
    public String selectedChannel = "-1";

    /**
     * Convenience constructor: the registry's add and remove do nothing and no params JSON is
     * given, so any page operation this view requests goes nowhere.
     */
    public PayView(Context context) {
        this(context, new ContentListenerRegistry() {
            @Override
            public void addListener(ViewOperation viewOperation) {
            }

            @Override
            public void removeListener(ViewOperation viewOperation) {
            }
        }, null);
    }

    /**
     * payParamsJson is the JSON form of WingPayParams. Without a logged-in user the error is
     * reported and the page finishes before any child view is added.
     */
    public PayView(Context context, ContentListenerRegistry callback, String payParamsJson) {
        super(context, callback);
        // Gson maps the JSON fields onto WingPayParams; fields absent from the JSON keep their
        // default values.
        payParams = new Gson().fromJson(payParamsJson, WingPayParams.class);
        log("", "WingPayParams:" + payParams);
        // The user is read once, and the check has to come before the layout because the account
        // row calls getUsername.
        currentUser = WingSdkManager.getInstance().currentUser;
        if (currentUser == null) {
            WingSdkManager.getInstance().sdkListener.onErrorCallback(Code.PAY_FAILED, "订单发生错误，请重新登录");
            callback.removeListener(new ViewOperation(PageType.Finish));
            return;
        }

        setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_view_bg"));
        setPadding(DateUtils.toPx(context, 10), DateUtils.toPx(context, 10), DateUtils.toPx(context, 10), DateUtils.toPx(context, 10));

        // The content column fills the width; the close button added at the end is a second child
        // of this view and is pinned over the column's top end corner.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        addView(contentLayout, layoutParams);

        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(createTitleLayout(context), titleLayoutParams);

        LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoLayoutParams.topMargin = DateUtils.toPx(context, 10);
        contentLayout.addView(createInfoLayout(context, "账号:", currentUser.getUsername()), infoLayoutParams);
        LinearLayout.LayoutParams productLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Price is shown as stored with 元 appended; reportPurchase later parses the same string as
        // a float.
        contentLayout.addView(createInfoLayout(context, "商品信息:", payParams.getPayParams().getProductName()), productLayoutParams);
        LinearLayout.LayoutParams priceLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(createInfoLayout(context, "金额:", payParams.getPayParams().getPrice() + "元"), priceLayoutParams);
        LinearLayout.LayoutParams methodLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The payment-method row has empty content because the channel list below serves as its
        // value.
        contentLayout.addView(createInfoLayout(context, "支付方式:", ""), methodLayoutParams);

        LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the scroll view any spare height in the column, so a long channel list
        // scrolls inside it.
        scrollViewLayoutParams.weight = 1;
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        contentLayout.addView(scrollView, scrollViewLayoutParams);

        LinearLayout.LayoutParams channelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // getPayChannel is a JSON object string mapping channel id to display name; one option row
        // is built per key, in the order JSONObject.keys() yields them.
        String channelsInfo = payParams.getPayChannel();
        log("initChannelLayout", "channelsInfo:" + channelsInfo);

        LinearLayout channelLayout = new LinearLayout(context);
        channelLayout.setPadding(DateUtils.toPx(context, 5), DateUtils.toPx(context, 5), DateUtils.toPx(context, 5), DateUtils.toPx(context, 5));
        channelLayout.setGravity(Gravity.CENTER);
        channelLayout.setOrientation(LinearLayout.VERTICAL);
        try {
            // A null or malformed string throws here, and the catch skips the whole list, leaving
            // selectedChannel at "-1".
            JSONObject channelsJson = new JSONObject(channelsInfo);
            // The weight sum equals the channel count; four channels give 4.
            channelLayout.setWeightSum(channelsJson.length());

            LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            optionParams.setMargins(DateUtils.toPx(context, 5), DateUtils.toPx(context, 5), DateUtils.toPx(context, 5), DateUtils.toPx(context, 5));
            for (Iterator<String> jsonKeyIterator = channelsJson.keys(); jsonKeyIterator.hasNext(); ) {
                String key = jsonKeyIterator.next();
                String displayName = channelsJson.optString(key);

                // The tag keeps both the id and the display name, so the handlers can recover them
                // from the row itself; its string form becomes selectedChannel.
                JSONObject channelTag = new JSONObject();
                channelTag.put("key", key);
                channelTag.put("name", displayName);

                LinearLayout optionsLayout = new LinearLayout(context);
                optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
                optionsLayout.setGravity(Gravity.CENTER_VERTICAL);
                optionsLayout.setTag(channelTag);
                // Each row gets its own PayItemClickListener, which holds this view and the whole
                // channel list rather than only the clicked row.
                optionsLayout.setOnClickListener(new PayItemClickListener(this, channelLayout, context));
                channelLayout.addView(optionsLayout, optionParams);

                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DateUtils.toPx(context, 40), DateUtils.toPx(context, 40));
                ImageView channelIcon = new ImageView(context);
                channelIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                // The icon is chosen by exact match on the display name; a name outside these four
                // leaves the ImageView blank while it still takes its 40 by 40 slot.
                if (displayName.equals("微信"))
                    channelIcon.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_wechat"));
                if (displayName.equals("支付宝"))
                    channelIcon.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_ali"));
                if (displayName.equals("代金券"))
                    channelIcon.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_vouchers"));
                if (displayName.equals("平台币"))
                    channelIcon.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_platform_coin"));
                optionsLayout.addView(channelIcon, iconParams);

                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.setMarginStart(DateUtils.toPx(context, 10));
                textParams.weight = 1;
                TextView channelText = new TextView(context);
                channelText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                channelText.setPadding(DateUtils.toPx(context, 5), DateUtils.toPx(context, 5), DateUtils.toPx(context, 5), DateUtils.toPx(context, 5));
                channelText.setText(displayName);
                channelText.setTextColor(Color.parseColor("#444444"));
                channelText.setTextSize(DateUtils.sp2px(context, 5));
                optionsLayout.addView(channelText, textParams);
            }

            // The first row starts selected: it gets the selection mark, and its tag becomes
            // selectedChannel. With an empty channel object, getChildAt(0) is null, the exception
            // lands in the catch, and selectedChannel stays "-1".
            LinearLayout payLayout = (LinearLayout) channelLayout.getChildAt(0);
            LinearLayout.LayoutParams selectIconParams = new LinearLayout.LayoutParams(DateUtils.toPx(context, 20), DateUtils.toPx(context, 20));
            ImageView selectIcon = new ImageView(context);
            selectIcon.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_treaty_blue"));
            payLayout.addView(selectIcon, selectIconParams);

            this.selectedChannel = String.valueOf(payLayout.getTag());

        } catch (Exception e) {
            error(e, "initChannelLayout");
        }
        // Placed after the try so the scroll view receives the list even when parsing stops
        // partway, with whatever rows were built before the failure.
        scrollView.addView(channelLayout, channelLayoutParams);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DateUtils.toPx(context, 45));
        buttonParams.topMargin = DateUtils.toPx(context, 10);
        Button button = new Button(context);
        button.setText("支付");
        button.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_button_bg_blue"));
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(DateUtils.sp2px(context, 5));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With no selection ("-1" or empty), only a toast is shown and no order is
                    // requested.
                    if (!TextUtils.isEmpty(selectedChannel) && !selectedChannel.equals("-1")) {
                        // The local channelName shadows the field: it holds the selected name, and
                        // the field is assigned only inside the WeChat and Alipay branches.
                        JSONObject jsonObject = new JSONObject(selectedChannel);
                        String channelId = jsonObject.optString("key");
                        String channelName = jsonObject.optString("name");
                        // Loading is shown before the network call; each later path either removes
                        // Loading or requests Finish.
                        callback.addListener(new ViewOperation(PageType.Loading));
                        // Only the inner pay params and the channel key go to the server; the
                        // display name decides the local handling once the response arrives.
                        SdkApiClient.getInstance().getAppPayInfo(payParams.getPayParams(), channelId, new StatusListener() {
                            @Override
                            public void onFailure(String data) {
                                // onFailure is the failure path of the order request. The server
                                // text is passed through as the error message.
                                WingSdkManager.getInstance().sdkListener.onErrorCallback(Code.PAY_FAILED, data);
                                callback.removeListener(new ViewOperation(PageType.Finish));
                            }

                            @Override
                            public void onSuccess(String data) {
                                try {
                                    JSONObject orderJson = new JSONObject(data);
                                    // getString throws when order_id is missing; the catch below
                                    // then reports PAY_FAILED with the exception message and
                                    // finishes.
                                    String orderId = orderJson.getString("order_id");
                                    payParams.setOrderId(orderId);

                                    // Set before the channel branches, so the first of
                                    // reportPurchase's callers reports this order.
                                    checkResultPending = true;
                                    // The branches are separate if statements on the display name,
                                    // and no name matches more than one. A name that matches none
                                    // requests no further page change, and Loading stays.
                                    if (channelName.equals("微信")) {
                                        PayView.this.channelName = "微信";
                                        // getInstalledPackages(0) lists packages without extra
                                        // flags; the loop stops at the first entry equal to the
                                        // WeChat package name.
                                        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
                                        boolean installed = false;
                                        // 判断wx安装
                                        if (packages != null) {
                                            for (int i = 0; i < packages.size(); i++) {
                                                String packageName = packages.get(i).packageName;
                                                if (packageName.equals("com.tencent.mm")) {
                                                    installed = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (installed) {
                                            // payURL must be present in the response, since
                                            // getString throws otherwise; an empty value reports
                                            // an error and removes Loading instead of finishing.
                                            String payUrl = orderJson.getString("payURL");
                                            if (TextUtils.isEmpty(payUrl)) {
                                                WingSdkManager.getInstance().sdkListener.onErrorCallback(Code.PAY_FAILED, "''微信'支付URL为Null");
                                                callback.removeListener(new ViewOperation(PageType.Loading));
                                            } else {
                                                // id 为 0 时直接打开支付链接，否则延迟后进入网页支付页
                                                if (orderJson.optInt("id") == 0) {
                                                    WingSdkManager.getInstance().initParams.getGameActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
                                                            // ACTION_VIEW hands the pay URL to whichever app the
                                                            // system resolves for it, started from the
                                                            // constructor's Context.
                                                            context.startActivity(intent);
                                                        }
                                                    });
                                                } else {
                                                    WingSdkManager.getInstance().initParams.getGameActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // A Handler created inside runOnUiThread is bound to
                                                            // the main looper. The WebPay page opens 3000 ms
                                                            // later with {"type": "WeChat", "order_id": orderId, "url": payUrl}.
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    callback.removeListener(new ViewOperation(PageType.Loading));
                                                                    callback.addListener(new ViewOperation(PageType.WebPay
                                                                            , "{\n"
                                                                            + "\"type\": \"WeChat\",\n"
                                                                            + "\"order_id\": \"" + orderId + "\",\n"
                                                                            + "\"url\": \"" + payUrl + "\"\n"
                                                                            + "}"));
                                                                }
                                                            }, 3000);
                                                        }
                                                    });
                                                }
                                                // Runs right after either launch is scheduled, not
                                                // after the payment completes, so the WeChat
                                                // purchase event is sent when payment starts.
                                                reportPurchase();
                                            }
                                        } else {
                                            // Without WeChat installed, the order id stays set on
                                            // payParams, PAY_FAILED is reported and the page
                                            // finishes.
                                            WingSdkManager.getInstance().sdkListener.onErrorCallback(Code.PAY_FAILED, "请先安装微信");
                                            callback.removeListener(new ViewOperation(PageType.Finish));
                                        }
                                    }
                                    if (channelName.equals("支付宝")) {
                                        PayView.this.channelName = "支付宝";
                                        // payData from the response is handed unchanged to
                                        // PayTask.payV2; a missing key throws into the catch
                                        // below.
                                        String payData = orderJson.getString("payData");
                                        Runnable payRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                PayTask alipay = new PayTask(WingSdkManager.getInstance().initParams.getGameActivity());
                                                // payV2 waits until the payment flow returns its
                                                // result map, which is why it runs on the thread
                                                // started below; true asks it to show its loading
                                                // UI.
                                                Map<String, String> map = alipay.payV2(payData, true);
                                                log("AliPay", "map:" + map);
                                                WingSdkManager.getInstance().initParams.getGameActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        String result = null, resultStatus = null, memo = null;
                                                        // Only resultStatus, result and memo are read; other
                                                        // keys are ignored, and any of the three that is
                                                        // missing stays null.
                                                        for (String key : map.keySet()) {
                                                            if (TextUtils.equals(key, "resultStatus")) {
                                                                resultStatus = map.get(key);
                                                            } else if (TextUtils.equals(key, "result")) {
                                                                result = map.get(key);
                                                            } else if (TextUtils.equals(key, "memo")) {
                                                                memo = map.get(key);
                                                            }
                                                        }
                                                        log("AliPay", "resultStatus:" + resultStatus + "\nresult:" + result + "\nmemo:" + memo);
                                                        // Only "9000" counts as paid. "6001" and "6002" get
                                                        // their own messages, and any other status, null
                                                        // included, gets the generic failure text.
                                                        if (TextUtils.equals(resultStatus, "9000")) {
                                                            WingSdkManager.getInstance().sdkListener.payCallback(payParams.getOrderId());
                                                        } else {

                                                            String errorMsg = "支付不成功";
                                                            if (TextUtils.equals(resultStatus, "6001")) {
                                                                errorMsg = "用户取消";
                                                            } else if (TextUtils.equals(resultStatus, "6002")) {
                                                                errorMsg = "网络连接出错";
                                                            }
                                                            WingSdkManager.getInstance().sdkListener.onErrorCallback(Code.PAY_FAILED, errorMsg);
                                                        }
                                                        // Runs for both success and failure, before Finish;
                                                        // because it clears the flag, a later onClose result
                                                        // does not report this order again.
                                                        reportPurchase();
                                                        callback.removeListener(new ViewOperation(PageType.Finish));
                                                    }
                                                });

                                            }
                                        };

                                        // A new thread is started for each pay tap that reaches
                                        // this branch.
                                        new Thread(payRunnable).start();
                                    }
                                    // Platform coin and voucher (both spellings of the voucher
                                    // name) are listed as channels but rejected only after the
                                    // order is created, with PAY_FAILED and Finish.
                                    if (channelName.equals("平台币") || channelName.equals("代金劵") || channelName.equals("代金券")) {
                                        WingSdkManager.getInstance().sdkListener.onErrorCallback(Code.PAY_FAILED, "该游戏暂不支持此支付方式");
                                        callback.removeListener(new ViewOperation(PageType.Finish));
                                    }

                                } catch (Exception e) {
                                    // Any parse or lookup failure in the response ends the page,
                                    // with the exception message as the error text.
                                    error(e, "getAppPayInfo");
                                    WingSdkManager.getInstance().sdkListener.onErrorCallback(Code.PAY_FAILED, e.getMessage());
                                    callback.removeListener(new ViewOperation(PageType.Finish));
                                }
                            }
                        });
                    } else {
                        showToast(context, "请选择支付方式");
                    }
                } catch (Exception e) {
                    // Catches failures before or while starting the request, such as
                    // selectedChannel text that is not valid JSON; these are only logged.
                    error(e, "Pay-onClick");
                }
            }
        });
        contentLayout.addView(button, buttonParams);

        // A 30 by 30 close button pinned to the top end corner; it is added last, so it draws
        // above the content column.
        RelativeLayout.LayoutParams closeViewLayoutParams = new RelativeLayout.LayoutParams(DateUtils.toPx(context, 30), DateUtils.toPx(context, 30));
        closeViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        ImageView closeView = new ImageView(context);
        closeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeView.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_close"));
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing counts as a cancelled payment: the game gets PAY_FAILED and the page
                // finishes without asking the server.
                showToast(context, "支付取消");
                WingSdkManager.getInstance().sdkListener.onErrorCallback(Code.PAY_FAILED, "支付取消");
                callback.removeListener(new ViewOperation(PageType.Finish));
            }
        });
        addView(closeView, closeViewLayoutParams);
    }


    /**
     * Asks the server for the order's status with the current payParams, including any order id
     * stored after a successful request. Either answer ends the page: success goes through
     * payCallback, and failure goes through onErrorCallback, with "支付失败" when the server sends an
     * empty string. reportPurchase runs first in both paths and reports only if a purchase is
     * still pending.
     */
    @Override
    public void onClose() {
        try {
            SdkApiClient.getInstance().checkPayResult(payParams, new StatusListener() {
                @Override
                public void onFailure(String data) {
                    reportPurchase();
                    WingSdkManager.getInstance().sdkListener.onErrorCallback(Code.PAY_FAILED, data.equals("") ? "支付失败" : data);
                    callback.removeListener(new ViewOperation(PageType.Finish));
                }

                @Override
                public void onSuccess(String data) {
                    reportPurchase();
                    WingSdkManager.getInstance().sdkListener.payCallback(payParams.getOrderId());
                    callback.removeListener(new ViewOperation(PageType.Finish));
                }
            });
        } catch (Exception e) {
            error(e, "checkResult");
        }
    }

    /**
     * Sends one purchase event to TtAppLogManager with the channel name and a derived amount, then
     * clears checkResultPending; when the flag is already clear it only logs. A price that does
     * not parse as a float throws NumberFormatException, which is logged, and the flag stays set.
     */
    public final void reportPurchase() {
        log("updateTT", "isCheckResult : " + checkResultPending);
        try {
            if (checkResultPending) {
                float price = Float.parseFloat(payParams.getPayParams().getPrice());
                // 上报金额为价格除以 10，最小为 1
                int amount = (int) price / 10;
                if (amount <= 0) {
                    amount = 1;
                }
                log("updateTT", "Num : " + price + " , Amount : " + amount);
                TtAppLogManager.getInstance().purchase(null, null, null, 0, channelName, null, true, amount);
                checkResultPending = false;
            } else {
                log("updateTT", "isCheckResult is False");
            }
        } catch (Exception e) {
            error(e, "updateTT");
        }
    }


    @Override
    public void error(Throwable throwable, String tag) {
        // Each logging override keeps the caller's tag but combines it with "\nActivity:" through
        // AppLogger.concat, wraps the result with PayView's class through AppLogger.tag, and
        // delegates to BaseView.
        super.error(throwable, AppLogger.tag(PayView.class, AppLogger.concat(tag, "\nActivity:")));
    }

    @Override
    public void log(String tag, Object msg) {
        super.log(AppLogger.tag(PayView.class, AppLogger.concat(tag, "\nActivity:")), msg);
    }

    @Override
    public void warn(String tag, String warn) {
        super.warn(AppLogger.tag(PayView.class, AppLogger.concat(tag, "\nActivity:")), warn);
    }

    /**
     * Builds one label and value row: a title column whose width comes from
     * DateUtils.toPx(context, 100), and a value that fills the rest. It serves the account,
     * product, price and payment-method rows; on any exception it logs and returns the row with
     * whatever was added so far.
     */
    public LinearLayout createInfoLayout(Context context, String title, String content) {
        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setGravity(Gravity.CENTER_VERTICAL);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        try {
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(DateUtils.toPx(context, 100), LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView titleText = new TextView(context);
            titleText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            titleText.setPadding(DateUtils.toPx(context, 5), DateUtils.toPx(context, 5), DateUtils.toPx(context, 5), DateUtils.toPx(context, 5));
            titleText.setText(title);
            // The title grey #444444 is darker than the value grey #666666, which sets the label
            // apart from its content.
            titleText.setTextColor(Color.parseColor("#444444"));
            titleText.setTextSize(DateUtils.sp2px(context, 5));
            infoLayout.addView(titleText, titleParams);

            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView contentText = new TextView(context);
            contentText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            contentText.setPadding(DateUtils.toPx(context, 5), DateUtils.toPx(context, 5), DateUtils.toPx(context, 5), DateUtils.toPx(context, 5));
            contentText.setText(content);
            contentText.setTextColor(Color.parseColor("#666666"));
            contentText.setTextSize(DateUtils.sp2px(context, 5));
            infoLayout.addView(contentText, contentParams);
        } catch (Exception e) {
            error(e, "initInfoLayout");
        }
        return infoLayout;
    }
}
