/*
 * Builds the account registration page in code and keeps the form state in public fields that
 * AccountRegisterClickListener reads on each register click. The constructor fills username and
 * password with random digits and shows them in editable fields whose listeners write each change
 * back into those fields. It then adds an agreement toggle, a link that asks the registry for the
 * agreement page, the register button, and bottom links to phone registration and login. Page
 * changes go through the ContentListenerRegistry passed in; the one-argument constructor passes
 * one that does nothing.
 */
package com.selrador.sdk.ui.view.register;

import support.common.android.base.tools.util.helper.DateUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.logging.AppLogger;
import app.report.ui.ContentListenerRegistry;
import app.report.ui.ImageInputListener;
import app.view.PageType;
import app.view.ViewOperation;
import app.ui.register.RegisterViewLoginClickListener;
import app.ui.register.RegisterViewPhoneClickListener;

import com.selrador.sdk.ui.base.BaseView;

import java.security.SecureRandom;
import com.selrador.game.union.h5.demo.resource.ResourceHelper;

/**
 * Registration form with generated username and password fields, an agreement checkbox, a register
 * button, and links to phone registration and login. The public fields hold the form state that
 * AccountRegisterClickListener and AccountRegisterCallback read when the user submits.
 */
public class RegisterView extends BaseView {

    /**
     * Start as the generated defaults and are overwritten by the onInputChanged callbacks below. These
     * values are what gets validated and sent.
     */
    public String username, password;
    /**
     * Starts true, so the icon is first drawn blue and registering works without touching the
     * toggle; only the icon's click handler changes it afterwards.
     */
    public boolean agreed = true;

    /**
     * The registry's add and remove calls do nothing, so the agreement link, the loading page from
     * the click listener and the page changes from its callback have no effect on a view built
     * this way.
     */
    public RegisterView(Context context) {
        this(context, new ContentListenerRegistry() {
            @Override
            public void addListener(ViewOperation viewOperation) {

            }

            @Override
            public void removeListener(ViewOperation viewOperation) {

            }
        });
    }

    /**
     * Tags the message with this class and appends an Activity label before handing it to
     * BaseView; log and warn below do the same, so entries from this page share one tag.
     */
    @Override
    public void error(Throwable e, String msg) {
        super.error(e, AppLogger.tag(RegisterView.class, AppLogger.concat(msg, "\nActivity:")));
    }

    @Override
    public void log(String msg, Object data) {
        super.log(AppLogger.tag(RegisterView.class, AppLogger.concat(msg, "\nActivity:")), data);
    }

    @Override
    public void warn(String msg, String detail) {
        super.warn(AppLogger.tag(RegisterView.class, AppLogger.concat(msg, "\nActivity:")), detail);
    }

