/*
 * Builds a reset form with a title, two password inputs, a submit button and a back link laid over
 * the top-left corner. The inputs copy every change into the password and confirmPassword fields,
 * and submit reads only those fields, never the inputs themselves. Submit checks the fields
 * locally, shows the loading page, then calls the password update with the username given at
 * construction. Both request callbacks remove the loading page; the failure path shows the
 * server's message, and the success path updates local storage before requesting the login page.
 */
package com.selrador.sdk.ui.view.forget;

import support.common.android.base.tools.util.helper.DateUtils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.localcache.LocalCacheManager;
import app.logging.AppLogger;
import app.report.callback.StatusListener;
import app.report.ui.ContentListenerRegistry;
import app.report.ui.ImageInputListener;
import app.sdk.WingSdkManager;
import app.view.PageType;
import app.view.ViewOperation;
import sdk.api.SdkApiClient;

import com.selrador.game.union.h5.demo.resource.ResourceHelper;
import com.selrador.sdk.model.local.LocalUserBean;
import com.selrador.sdk.ui.base.BaseView;

import java.util.regex.Pattern;

/**
 * New password form for the account whose phone check passed. The new password is sent with
 * sdk.user.updatePwd; on success the stored account gets it too and the login page opens.
 */
public class ResetPasswordView extends BaseView {

    /**
     * The account to change; set once by the constructor and used both in the request and to find
     * the stored account.
     */
    public String username;
    /**
     * Latest text of the first input, overwritten on each change; it stays null until the user
     * types, and submit treats null as empty.
     */
    public String password;
    /**
     * The same for the second input; it is compared with password for equality but never checked
     * against the rule itself.
     */
    public String confirmPassword;

    @Override
    public void error(Throwable t, String msg) {
        // Adds this class's tag before the base class logs the message; log and warn below do the
        // same.
        super.error(t, AppLogger.tag(ResetPasswordView.class, AppLogger.concat(msg, "\nActivity:")));
    }

    @Override
    public void log(String msg, Object data) {
        super.log(AppLogger.tag(ResetPasswordView.class, AppLogger.concat(msg, "\nActivity:")), data);
    }

    @Override
    public void warn(String msg, String data) {
        super.warn(AppLogger.tag(ResetPasswordView.class, AppLogger.concat(msg, "\nActivity:")), data);
    }

    /**
     * Any exception while building is logged and swallowed, so a failure leaves the view partly
     * built instead of reaching the caller.
     */
    public ResetPasswordView(final Context context, final ContentListenerRegistry listeners, String username) {
        super(context, listeners);
        this.username = username;
        try {
            setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_view_bg"));
            setPadding(DateUtils.dpToPx(context, 10), DateUtils.dpToPx(context, 10), DateUtils.dpToPx(context, 10), DateUtils.dpToPx(context, 10));

            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER);
            // Full width but wrapped height, so the form takes up only the height of its content.
            addView(container, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            container.addView(createTitleLayout(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            ScrollView scrollView = new ScrollView(context);
            scrollView.setVerticalScrollBarEnabled(false);
            container.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = DateUtils.dpToPx(context, 30);
            content.addView(createInputLayout(context, InputMode.Pass, "wing_password", "请输入新密码", null, new ImageInputListener() {
                @Override
                public void onInputChanged(EditText editText, String text) {
                    // Kept in a field because submit runs later, from the button, and has no
                    // access to this EditText.
                    password = text;
                }

                @Override
                public void onIconClick(EditText editText, ImageView imageView) {

                }
            }), lp);

            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = DateUtils.dpToPx(context, 10);
            content.addView(createInputLayout(context, InputMode.Pass, "wing_password", "请再次输入新密码", null, new ImageInputListener() {
                @Override
                public void onInputChanged(EditText editText, String text) {
                    confirmPassword = text;
                }

                @Override
                public void onIconClick(EditText editText, ImageView imageView) {

                }
            }), lp);

            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DateUtils.dpToPx(context, 45));
            lp.topMargin = DateUtils.dpToPx(context, 10);
            Button submitButton = new Button(context);
            submitButton.setText("确认修改");
            submitButton.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_button_bg_blue"));
            submitButton.setTextColor(Color.WHITE);
            submitButton.setGravity(Gravity.CENTER);
            submitButton.setTextSize(DateUtils.scaledTextSize(context, 5));
            submitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the constructor's context and registry, so page changes go to the
                    // registry that opened this view.
                    submit(context, listeners);
                }
            });
            content.addView(submitButton, lp);

            RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            backLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            backLp.addRule(RelativeLayout.ALIGN_PARENT_START);
            LinearLayout backLayout = createBackLayout(context);
            backLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back returns to the forget-password page rather than to login.
                    listeners.addListener(new ViewOperation(PageType.ForgetPass));
                }
            });
            // Added to this view after the container, so it is drawn on top of the title in the
            // top-left corner.
            addView(backLayout, backLp);
        } catch (Exception e) {
            error(e, "ResetPasswordView");
        }
    }

    /**
     * Same password rule as login and register: 6 to 32 of [a-zA-Z_0-9], typed twice alike.
     */
    public final void submit(final Context context, final ContentListenerRegistry listeners) {
        // Checks run in order and only the first failure is shown: empty inputs, then length and
        // characters, then whether the two match.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            showToast(context, "密码不能为空！");
        } else if (password.length() < 6 || password.length() > 32 || !Pattern.matches("^[a-zA-Z_0-9]+$", password)) {
            // Reached for "abc12" (5 characters) or "abc-123" (the hyphen is outside the allowed
            // class); a 33-character password also lands here.
            showToast(context, "密码长度应为6～32位大小写英文或数字！");
        } else if (!password.equals(confirmPassword)) {
            // Checked last, so two different passwords that are both too short get the length
            // message, not this one.
            showToast(context, "两次输入的密码不一致");
        } else {
            // Copied to a final local so the success path stores the value that was sent, even if
            // the field changes while the request runs.
            final String newPassword = password;
            // Shown before the request starts; each callback removes it by passing a new
            // ViewOperation for the same page type.
            listeners.addListener(new ViewOperation(PageType.Loading));
            SdkApiClient.getInstance().updatePassword(username, newPassword, new StatusListener() {
                @Override
                public void onFailure(String errorMsg) {
                    listeners.removeListener(new ViewOperation(PageType.Loading));
                    // The form stays as it was, so the user can edit the passwords and submit
                    // again.
                    showToast(context, errorMsg);
                }

                @Override
                public void onSuccess(String data) {
                    log("updatePassword", "data:" + data);
                    // The stored account keeps the new password, as the user center does after a
                    // password change.
                    LocalUserBean userBean = null;
                    // Scans every stored account. If several share the username the last one wins,
                    // and if none does the local update is skipped but success is still shown.
                    for (LocalUserBean localUser : WingSdkManager.getInstance().localUserDao.listAll()) {
                        if (localUser.getUsername().equals(username)) {
                            userBean = localUser;
                        }
                    }
                    if (userBean != null) {
                        userBean.setPassword(newPassword);
                        // The login time becomes the current time in milliseconds, that is, the
                        // moment the server confirmed the change.
                        userBean.setLoginTime(System.currentTimeMillis());
                        // The cache and the user table both get the same bean, so the two stores
                        // stay in step.
                        LocalCacheManager.getInstance().editData(userBean);
                        WingSdkManager.getInstance().localUserDao.updateUser(userBean);
                    }
                    // The loading page is removed before the toast appears and before the login
                    // page is requested.
                    listeners.removeListener(new ViewOperation(PageType.Loading));
                    showToast(context, "密码修改成功");
                    listeners.addListener(new ViewOperation(PageType.Login));
                }
            });
        }
    }
}
