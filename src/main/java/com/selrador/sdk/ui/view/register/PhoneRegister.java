/*
 * Builds the phone registration form and holds the values the register flow reads. Input callbacks
 * copy the phone and password text into public fields, and SendCodeListener copies the code.
 * RegisterClickListener, RegisterCallback and ChangePasswordClickListener read those fields, not
 * the inputs. countdownTimer is shared: SendCodeListener configures it with a CountdownCallback,
 * and SendCodeCallback starts it once the code is sent.
 */
package com.selrador.sdk.ui.view.register;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import support.common.android.base.tools.util.helper.DateUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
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
import app.ui.register.PhoneLoginClickListener;
import app.ui.register.PhoneRegisterClickListener;
import app.view.ViewOperation;
import sdk.core.app.util.CountdownTimer;

import com.selrador.sdk.ui.base.BaseView;
import com.selrador.game.union.h5.demo.resource.ResourceHelper;

public class PhoneRegister extends BaseView {
    /**
     * Updated by the phone input's onInputChanged; null until it first fires.
     */
    public String phone;

    /**
     * Set by SendCodeListener.onCodeChanged.
     */
    public String verifyCode;

    /**
     * Set by the password input's onInputChanged; it is checked only when the register button is
     * clicked.
     */
    public String password;

    /**
     * The code EditText, stored by SendCodeListener on a valid send click; it is null before that.
     */
    public EditText codeInput;

    /**
     * One timer per form, reconfigured on each valid send click; its listener greys out the send
     * button and the phone row.
     */
    public CountdownTimer countdownTimer = new CountdownTimer();

    /**
     * Writes the text into the code input; if no send click has stored that input yet, the text is
     * only logged.
     */
    @Override
    public void onMessage(String text) {
        log("onReceiver", "text:" + text);
        if (codeInput != null) {
            codeInput.setText(text);
        }
    }

    /**
     * Each logging override prefixes the tag with this class and "\nActivity:" before delegating
     * to the base class.
     */
    @Override
    public void error(Throwable throwable, String tag) {
        super.error(throwable, AppLogger.tag(PhoneRegister.class, AppLogger.concat(tag, "\nActivity:")));
    }

    @Override
    public void log(String tag, Object msg) {
        super.log(AppLogger.tag(PhoneRegister.class, AppLogger.concat(tag, "\nActivity:")), msg);
    }

    @Override
    public void warn(String tag, String msg) {
        super.warn(AppLogger.tag(PhoneRegister.class, AppLogger.concat(tag, "\nActivity:")), msg);
    }

    public PhoneRegister(Context context) {
        // With this no-op registry, the Loading, ForgetPass and SaveBitmap requests made through
        // it go nowhere.
        this(context, new ContentListenerRegistry() {
            @Override
            public void addListener(ViewOperation listener) {

            }

            @Override
            public void removeListener(ViewOperation listener) {

            }
        });
    }


    public PhoneRegister(final Context context, final ContentListenerRegistry registry) {
        super(context, registry);
        // Background drawable, plus the same dp2px(context, 10) padding on every side.
        setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_view_bg"));
        setPadding(DateUtils.dp2px(context, 10), DateUtils.dp2px(context, 10), DateUtils.dp2px(context, 10), DateUtils.dp2px(context, 10));
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        final LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);
        addView(rootLayout, rootParams);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        LinearLayout titleLayout = createTitleLayout(context);
        rootLayout.addView(titleLayout, titleParams);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        // The ScrollView keeps the form reachable when it is taller than the screen; a ScrollView
        // holds only one direct child, so the rows go into childLayout.
        ScrollView contentLayout = new ScrollView(context);
        contentLayout.setVerticalScrollBarEnabled(false);
        rootLayout.addView(contentLayout, contentParams);

        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        LinearLayout childLayout = new LinearLayout(context);
        childLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(childLayout, childParams);

        LinearLayout.LayoutParams phoneParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        phoneParams.topMargin = DateUtils.dp2px(context, 30);
        // phoneLayout is kept in a variable because SendCodeListener passes it on to
        // CountdownCallback, which enables and disables it during the countdown.
        LinearLayout phoneLayout = createInputLayout(context, InputMode.Phone, "wing_phone", "请输入手机号码", null, new ImageInputListener() {
            @Override
            public void onInputChanged(EditText input, String text) {
                // Overwritten on every change, so phone holds the latest text typed.
                phone = text;
            }

            @Override
            public void onIconClick(EditText input, ImageView image) {

            }
        });
        childLayout.addView(phoneLayout,phoneParams);

        LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        codeParams.topMargin = DateUtils.dp2px(context, 10);
        // The SMS code row gets its own SendCodeListener, bound to this form, the phone row and
        // the registry; that listener also stores the typed code in verifyCode.
        LinearLayout codeLayout = createSmsCodeLayout(context, new SendCodeListener(this, context, phoneLayout, registry));
        childLayout.addView(codeLayout, codeParams);

