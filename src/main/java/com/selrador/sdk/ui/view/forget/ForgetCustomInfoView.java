/*
 * Builds a support-contact page: a title, a tip line and tappable rows inside a scroll view, with
 * a back control pinned over the top-start corner. Each row shows a value read from the shared SDK
 * customer info, and its click handler reads that same object again when tapped. Tapping the chat
 * row checks the installed packages before it launches a chat link. Tapping the phone row opens
 * the dialer, and back asks the listener registry for the ForgetPass page.
 */
package com.selrador.sdk.ui.view.forget;

import support.common.android.base.tools.util.helper.DateUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.logging.AppLogger;
import app.report.ui.ContentListenerRegistry;
import app.view.PageType;
import app.view.ViewOperation;
import app.sdk.WingSdkManager;

import com.selrador.sdk.model.CustomerInfo;
import com.selrador.sdk.ui.base.BaseView;

import java.util.List;
import com.selrador.game.union.h5.demo.resource.ResourceHelper;

public class ForgetCustomInfoView extends BaseView {
    /**
     * Without a registry, a no-op one is used, so the back click requests no page change.
     */
    public ForgetCustomInfoView(Context context) {
        this(context, new ContentListenerRegistry() {
            @Override
            public void addListener(ViewOperation operation) {

            }

            @Override
            public void removeListener(ViewOperation operation) {

            }
        });
    }

    @Override
    public void error(Throwable t, String msg) {
        // Each logging override prefixes the message with this class's tag and an Activity suffix
        // through AppLogger before delegating to BaseView.
        super.error(t, AppLogger.tag(ForgetCustomInfoView.class, AppLogger.concat(msg, "\nActivity:")));
    }

    @Override
    public void log(String msg, Object data) {
        super.log(AppLogger.tag(ForgetCustomInfoView.class, AppLogger.concat(msg, "\nActivity:")), data);
    }

    @Override
    public void warn(String msg, String data) {
        super.warn(AppLogger.tag(ForgetCustomInfoView.class, AppLogger.concat(msg, "\nActivity:")), data);
    }

