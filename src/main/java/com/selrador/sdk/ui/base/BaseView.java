/*
 * Provides a RelativeLayout base for SDK screens that build their small widget groups in code: a
 * logo and title row, icon-plus-field input rows, an SMS code row with a send button, and a back
 * row. Each builder wraps its steps in a try block, logs any exception under its own key through
 * error, and still returns the layout, so a failure leaves a partly filled row instead of
 * throwing. Text changes and clicks are not handled here but forwarded to the listener the caller
 * passes in. Errors and logs go to AppLogger, warnings to the WingSdkManager logger, and the
 * lifecycle hooks are empty for subclasses.
 */
package com.selrador.sdk.ui.base;

import support.common.android.base.tools.util.helper.DateUtils;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.logging.AppLogger;
import sdk.api.SdkApiClient;
import app.sdk.WingSdkManager;
import app.report.ui.ContentListenerRegistry;
import app.report.ui.ImageInputListener;
import app.report.ui.InputViewListener;
import app.login.result.LoginResultCallback;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.game.union.h5.demo.resource.ResourceHelper;

public abstract class BaseView extends RelativeLayout implements ILoggerOperation {
    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it null, and
     * login uses its own callback parameter rather than this field.
     */
    public ContentListenerRegistry callback;
    /**
     * Matches exactly eleven digits: a three-digit prefix from the listed ranges followed by eight
     * digits, so "13812345678" matches as "138" plus "12345678", while "12012345678" fails because
     * "120" is not a listed prefix.
     */
    public String phonePattern = "^((13[0-9])|(14[57])|(15[0-35-9])|(16[6])|(17[0135-8])|(18[0-9])|(19[89]))\\d{8}$";

    /**
     * Empty hook; onShow, onMessage, onHide and onClose all do nothing here and exist for
     * subclasses to override.
     */
    public void onShow() {
    }

    @Override
    public void error(Throwable e, String key) {
        AppLogger.error(e, key);
    }

    @Override
    public void log(String key, Object msg) {
        AppLogger.log(key, msg);
    }