        LinearLayout.LayoutParams pwdParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        pwdParams.topMargin = DateUtils.dp2px(context, 10);
        pwdParams.bottomMargin = DateUtils.dp2px(context, 10);
        // The password row uses InputMode.Normal and copies each change into password.
        LinearLayout pwdLayout = createInputLayout(context, InputMode.Normal, "wing_password", "请输入密码", null, new ImageInputListener() {
            @Override
            public void onInputChanged(EditText input, String text) {
                password = text;
            }

            @Override
            public void onIconClick(EditText input, ImageView image) {

            }
        });
        childLayout.addView(pwdLayout,pwdParams);

        LinearLayout.LayoutParams rgParams = new LinearLayout.LayoutParams(MATCH_PARENT, DateUtils.dp2px(context, 45));

        Button rgButton = new Button(context);
        rgButton.setText("注册");
        rgButton.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_button_bg_blue"));
        rgButton.setTextColor(Color.WHITE);
        rgButton.setGravity(Gravity.CENTER);
        rgButton.setTextSize(DateUtils.sp2px(context, 5));
        // Validation and the network call live in RegisterClickListener, which reads phone,
        // verifyCode and password from this form.
        rgButton.setOnClickListener(new RegisterClickListener(this,context, registry));
        childLayout.addView(rgButton,rgParams);

        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        bottomParams.topMargin = DateUtils.dp2px(context, 10);
        RelativeLayout bottomLayout = new RelativeLayout(context);
        // A failure while building the links is logged, and the bottom row is still added with
        // whatever was built before the failure.
        try {
            RelativeLayout.LayoutParams phoneLoginParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            // The login link sits at the start edge and the one-tap register link at the end edge.
            phoneLoginParams.addRule(RelativeLayout.ALIGN_PARENT_START);

            LinearLayout phoneLogin = new LinearLayout(context);
            phoneLogin.setGravity(Gravity.CENTER);
            phoneLogin.setOrientation(LinearLayout.HORIZONTAL);
            phoneLogin.setOnClickListener(new PhoneLoginClickListener(this));
            bottomLayout.addView(phoneLogin, phoneLoginParams);

            LinearLayout.LayoutParams loginImageParams = new LinearLayout.LayoutParams(DateUtils.dp2px(context, 15), DateUtils.dp2px(context, 15));
            ImageView phoneLoginIcon = new ImageView(context);
            phoneLoginIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            phoneLoginIcon.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_login"));
            phoneLogin.addView(phoneLoginIcon, loginImageParams);

            LinearLayout.LayoutParams phoneLoginTextParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            TextView phoneLoginText = new TextView(context);
            phoneLoginText.setPadding(DateUtils.dp2px(context, 5), DateUtils.dp2px(context, 5), DateUtils.dp2px(context, 5), DateUtils.dp2px(context, 5));
            phoneLoginText.setText("登录");
            phoneLoginText.setTextColor(Color.parseColor("#333333"));
            phoneLoginText.setTextSize(DateUtils.sp2px(context, 5));
            phoneLogin.addView(phoneLoginText, phoneLoginTextParams);

            RelativeLayout.LayoutParams phoneRegisterParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            phoneRegisterParams.addRule(RelativeLayout.ALIGN_PARENT_END);

            LinearLayout phoneRegister = new LinearLayout(context);
            phoneRegister.setGravity(Gravity.CENTER);
            phoneRegister.setOrientation(LinearLayout.HORIZONTAL);
            phoneRegister.setOnClickListener(new PhoneRegisterClickListener(this));
            bottomLayout.addView(phoneRegister, phoneRegisterParams);

            LinearLayout.LayoutParams phoneRegisterImageParams = new LinearLayout.LayoutParams(DateUtils.dp2px(context, 15), DateUtils.dp2px(context, 15));
            ImageView phoneRegisterIcon = new ImageView(context);
            phoneRegisterIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            phoneRegisterIcon.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_register"));
            phoneRegister.addView(phoneRegisterIcon, phoneRegisterImageParams);

            LinearLayout.LayoutParams phoneRegisterTextParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            TextView phoneRegisterText = new TextView(context);
            phoneRegisterText.setPadding(DateUtils.dp2px(context, 5), DateUtils.dp2px(context, 5), DateUtils.dp2px(context, 5), DateUtils.dp2px(context, 5));
            phoneRegisterText.setText("一键注册");
            phoneRegisterText.setTextColor(Color.parseColor("#0D0D46"));
            phoneRegisterText.setTextSize(DateUtils.sp2px(context, 5));
            phoneRegister.addView(phoneRegisterText, phoneRegisterTextParams);
        } catch (Exception e) {
            error(e, "initBottomLayout");
        }
        childLayout.addView(bottomLayout,bottomParams);
    }
}