    public ForgetCustomInfoView(final Context context, ContentListenerRegistry listeners) {
        super(context, listeners);
        // 10dp of padding on all four sides, converted to pixels for the screen density.
        this.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_view_bg"));
        this.setPadding(DateUtils.dpToPx(context, 10), DateUtils.dpToPx(context, 10), DateUtils.dpToPx(context, 10), DateUtils.dpToPx(context, 10));


        // The container fills the width and wraps its height; it holds the title and then the
        // scroll view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        this.addView(container, params);

        LinearLayout.LayoutParams _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(createTitleLayout(context), _lp);

        _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ScrollView scrollView = new ScrollView(context);
        // Scrolling stays enabled; only the vertical scrollbar is hidden.
        scrollView.setVerticalScrollBarEnabled(false);
        container.addView(scrollView, _lp);


        _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes a single direct child, so every row goes into this vertical content
        // layout.
        scrollView.addView(content, _lp);

        _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        _lp.topMargin = DateUtils.dpToPx(context, 10);
        TextView tip_text = new TextView(context);
        tip_text.setGravity(Gravity.CENTER);
        tip_text.setPadding(DateUtils.dpToPx(context, 5), DateUtils.dpToPx(context, 5), DateUtils.dpToPx(context, 5), DateUtils.dpToPx(context, 5));
        tip_text.setText("您可以通过以下方式联系我们");
        tip_text.setTextColor(Color.parseColor("#0D0D46"));
        tip_text.setTextSize(DateUtils.scaledTextSize(context, 5));
        content.addView(tip_text, _lp);


        // This is the shared WingSdkManager instance. The three setters overwrite phone, QQ and URL
        // for every reader each time this view is built.
        CustomerInfo customerInfo = WingSdkManager.getInstance().customerInfo;
        customerInfo.setPhone("000-0000000");
        customerInfo.setQq("100000001");
        customerInfo.setUrl("www.support.example");

        // The website row is built with its click handler but is not added to the content.
        _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        _lp.topMargin = DateUtils.dpToPx(context, 10);
        LinearLayout line = createInfoRow(context, "官方网址:", customerInfo.getUrl());
        line.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://" + customerInfo.getUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });

        _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        _lp.topMargin = DateUtils.dpToPx(context, 10);
        line = createInfoRow(context, "客服QQ:", customerInfo.getQq());
        line.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean qqInstalled = false;
                // Scans every installed package for an exact name match and stops at the first
                // hit; a null list counts as not installed.
                List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        PackageInfo pi = list.get(i);
                        if (pi.packageName.equals("com.tencent.mobileqq")) {
                            qqInstalled = true;
                            break;
                        }
                    }
                }
                // When the package is missing, a toast is shown and nothing is launched.
                if (!qqInstalled) {
                    showToast(context, "请先安装手机QQ");
                    return;
                } else {
                    String qq = customerInfo.getQq();

                    try {
                        // The account number from customer info is appended as the uin query
                        // parameter of the chat link.
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // The intent is started only if at least one activity resolves it, so a
                        // device without a handler does nothing instead of throwing
                        // ActivityNotFoundException.
                        List<ResolveInfo> resolves = context.getPackageManager()
                                .queryIntentActivities(intent, 0);
                        if (!resolves.isEmpty()) {
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        // Exceptions here are logged through the SDK's shared logger, not through
                        // this view's error override, and the click then ends.
                        WingSdkManager.getInstance().getLogger().error(e, "jumoToQQ");
                    }
                }
            }
        });
        // Only this row and the phone row are added to the content, in that order.
        content.addView(line, _lp);

        _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        _lp.topMargin = DateUtils.dpToPx(context, 10);
        line = createInfoRow(context, "客服热线:", customerInfo.getPhone());
        line.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerInfo.getPhone()));
                // NEW_TASK lets startActivity run even when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        content.addView(line, _lp);

        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The back button is added after the container, so it draws above the title.
        backLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backLp.addRule(RelativeLayout.ALIGN_PARENT_START);
        LinearLayout back_btn = createBackLayout(context);
        back_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back asks the registry for the ForgetPass page rather than returning to whatever
                // screen came before.
                listeners.addListener(new ViewOperation(PageType.ForgetPass));
            }
        });
        this.addView(back_btn, backLp);
    }

    /**
     * Builds one horizontal row with a fixed 100dp label column, text aligned to the end, beside a
     * value column that fills the remaining width. If creating the children throws, the error is
     * logged and the row is returned with whatever children were already added.
     */
    public LinearLayout createInfoRow(Context context, String title, String info) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(DateUtils.dpToPx(context, 5), DateUtils.dpToPx(context, 5), DateUtils.dpToPx(context, 5), DateUtils.dpToPx(context, 5));

        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_edit_bg"));
        try {
            LinearLayout.LayoutParams _lp = new LinearLayout.LayoutParams(DateUtils.dpToPx(context, 100), LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            textView.setPadding(DateUtils.dpToPx(context, 5), DateUtils.dpToPx(context, 5), DateUtils.dpToPx(context, 5), DateUtils.dpToPx(context, 5));
            textView.setText(title);
            textView.setTextColor(Color.parseColor("#444444"));
            textView.setTextSize(DateUtils.scaledTextSize(context, 5));
            linearLayout.addView(textView, _lp);

            _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView = new TextView(context);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            textView.setPadding(DateUtils.dpToPx(context, 5), DateUtils.dpToPx(context, 5), DateUtils.dpToPx(context, 5), DateUtils.dpToPx(context, 5));
            textView.setText(info);
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setTextSize(DateUtils.scaledTextSize(context, 5));
            linearLayout.addView(textView, _lp);
        } catch (Exception e) {
            error(e, "initInfoLayout");
        }
        return linearLayout;

    }
}