    /**
     * Builds the whole page at once: a vertical column holding the title and a scroll view, whose
     * single vertical child holds the two inputs, the agreement row, the register button and the
     * bottom links, in that order. The generated defaults are assigned before their input rows are
     * created, so each field starts with the same value the public field holds.
     */
    public RegisterView(Context context, final ContentListenerRegistry contentListenerRegistry) {
        super(context, contentListenerRegistry);
        this.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_view_bg"));
        this.setPadding(DateUtils.dip2px(context, 10), DateUtils.dip2px(context, 10), DateUtils.dip2px(context, 10), DateUtils.dip2px(context, 10));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        addView(contentLayout, layoutParams);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(createTitleLayout(context), titleParams);

        LinearLayout.LayoutParams paramsScrollView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The scroll view's child is the vertical column that holds the whole form below the
        // title, so that column is what scrolls.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        contentLayout.addView(scrollView, paramsScrollView);
        LinearLayout.LayoutParams input_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout input_parent_layout = new LinearLayout(context);
        input_parent_layout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(input_parent_layout, input_param);
        // 随机生成默认账号
        StringBuilder stringBuilder = new StringBuilder();
        // The default username is 10 digits. That fits the 4 to 32 character [A-Za-z0-9_] rule in
        // AccountRegisterClickListener, so registering without editing passes validation.
        for (int i = 0; i < 10; i++) {
            // Math.random() returns a value in [0, 1), so multiplying by 10 and casting to int
            // gives one digit from 0 to 9. Digits are appended as text, so a leading zero is kept:
            // drawing 0, 7 and 3 first gives a username starting "073".
            stringBuilder.append(String.valueOf((int) (Math.random() * 10)));
        }
        username = stringBuilder.toString();
        LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        usernameParams.topMargin = DateUtils.dip2px(context, 30);
        // The field is prefilled with the generated value. Edits are written back into username
        // through onInputChanged.
        input_parent_layout.addView(createInputLayout(context, InputMode.Normal, "wing_username", username, "请输入账号", null, new ImageInputListener() {
            @Override
            public void onInputChanged(EditText editText, String s) {
                username = s;
            }

            @Override
            public void onIconClick(EditText editText, ImageView imageView) {

            }
        }), usernameParams);
        // 随机生成默认密码
        SecureRandom secureRandom = new SecureRandom();
        stringBuilder = new StringBuilder();
        // The default password is 6 digits, which is exactly the minimum length
        // AccountRegisterClickListener accepts.
        for (int i = 0; i < 6; i++) {
            // These digits come from SecureRandom, unlike the username digits; nextInt(10) returns
            // 0 to 9, appended as text so leading zeros stay.
            stringBuilder.append(String.valueOf(secureRandom.nextInt(10)));
        }
        password = stringBuilder.toString();
        LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        passwordParams.topMargin = DateUtils.dip2px(context, 10);
        // Same pattern as the username field: the input starts with the generated password and its
        // listener overwrites password, the value AccountRegisterCallback later puts into the
        // credentials page data and passes to login.
        input_parent_layout.addView(createInputLayout(context, InputMode.Normal, "wing_password", password, "请输入密码", null, new ImageInputListener() {
            @Override
            public void onInputChanged(EditText editText, String s) {
                password = s;
            }

            @Override
            public void onIconClick(EditText editText, ImageView imageView) {

            }
        }), passwordParams);
        LinearLayout.LayoutParams treatyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        treatyParams.topMargin = DateUtils.dip2px(context, 10);
        LinearLayout treatyLayout = new LinearLayout(context);
        treatyLayout.setOrientation(LinearLayout.HORIZONTAL);
        treatyLayout.setGravity(Gravity.CENTER_VERTICAL);
        input_parent_layout.addView(treatyLayout, treatyParams);

        LinearLayout.LayoutParams treatyChooseParams = new LinearLayout.LayoutParams(DateUtils.dip2px(context, 20), DateUtils.dip2px(context, 20));
        ImageView treatyChoose = new ImageView(context);
        // The first icon is picked from agreed so the picture matches the state before any click.
        if (agreed)
            treatyChoose.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_treaty_blue"));
        else
            treatyChoose.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_treaty_gray"));
        // The handler flips agreed and the icon in the same branch, so they cannot disagree after
        // a tap.
        treatyChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state and the icon are switched together. AccountRegisterClickListener checks
                // agreed before anything else.
                if (agreed) {
                    agreed = false;
                    treatyChoose.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_treaty_gray"));
                } else {
                    agreed = true;
                    treatyChoose.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_treaty_blue"));
                }
            }
        });
        treatyLayout.addView(treatyChoose, treatyChooseParams);

        LinearLayout.LayoutParams treatyAgreeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        treatyAgreeParams.leftMargin = DateUtils.dip2px(context, 10);
        TextView treatyAgree = new TextView(context);
        treatyAgree.setText("我已阅读并同意");
        treatyAgree.setTextColor(Color.parseColor("#333333"));
        treatyAgree.setTextSize(DateUtils.scaleTextSize(context, 4));
        treatyLayout.addView(treatyAgree, treatyAgreeParams);

        LinearLayout.LayoutParams treatyTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView treatyText = new TextView(context);
        treatyText.setText("用户协议");
        treatyText.setTextColor(Color.parseColor("#0D0D46"));
        treatyText.setTextSize(DateUtils.scaleTextSize(context, 4));
        // Tapping the agreement text only asks the registry for the Agreement page; it leaves
        // agreed unchanged.
        treatyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentListenerRegistry.addListener(new ViewOperation(PageType.Agreement));
            }
        });
        treatyLayout.addView(treatyText, treatyTextParams);

        // The register button has a fixed 45dp height while its width fills the column.
        LinearLayout.LayoutParams registerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DateUtils.dip2px(context, 45));
        registerParams.topMargin = DateUtils.dip2px(context, 10);
        Button registerButton = new Button(context);
        registerButton.setText("注册");
        registerButton.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_button_bg_blue"));
        registerButton.setTextColor(Color.WHITE);
        registerButton.setGravity(Gravity.CENTER);
        registerButton.setTextSize(DateUtils.scaleTextSize(context, 5));
        // AccountRegisterClickListener reads this view's fields at click time, so it picks up the latest
        // edits.
        registerButton.setOnClickListener(new AccountRegisterClickListener(this, context, contentListenerRegistry));
        input_parent_layout.addView(registerButton, registerParams);

        LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomLayoutParams.topMargin = DateUtils.dip2px(context, 10);
        RelativeLayout bottomLayout = new RelativeLayout(context);
        // The bottom links are built inside try so that an exception is logged under
        // "initBottomLayout" instead of ending the constructor.
        try {
            RelativeLayout.LayoutParams phoneRegisterParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // ALIGN_PARENT_START and ALIGN_PARENT_END place phone registration at the start edge
            // and login at the end edge of the same row.
            phoneRegisterParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            LinearLayout registerLayout = new LinearLayout(context);
            registerLayout.setGravity(Gravity.CENTER);
            registerLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The listener sits on the wrapping layout, so both the icon and the text of the phone
            // link respond to a tap; the login link below is set up the same way.
            registerLayout.setOnClickListener(new RegisterViewPhoneClickListener(this));
            bottomLayout.addView(registerLayout, phoneRegisterParams);

            LinearLayout.LayoutParams registerImageViewParams = new LinearLayout.LayoutParams(DateUtils.dip2px(context, 15), DateUtils.dip2px(context, 15));
            ImageView registerImageView = new ImageView(context);
            registerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            registerImageView.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_register"));
            registerLayout.addView(registerImageView, registerImageViewParams);

            LinearLayout.LayoutParams registerTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView registerText = new TextView(context);
            registerText.setPadding(DateUtils.dip2px(context, 5), DateUtils.dip2px(context, 5), DateUtils.dip2px(context, 5), DateUtils.dip2px(context, 5));
            registerText.setText("手机号注册");
            registerText.setTextColor(Color.parseColor("#0D0D46"));
            registerText.setTextSize(DateUtils.scaleTextSize(context, 5));
            registerLayout.addView(registerText, registerTextParams);
            RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            loginParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            LinearLayout loginLayout = new LinearLayout(context);
            loginLayout.setGravity(Gravity.CENTER);
            loginLayout.setOrientation(LinearLayout.HORIZONTAL);
            loginLayout.setOnClickListener(new RegisterViewLoginClickListener(this));
            bottomLayout.addView(loginLayout, loginParams);

            LinearLayout.LayoutParams loginImageViewParams = new LinearLayout.LayoutParams(DateUtils.dip2px(context, 15), DateUtils.dip2px(context, 15));
            ImageView loginImageView = new ImageView(context);
            loginImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            loginImageView.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_login"));
            loginLayout.addView(loginImageView, loginImageViewParams);

            LinearLayout.LayoutParams loginTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView loginText = new TextView(context);
            loginText.setPadding(DateUtils.dip2px(context, 5), DateUtils.dip2px(context, 5), DateUtils.dip2px(context, 5), DateUtils.dip2px(context, 5));
            loginText.setText("登录");
            loginText.setTextColor(Color.parseColor("#333333"));
            loginText.setTextSize(DateUtils.scaleTextSize(context, 5));
            loginLayout.addView(loginText, loginTextParams);
        } catch (Exception e) {
            error(e, "initBottomLayout");
        }
        // Added after the try, so the bottom row is attached even when building its contents
        // failed, holding whatever children were added before the exception.
        input_parent_layout.addView(bottomLayout, bottomLayoutParams);
    }
}