    @Override
    public void warn(String key, String msg) {
        WingSdkManager.getInstance().getLogger().warn(key, msg);
    }

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, ContentListenerRegistry callback) {
        super(context);
        this.callback = callback;
    }

    public void showToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    public LinearLayout createTitleLayout(final Context context) {
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        try {
            // The logo is a 40 by 40 square and the title image beside it is 100 by 40 with a 10
            // left margin, each value passed through DateUtils.dp.
            LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams(DateUtils.dp(context, 40), DateUtils.dp(context, 40));
            ImageView logoView = new ImageView(context);
            // Drawables are looked up by type and name at run time, so a missing name surfaces
            // here and is caught below.
            logoView.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_icon"));
            titleLayout.addView(logoView, logoLayoutParams);

            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(DateUtils.dp(context, 100), DateUtils.dp(context, 40));
            titleLayoutParams.leftMargin = DateUtils.dp(context, 10);
            ImageView titleView = new ImageView(context);
            titleView.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_title"));
            titleLayout.addView(titleView, titleLayoutParams);
        } catch (Exception e) {
            // If a lookup fails, the row is returned with only the views added before the failure,
            // possibly none.
            error(e,"initTitleLayout");
        }
        return titleLayout;
    }

    /**
     * Exceptions thrown synchronously by login are logged, not rethrown. The outcome goes to
     * LoginResultCallback, which gets this view, the password, autoLogin and the caller's
     * callback.
     */
    public void login(final Context context, String user, String pass, boolean autoLogin, ContentListenerRegistry callback) {
        try {
            // The callback parameter shadows the callback field, so the registry passed by the
            // caller is the one handed to LoginResultCallback.
            SdkApiClient.getInstance().login(user, pass, new LoginResultCallback(this, pass, autoLogin, callback, context));
        } catch (Exception e) {
            error(e, "loginSdk");
        }
    }

    public void onMessage(String msg) {
    }

    public enum InputMode {
        Normal,  //普通模式
        Phone,   //手机模式
        Pass,    //密码模式
    }

    public LinearLayout createInputLayout(final Context context, InputMode inputMode, String iconName, String hint, String trailingIconName, final ImageInputListener listener) {
        // Passes null text, so no initial text is set and the watcher is not fired at build time.
        return createInputLayout(context, inputMode, iconName, null, hint, trailingIconName, listener);
    }

    public LinearLayout createInputLayout(final Context context, InputMode inputMode, String iconName, String text, String hint, String trailingIconName, final ImageInputListener listener) {
        // These steps run outside the try block, so an exception from the background lookup
        // reaches the caller instead of being logged.
        LinearLayout inputLayout = new LinearLayout(context);
        inputLayout.setGravity(Gravity.CENTER_VERTICAL);
        inputLayout.setOrientation(LinearLayout.HORIZONTAL);
        inputLayout.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_edit_bg"));
        try {
            // The leading icon is 30 by 30 with 10 on every side, each passed through
            // DateUtils.dp.
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(DateUtils.dp(context, 30), DateUtils.dp(context, 30));
            imageLayoutParams.setMargins(DateUtils.dp(context, 10), DateUtils.dp(context, 10), DateUtils.dp(context, 10), DateUtils.dp(context, 10));
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(ResourceHelper.getResourceId(context, "drawable", iconName));
            inputLayout.addView(imageView, imageLayoutParams);

            // Weight 1 lets the field take the horizontal space left after the icons.
            LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            editLayoutParams.setMargins(0, 0, 0, 0);
            editLayoutParams.weight = 1f;
            final EditText editText = new EditText(context);
            editText.setPadding(0, 0, 0, 0);
            editText.setBackgroundColor(Color.TRANSPARENT);
            editText.setTextColor(Color.parseColor("#333333"));
            editText.setHintTextColor(Color.parseColor("#666666"));
            editText.setTextSize(DateUtils.sp(context, 5));
            editText.setHint(hint);
            editText.setGravity(Gravity.CENTER_VERTICAL);
            editText.setSingleLine(true);
            editText.setMaxLines(1);
            editText.setEllipsize(TextUtils.TruncateAt.END);

            // Normal and Pass fields accept only ASCII letters and digits through this key
            // listener, so a typed "@" or "_" is rejected; Phone fields get a number keyboard and
            // no such listener.
            if (inputMode != InputMode.Phone) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setKeyListener(new DigitsKeyListener() {
                    @Override
                    public char[] getAcceptedChars() {
                        return "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
                    }

                    @Override
                    public int getInputType() {
                        return InputType.TYPE_TEXT_VARIATION_PASSWORD;
                    }
                });

            } else {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            // Modes are exclusive, so only one transformation applies: Pass masks the text, while
            // Normal and Phone use HideReturnsTransformationMethod so the text shows as typed.
            if (inputMode == InputMode.Pass) {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            if (inputMode == InputMode.Normal || inputMode == InputMode.Phone) {
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Registered before setText below, so an initial text is also reported to onInputChanged.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit, including the setText below, calls onInputChanged with the field
                    // and its full current text; a null listener would throw here at edit time,
                    // outside the try block.
                    listener.onInputChanged(editText, editText.getText().toString());
                }
            });

            if (text!=null){
                editText.setText(text);
            }

            inputLayout.addView(editText, editLayoutParams);
            // With no trailing icon the layout ends after the field. A null or empty trailingIconName both
            // take this path.
            if (trailingIconName == null || TextUtils.isEmpty(trailingIconName)) {
                return inputLayout;
            }

            // The trailing icon uses the same 30 by 30 size and 10 margins as the leading icon.
            LinearLayout.LayoutParams imagePassLayoutParams = new LinearLayout.LayoutParams(DateUtils.dp(context, 30), DateUtils.dp(context, 30));
            imagePassLayoutParams.setMargins(DateUtils.dp(context, 10), DateUtils.dp(context, 10), DateUtils.dp(context, 10), DateUtils.dp(context, 10));
            final ImageView imagePassView = new ImageView(context);
            imagePassView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imagePassView.setImageResource(ResourceHelper.getResourceId(context, "drawable", trailingIconName));
            imagePassView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click only forwards the field and the icon; any change to either is up
                    // to the listener.
                    listener.onIconClick(editText, imagePassView);
                }
            });
            inputLayout.addView(imagePassView, imagePassLayoutParams);
        } catch (Exception e) {
            error(e, "initEdtLayout");
        }
        // On an exception the row holds whatever views were added before it failed.
        return inputLayout;
    }

    //只用于发送手机验证码
    public LinearLayout createSmsCodeLayout(final Context context, final InputViewListener listener) {
        // Passes null text, so the code field starts empty.
        return createSmsCodeLayout(context, null, listener);
    }

    //只用于发送手机验证码
    public LinearLayout createSmsCodeLayout(final Context context,String text, final InputViewListener listener) {
        LinearLayout inputLayout = new LinearLayout(context);
        inputLayout.setGravity(Gravity.CENTER_VERTICAL);
        inputLayout.setOrientation(LinearLayout.HORIZONTAL);
        // As in createInputLayout, the background lookup sits outside the try block, so its
        // exception is not caught here.
        inputLayout.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_edit_bg"));
        try {
            LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams(DateUtils.dp(context, 30), DateUtils.dp(context, 30));
            logoLayoutParams.setMargins(DateUtils.dp(context, 10), DateUtils.dp(context, 10), DateUtils.dp(context, 10), DateUtils.dp(context, 10));
            ImageView logoView = new ImageView(context);
            // The leading icon matches the input rows: 30 by 30 with 10 margins on every side.
            logoView.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_sms_code"));
            inputLayout.addView(logoView, logoLayoutParams);

            // Width 0 with weight 1 gives the field all the space left between the icon and the
            // button.
            LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            inputLayoutParams.setMargins(0, 0, 0, 0);
            inputLayoutParams.weight = 1f;
            final EditText editText = new EditText(context);
            editText.setPadding(0, 0, 0, 0);
            editText.setBackgroundColor(Color.TRANSPARENT);
            editText.setTextColor(Color.parseColor("#333333"));
            editText.setHintTextColor(Color.parseColor("#666666"));
            editText.setTextSize(DateUtils.sp(context, 5));
            // The hint and the button label are fixed Chinese strings rather than resources.
            editText.setHint("请输入短信验证码");
            editText.setGravity(Gravity.CENTER_VERTICAL);
            editText.setSingleLine(true);
            editText.setMaxLines(1);
            editText.setEllipsize(TextUtils.TruncateAt.END);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

            // Set before the watcher is attached, so unlike createInputLayout an initial code is
            // not reported to onCodeChanged.
            if (text!=null){
                editText.setText(text);
            }

            // Only the digits 0 to 9 are accepted from typed input.
            editText.setKeyListener(new DigitsKeyListener() {
                @Override
                public char[] getAcceptedChars() {
                    return "0123456789".toCharArray();
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_NUMBER;
                }
            });

            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each change passes the whole current text, not just the changed part.
                    listener.onCodeChanged(editText.getText().toString());
                }
            });

            inputLayout.addView(editText, inputLayoutParams);

            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            final Button button = new Button(context);
            button.setPadding(DateUtils.dp(context, 10), 0, DateUtils.dp(context, 10), 0);
            button.setText("获取验证码");
            button.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "wing_button_bg_blue"));
            button.setTextColor(Color.WHITE);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(DateUtils.sp(context, 5));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click only forwards the field and the button; nothing here disables the
                    // button or starts a countdown, so that is the listener's job.
                    listener.onSendClick(editText, button);
                }
            });

            inputLayout.addView(button, buttonLayoutParams);
        } catch (Exception e) {
            error(e, "initCodeLayout");
        }
        return inputLayout;
    }

    public LinearLayout createBackLayout(final Context context) {
        LinearLayout backLayout = new LinearLayout(context);
        backLayout.setGravity(Gravity.CENTER);
        backLayout.setOrientation(LinearLayout.HORIZONTAL);
        try {
            // A 20 by 20 left arrow, stretched with FIT_XY, sits before a padded text label.
            LinearLayout.LayoutParams ico1LayoutParams = new LinearLayout.LayoutParams(DateUtils.dp(context, 20), DateUtils.dp(context, 20));
            ImageView ico1View = new ImageView(context);
            ico1View.setScaleType(ImageView.ScaleType.FIT_XY);
            ico1View.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_arrow_left"));
            backLayout.addView(ico1View, ico1LayoutParams);

            LinearLayout.LayoutParams backLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView backView = new TextView(context);
            backView.setPadding(DateUtils.dp(context, 5), DateUtils.dp(context, 5), DateUtils.dp(context, 5), DateUtils.dp(context, 5));
            backView.setText("返回");
            backView.setTextColor(Color.parseColor("#333333"));
            backView.setTextSize(DateUtils.sp(context, 5));
            backLayout.addView(backView, backLayoutParams);
        } catch (Exception e) {
            error(e, "initTitleBackLayout");
        }
        // No click listener is attached here, so the caller must add one for the row to act as a
        // back control.
        return backLayout;
    }

    public void onHide() {
    }

    public void onClose() {
    }

}
