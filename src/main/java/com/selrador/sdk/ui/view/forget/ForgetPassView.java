/*
 * Builds the forgot-password form and holds the state that its helper classes read and write.
 * Input callbacks and SendCodeHandler fill the phone, username and code fields, and
 * ResetPasswordClickListener reads them when the submit button is pressed. Optional JSON data
 * prefills the phone and code before the layout is built. The send-code button goes through
 * SendCodeHandler, which configures this view's countdown and requests an SMS code. Navigation is
 * requested from the listener registry: back to Login, or on to the customer-info page.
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
import android.widget.TextView;

import app.logging.AppLogger;
import app.report.ui.ContentListenerRegistry;
import app.report.ui.ImageInputListener;
import app.view.PageType;
import app.view.ViewOperation;
import sdk.core.app.util.CountdownTimer;

import com.selrador.sdk.ui.base.BaseView;

import org.json.JSONObject;
import com.selrador.game.union.h5.demo.resource.ResourceHelper;

public class ForgetPassView extends BaseView {
    /**
     * Rewritten by the phone input callback on each change, and matched against phonePattern
     * before a code is sent or a reset is requested.
     */
    public String phone;
    public String username;
    /**
     * Taken from the data first, then replaced by SendCodeHandler.onCodeChanged as the user types.
     */
    public String code;
    /**
     * Null until the first valid send click stores the code input, so a message that arrives
     * earlier is only logged.
     */
    public EditText codeInput;
    /**
     * One timer per view: SendCodeHandler configures it on each valid send click and
     * SendCodeCallback starts it on success.
     */
    public CountdownTimer countDown = new CountdownTimer();

    @Override
    public void onMessage(String message) {
        this.log("onReceiver", "text:" + message);
        if (codeInput != null) {
            codeInput.setText(message);
        }
    }
    public ForgetPassView(Context context) {
        // With a no-op registry and null data, navigation clicks change nothing and every input
        // starts empty.
        this(context, new ContentListenerRegistry() {
            @Override
            public void addListener(ViewOperation operation) {

            }

            @Override
            public void removeListener(ViewOperation operation) {

            }
        }, null);
    }

    @Override
    public void error(Throwable t, String msg) {
        super.error(t, AppLogger.tag(ForgetPassView.class, AppLogger.concat(msg, "\nActivity:")));
    }

    @Override
    public void log(String msg, Object data) {
        super.log(AppLogger.tag(ForgetPassView.class, AppLogger.concat(msg, "\nActivity:")), data);
    }

    @Override
    public void warn(String msg, String data) {
        super.warn(AppLogger.tag(ForgetPassView.class, AppLogger.concat(msg, "\nActivity:")), data);
    }

    public ForgetPassView(final Context context, final ContentListenerRegistry listeners, String data) {
        super(context, listeners);

        try {
            // The data must be JSON holding both "phone" and "code" strings; getString throws on a
            // missing key, which jumps to the catch before any layout is built and leaves this
            // view bare.
            if (data != null) {
                JSONObject jo = new JSONObject(data);
                this.phone = jo.getString("phone");
                this.code = jo.getString("code");
            }

            this.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_view_bg"));
            this.setPadding(DateUtils.dpToPx(context, 10), DateUtils.dpToPx(context, 10), DateUtils.dpToPx(context, 10), DateUtils.dpToPx(context, 10));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER);
            this.addView(container, params);

            LinearLayout.LayoutParams _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout layout = createTitleLayout(context);
            container.addView(layout, _lp);

            _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ScrollView scrollView = new ScrollView(context);
            scrollView.setVerticalScrollBarEnabled(false);
            container.addView(scrollView, _lp);

            _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(content, _lp);


            _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            _lp.topMargin = DateUtils.dpToPx(context, 30);

            // The username is prefilled with the phone number. This local shadows the field, which
            // is set only by onInputChanged.
            String username = null;
            if (this.phone != null && !TextUtils.isEmpty(this.phone)) {
                username = this.phone;
            }
            layout = createInputLayout(context, InputMode.Normal, "wing_username", username, "请输入账号", null, new ImageInputListener() {
                @Override
                public void onInputChanged(EditText editText, String text) {
                    ForgetPassView.this.username = text;
                }

                @Override
                public void onIconClick(EditText editText, ImageView imageview) {

                }
            });
            content.addView(layout, _lp);


            _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            _lp.topMargin = DateUtils.dpToPx(context, 10);
            String phone = null;
            if (this.phone != null && !TextUtils.isEmpty(this.phone)) {
                phone = this.phone;
            }
            // Each change in the phone input goes straight to the phone field, which the send and
            // reset checks read.
            layout = createInputLayout(context, InputMode.Phone, "wing_phone", phone, "请输入手机号码", null, new ImageInputListener() {
                @Override
                public void onInputChanged(EditText editText, String text) {
                    ForgetPassView.this.phone = text;
                }

                @Override
                public void onIconClick(EditText editText, ImageView imageview) {

                }
            });
            content.addView(layout, _lp);
            _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            _lp.topMargin = DateUtils.dpToPx(context, 10);

            String code = null;
            if (this.code != null && !TextUtils.isEmpty(this.code)) {
                code = this.code;
            }
            // Arguments are evaluated before the assignment, so the handler receives the phone
            // input layout, which the countdown disables; the returned code layout then replaces
            // it in this variable.
            layout = createSmsCodeLayout(context, code, new SendCodeHandler(this, context, layout, listeners));

            content.addView(layout, _lp);
            _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            _lp.topMargin = DateUtils.dpToPx(context, 10);
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER_VERTICAL);
            content.addView(line, _lp);

            _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView tip_text = new TextView(context);
            tip_text.setText("未绑定手机，可通过");
            tip_text.setTextColor(Color.parseColor("#333333"));
            tip_text.setTextSize(DateUtils.scaledTextSize(context, 4));
            line.addView(tip_text, _lp);

            _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tip_text = new TextView(context);
            tip_text.setText("其他方式找回密码");
            tip_text.setTextColor(Color.parseColor("#0D0D46"));
            tip_text.setTextSize(DateUtils.scaledTextSize(context, 4));
            tip_text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the customer-info page, offered to accounts that have no bound phone.
                    listeners.addListener(new ViewOperation(PageType.ForgetPassCustomerInfo));
                }
            });
            line.addView(tip_text, _lp);

            // Fixed 45dp height.
            _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DateUtils.dpToPx(context, 45));
            _lp.topMargin = DateUtils.dpToPx(context, 10);
            Button submit_btn = new Button(context);
            submit_btn.setText("重置密码");
            submit_btn.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_button_bg_blue"));
            submit_btn.setTextColor(Color.WHITE);
            submit_btn.setGravity(Gravity.CENTER);
            submit_btn.setTextSize(DateUtils.scaledTextSize(context, 5));
            // Validation and the reset request live in ResetPasswordClickListener, which reads
            // this view's fields at click time.
            submit_btn.setOnClickListener(new ResetPasswordClickListener(this, context, listeners));
            content.addView(submit_btn, _lp);

            RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            backLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            backLp.addRule(RelativeLayout.ALIGN_PARENT_START);
            LinearLayout back_btn = createBackLayout(context);
            back_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listeners.addListener(new ViewOperation(PageType.Login));
                }
            });
            this.addView(back_btn, backLp);
        } catch (Exception e) {
            // A failure while building is logged under the constructor's name, and views added
            // before the failure stay in place.
            error(e, "ForgetPassView");
        }
    }
}
