/*
 * Parses the credential JSON first and then builds a vertical column of title, two label and value
 * rows and a right-aligned notice, all inside one try whose failures are logged under
 * "UserInfoView". createInfoLayout builds each row from a label and a value. The one-argument
 * constructor supplies a registry that does nothing and null data.
 */
package com.selrador.sdk.ui.view.register;

import support.common.android.base.tools.util.helper.DateUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.logging.AppLogger;
import app.report.ui.ContentListenerRegistry;
import app.view.ViewOperation;

import com.selrador.sdk.ui.base.BaseView;

import org.json.JSONObject;
import com.selrador.game.union.h5.demo.resource.ResourceHelper;

/**
 * Shows the username and password that were just registered, from the JSON built in
 * RegisterCallback.onSuccess or AccountRegisterCallback.onSuccess, with a prompt to keep a
 * screenshot.
 */
public class UserInfoView extends BaseView {

    /**
     * Stay null when no data is given; otherwise they are set from the JSON keys "username" and
     * "password" before any view is built.
     */
    public String username, password;

    /**
     * Passes null data, so both fields stay null and the two rows are built with null values.
     */
    public UserInfoView(Context context) {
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
     * Same tagging as in RegisterView: the class name and an Activity label are added before
     * BaseView logs; log and warn below follow it.
     */
    @Override
    public void error(Throwable e, String msg) {
        super.error(e, AppLogger.tag(UserInfoView.class, AppLogger.concat(msg, "\nActivity:")));
    }

    @Override
    public void log(String msg, Object data) {
        super.log(AppLogger.tag(UserInfoView.class, AppLogger.concat(msg, "\nActivity:")), data);
    }

    @Override
    public void warn(String msg, String detail) {
        super.warn(AppLogger.tag(UserInfoView.class, AppLogger.concat(msg, "\nActivity:")), detail);
    }

    /**
     * Example: the data {"username": "0372918465", "password": "482913"} fills the first row with
     * 0372918465 and the second with 482913. Malformed JSON, or JSON missing either key, makes the
     * JSONObject constructor or getString throw; the catch logs it, and because parsing comes
     * first the view is left with no background, padding or children.
     */
    public UserInfoView(Context context, final ContentListenerRegistry contentListenerRegistry, String data) {
        super(context, contentListenerRegistry);
        try {
            // With null data, parsing is skipped but the full layout is still built.
            if (data != null) {
                JSONObject json = new JSONObject(data);
                username = json.getString("username");
                password = json.getString("password");
            }
            this.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_view_bg"));
            this.setPadding(DateUtils.dip2px(context, 10), DateUtils.dip2px(context, 10), DateUtils.dip2px(context, 10), DateUtils.dip2px(context, 10));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setGravity(Gravity.CENTER);
            addView(contentLayout, layoutParams);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            contentLayout.addView(createTitleLayout(context), titleParams);

            LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            usernameParams.topMargin = DateUtils.dip2px(context, 10);
            contentLayout.addView(createInfoLayout(context, "账号:", username), usernameParams);

            LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            passwordParams.topMargin = DateUtils.dip2px(context, 10);
            contentLayout.addView(createInfoLayout(context, "密码:", password), passwordParams);

            LinearLayout.LayoutParams noticeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            noticeParams.topMargin = DateUtils.dip2px(context, 10);
            TextView notice = new TextView(context);
            // END with CENTER_VERTICAL puts the notice against the trailing edge of its full-width
            // line.
            notice.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            notice.setPadding(DateUtils.dip2px(context, 5), DateUtils.dip2px(context, 5), DateUtils.dip2px(context, 5), DateUtils.dip2px(context, 5));
            notice.setText("请谨慎保存当前账号截图");
            notice.setTextColor(Color.parseColor("#333333"));
            notice.setTextSize(DateUtils.scaleTextSize(context, 5));
            contentLayout.addView(notice, noticeParams);
        } catch (Exception e) {
            error(e, "UserInfoView");
        }
    }

    /**
     * Builds one horizontal row on the edit-box background: a label 50dp wide with right-aligned
     * text, so labels of different lengths end at the same point, followed by the value filling
     * the rest of the row, left-aligned.
     */
    public LinearLayout createInfoLayout(Context context, String infoTitle, String info) {
        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setPadding(DateUtils.dip2px(context, 5), DateUtils.dip2px(context, 5), DateUtils.dip2px(context, 5), DateUtils.dip2px(context, 5));
        infoLayout.setGravity(Gravity.CENTER_VERTICAL);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        infoLayout.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_edit_bg"));
        // If building the children throws, the error is logged as "initInfoLayout" and the row is
        // still returned with whatever children were added, so the caller has a layout to add.
        try {
            LinearLayout.LayoutParams infoTitleParams = new LinearLayout.LayoutParams(DateUtils.dip2px(context, 50), LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView infoTitleTextView = new TextView(context);
            infoTitleTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            infoTitleTextView.setPadding(DateUtils.dip2px(context, 5), DateUtils.dip2px(context, 5), DateUtils.dip2px(context, 5), DateUtils.dip2px(context, 5));
            infoTitleTextView.setText(infoTitle);
            infoTitleTextView.setTextColor(Color.parseColor("#444444"));
            infoTitleTextView.setTextSize(DateUtils.scaleTextSize(context, 5));
            infoLayout.addView(infoTitleTextView, infoTitleParams);
            LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView infoTextView = new TextView(context);
            infoTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            infoTextView.setPadding(DateUtils.dip2px(context, 5), DateUtils.dip2px(context, 5), DateUtils.dip2px(context, 5), DateUtils.dip2px(context, 5));
            infoTextView.setText(info);
            infoTextView.setTextColor(Color.parseColor("#666666"));
            infoTextView.setTextSize(DateUtils.scaleTextSize(context, 5));
            infoLayout.addView(infoTextView, infoParams);
        } catch (Exception e) {
            error(e, "initInfoLayout");
        }
        return infoLayout;
    }
}
