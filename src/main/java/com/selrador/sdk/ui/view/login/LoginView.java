/*
 * Builds the login screen in code: a title, then a scrolling column with username and password
 * rows, an auto-login row, a login button, and forgot-password and register links. On construction
 * it prefills username, password and autoLogin from the first stored account, trying the YSDK DAO
 * before the local DAO. The input rows write their text back into the username and password fields
 * through listeners, and the login button checks those fields before pushing a Loading page to the
 * listener registry and calling login. The arrow icon on the username row collects the other
 * stored accounts into a dropdown popup, and picking one fills the inputs and updates autoLogin
 * and the treaty icon.
 */
package com.selrador.sdk.ui.view.login;

import support.common.android.base.tools.util.helper.DateUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.report.ui.ContentListenerRegistry;
import app.report.ui.ImageInputListener;
import app.sdk.WingSdkManager;
import app.view.PageType;
import app.view.ViewOperation;
import app.ui.account.AccountAdapter;
import app.ui.login.listeners.ForgetPassListener;
import app.ui.login.listeners.PhoneRegisterListener;
import app.ui.login.listeners.TreatyToggleListener;

import com.taldenor.data.report.tt.TtAppLogManager;
import com.selrador.sdk.model.local.LocalUserBean;
import com.selrador.sdk.ui.base.BaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;
import com.selrador.game.union.h5.demo.resource.ResourceHelper;

/**
 * 登陆视图
 */
public class LoginView extends BaseView {
    /**
     * Current input text; seeded from a stored account in the constructor, then replaced by each
     * onInputChanged call, and read by the login button and the account filter.
     */
    public String username;
    public String password;
    /**
     * Tracks whether the password is shown as plain text; the password icon click flips it
     * together with the field's transformation method.
     */
    public boolean passwordVisible = false;
    /**
     * Stays true when no stored account exists; otherwise it is taken from the prefilled or
     * selected account, and it decides which treaty icon is drawn.
     */
    public boolean autoLogin = true;

    /**
     * EditText references captured in the input listeners so the account popup can write a chosen
     * account into them.
     */
    public EditText usernameField;
    public EditText passwordField;
    /**
     * Set inside the auto-login try block and re-imaged when an account is picked from the popup.
     */
    public ImageView treatyIcon;
    /**
     * Anchor of the account popup, whose measured width becomes the popup width.
     */
    public LinearLayout usernameRow;


    /**
     * The registry given here discards every added or removed ViewOperation, so the Loading page
     * pushed by the login button goes nowhere with this constructor.
     */
    public LoginView(Context context) {
        this(context,new ContentListenerRegistry() {
            @Override
            public void addListener(ViewOperation action) {}
            @Override
            public void removeListener(ViewOperation action) {}
        });
    }

    // Static setters used by the view's listeners; they return the value that was set.
    public static boolean setPasswordVisible(LoginView view, boolean visible) {
        view.passwordVisible = visible;
        return visible;
    }

    public static boolean setAutoLogin(LoginView view, boolean autoLogin) {
        view.autoLogin = autoLogin;
        return autoLogin;
    }

    // Each log message is tagged with the name of this view.
    @Override
    public void error(Throwable e, String message) {
        // For example, error(e, "initAutoLayout") is passed on as
        // "initAutoLayout\nActivity:LoginView".
        super.error(e, message + "\nActivity:" + LoginView.class.getSimpleName());
    }

    @Override
    public void log(String message, Object value) {
        super.log(message + "\nActivity:" + LoginView.class.getSimpleName(), value);
    }

    @Override
    public void warn(String message, String value) {
        super.warn(message + "\nActivity:" + LoginView.class.getSimpleName(), value);
    }

    /**
     * The views are added in the order they should appear, since each vertical LinearLayout stacks
     * its children in insertion order.
     */
    public LoginView(Context context, final ContentListenerRegistry listeners) {
        super(context, listeners);
        this.setBackgroundResource(ResourceHelper.getResourceId(context,"drawable","wing_view_bg"));
        // Gives the whole view 10dp of padding on every side.
        this.setPadding(DateUtils.dp2px(context,10),DateUtils.dp2px(context,10),DateUtils.dp2px(context,10),DateUtils.dp2px(context,10));

        RelativeLayout.LayoutParams baseLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);


        LinearLayout baseLayout=new LinearLayout(context);
        baseLayout.setOrientation(LinearLayout.VERTICAL);

        baseLayout.setGravity(Gravity.CENTER);
        this.addView(baseLayout,baseLayoutParams);


        LinearLayout.LayoutParams titleLayoutParams =new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

        View titleLayout=createTitleLayout(context);
        baseLayout.addView(titleLayout,titleLayoutParams);


        LinearLayout.LayoutParams contentLayoutParams =new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

        // The form scrolls when it is taller than the space left below the title, and its scroll
        // bar is hidden.
        ScrollView contentLayout=new ScrollView(context);
        contentLayout.setVerticalScrollBarEnabled(false);
        baseLayout.addView(contentLayout,contentLayoutParams);

        LinearLayout.LayoutParams innerLayoutParams =new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

        // A ScrollView takes only one direct child, so every form row goes into this inner column.
        LinearLayout layout=new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(layout,innerLayoutParams);


        // Prefill with the first YSDK account, otherwise with the first local account.
        if (WingSdkManager.getInstance().ysdkUserDao != null && WingSdkManager.getInstance().ysdkUserDao.listAll().size() != 0) {
            LocalUserBean localUserBean=WingSdkManager.getInstance().ysdkUserDao.listAll().get(0);
            this.username = localUserBean.getUsername();
            this.password = localUserBean.getPassword();
            this.autoLogin = localUserBean.isAutoLogin();
            // Logs the account that was chosen for prefill, tagged "login".
            log("login","YYB Current User:"+localUserBean);
        } else if (WingSdkManager.getInstance().localUserDao != null && WingSdkManager.getInstance().localUserDao.listAll().size() > 0) {
            LocalUserBean localUserBean=WingSdkManager.getInstance().localUserDao.listAll().get(0);
            this.username = localUserBean.getUsername();
            this.password = localUserBean.getPassword();
            this.autoLogin = localUserBean.isAutoLogin();
            log("login","Current User:"+localUserBean);
        }
        LinearLayout.LayoutParams usernameLayoutParams =new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // The 30dp top margin sets the username row apart from the title.
        usernameLayoutParams.topMargin = DateUtils.dp2px(context,30);
        // The row starts with the prefilled username, which may be null, and shows an arrow icon
        // that opens the account list.
        usernameRow=createInputLayout(context
                , BaseView.InputMode.Normal
                , "wing_username"
                , username
                , "请输入账号"
                , "wing_arrow_down"
                , new ImageInputListener() {
                    @Override
                    public void onInputChanged(EditText editText, String text) {
                        // Each text change stores both the field and its text, so username always
                        // matches what is typed.
                        usernameField = editText;
                        username = text;
                    }
                    @Override
                    public void onIconClick(EditText inputField, ImageView iconView) {
                        // Gathers YSDK accounts first, then local ones, and drops those whose
                        // username equals the typed one. For example, YSDK [a] and local [a, b]
                        // with username "a" give [b]. A null username removes nothing, because
                        // equals(null) is false.
                        List<LocalUserBean> allAccounts = new ArrayList<>();
                        if (WingSdkManager.getInstance().ysdkUserDao != null && WingSdkManager.getInstance().ysdkUserDao.listAll().size() != 0) {
                            allAccounts.addAll(WingSdkManager.getInstance().ysdkUserDao.listAll());
                        }
                        if (WingSdkManager.getInstance().localUserDao != null && WingSdkManager.getInstance().localUserDao.listAll().size() != 0) {
                            allAccounts.addAll(WingSdkManager.getInstance().localUserDao.listAll());
                        }
                        // Removing through the ListIterator avoids the
                        // ConcurrentModificationException that removing inside a for-each loop
                        // would raise.
                        ListIterator<LocalUserBean> iterator = allAccounts.listIterator();
                        while (iterator.hasNext()) {
                            LocalUserBean nextItem = iterator.next();
                            if (nextItem.getUsername().equals(username)) {
                                iterator.remove();
                            }
                        }
                        // When every stored account matches the current username, a toast is shown
                        // instead of an empty popup.
                        if (allAccounts.size() == 0) {
                            showToast(context, "没有更多账号了");
                        } else {
                            showMoreAccounts(context, usernameRow, allAccounts);
                        }
                    }
                });
        layout.addView(usernameRow, usernameLayoutParams);

        LinearLayout.LayoutParams passwordLayoutParams =new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        passwordLayoutParams.topMargin = DateUtils.dp2px(context,10);

        // Pass mode starts masked, so the first icon is the not-visible one, matching
        // passwordVisible = false.
        LinearLayout passwordRow=createInputLayout(context, BaseView.InputMode.Pass
                , "wing_password"
                , password
                , "请输入密码"
                , "wing_pass_un_visible", new ImageInputListener() {
                    @Override
                    public void onInputChanged(EditText editText, String text) {
                        passwordField = editText;
                        password = text;
                    }
                    @Override
                    public void onIconClick(EditText inputField, ImageView iconView) {
                        // PasswordTransformationMethod masks the text and
                        // HideReturnsTransformationMethod shows it plainly, and the icon is
                        // swapped to match each state.
                        if (passwordVisible) {
                            passwordVisible = false;
                            inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            iconView.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_pass_un_visible"));
                        } else {
                            passwordVisible = true;
                            inputField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            iconView.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_pass_visible"));
                        }
                    }
                });
        layout.addView(passwordRow, passwordLayoutParams);


        LinearLayout.LayoutParams autoLayoutLayoutParams =new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        autoLayoutLayoutParams.topMargin = DateUtils.dp2px(context,10);
        // The auto-login row wraps its content and sits at the end of the column.
        autoLayoutLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

        LinearLayout autoLayout=new LinearLayout(context);
        autoLayout.setOrientation(LinearLayout.HORIZONTAL);
        autoLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        autoLayout.setPadding(DateUtils.dp2px(context,5)
                ,DateUtils.dp2px(context,5)
                ,DateUtils.dp2px(context,5)
                ,DateUtils.dp2px(context,5));
        // A failure here is logged as "initAutoLayout", but the row is still added below, possibly
        // only partly built.
        try {
            LinearLayout.LayoutParams treatyLayoutParams=new LinearLayout.LayoutParams(
                    DateUtils.dp2px(context,20)
                    ,DateUtils.dp2px(context,20));
            treatyIcon = new ImageView(context);
            // This runs after the prefill block, so the icon reflects the stored account's
            // autoLogin value.
            if (autoLogin){
                treatyIcon.setImageResource(ResourceHelper.getResourceId(context,"drawable","wing_treaty_blue"));
            }else {
                treatyIcon.setImageResource(ResourceHelper.getResourceId(context,"drawable","wing_treaty_no_select"));
            }

            // The whole row, icon and text together, takes the click, and TreatyToggleListener
            // receives this view.
            autoLayout.setOnClickListener(new TreatyToggleListener(LoginView.this,context));

            autoLayout.addView(treatyIcon,treatyLayoutParams);

            LinearLayout.LayoutParams autoLoginTextParams =
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            autoLoginTextParams.leftMargin = DateUtils.dp2px(context,10);

            TextView textView = new TextView(context);
            textView.setText("自动登录");
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(DateUtils.scaleTextSize(context,4));

            autoLayout.addView(textView,autoLoginTextParams);
        }catch (Exception e){
            error(e,"initAutoLayout");
        }

        layout.addView(autoLayout,autoLayoutLayoutParams);

        // The button has a fixed height of 45dp.
        LinearLayout.LayoutParams buttonLayoutParams =new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,DateUtils.dp2px(context,45));
        buttonLayoutParams.topMargin = DateUtils.dp2px(context,10);

        Button button=new Button(context);
        button.setText("登录");
        button.setBackgroundResource(ResourceHelper.getResourceId(context,"drawable","wing_button_bg_blue"));
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(DateUtils.scaleTextSize(context,5));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: both fields present, then a username of 4–32 characters,
                // then a password of 6–32 characters, each made only of letters, digits or
                // underscore. For example, "ab" fails the username check, and "user_1" with
                // "12345" fails the password check because it has 5 characters.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    showToast(context, "账号或密码都不能为空！");
                } else if (username.length() < 4 || username.length() > 32 || !Pattern.matches("^[a-zA-Z_0-9]+$", username)) {
                    showToast(context,"账号长度应为4～32位大小写英文或数字！");
                } else if (password.length() < 6 || password.length() > 32 || !Pattern.matches("^[a-zA-Z_0-9]+$", password)) {
                    showToast(context,"密码长度应为6～32位大小写英文或数字！");
                } else {
                    // Only after every check passes does it show Loading, report a login event,
                    // and then call login with the current field values.
                    listeners.addListener(new ViewOperation(PageType.Loading));
                    TtAppLogManager.getInstance().login("Login",true);
                    login(context,username, password, autoLogin, listeners);
                }
            }
        });
        layout.addView(button,buttonLayoutParams);


        LinearLayout.LayoutParams baseBottomLayoutParams =new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // The forgot-password and register links share one row aligned to the end.
        baseBottomLayoutParams.topMargin = DateUtils.dp2px(context,10);


        LinearLayout bottomLayout=new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // A failure here is logged as "initBottomLayout", and bottomLayout is still added below.
        try {
            // forget layout
            LinearLayout.LayoutParams forgetLayoutParams =new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

            LinearLayout forgetLayout =new LinearLayout(context);
            forgetLayout.setGravity(Gravity.CENTER);
            forgetLayout.setOrientation(LinearLayout.HORIZONTAL);


            // The whole forget layout, icon and text, is the click target.
            forgetLayout.setOnClickListener(new ForgetPassListener(LoginView.this));

            bottomLayout.addView(forgetLayout,forgetLayoutParams);


            LinearLayout.LayoutParams forgetImageLayoutParams=new LinearLayout.LayoutParams(DateUtils.dp2px(context,15),
                    DateUtils.dp2px(context,15));
            ImageView forgetImage=new ImageView(context);
            forgetImage.setScaleType(ImageView.ScaleType.FIT_XY);
            forgetImage.setImageResource(ResourceHelper.getResourceId(context,"drawable","wing_forget_password"));
            forgetLayout.addView(forgetImage,forgetImageLayoutParams);


            LinearLayout.LayoutParams forgetTextLayoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            TextView forgetText=new TextView(context);
            forgetText.setPadding(DateUtils.dp2px(context,5)
                    ,DateUtils.dp2px(context,5)
                    ,DateUtils.dp2px(context,5)
                    ,DateUtils.dp2px(context,5)
            );
            forgetText.setText("忘记密码");
            forgetText.setTextColor(Color.parseColor("#333333"));
            forgetText.setTextSize(DateUtils.scaleTextSize(context,5));

            forgetLayout.addView(forgetText,forgetTextLayoutParams);


            // register
            LinearLayout.LayoutParams registerLayoutParams =new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            registerLayoutParams.leftMargin = DateUtils.dp2px(context,10);

            LinearLayout registerLayout =new LinearLayout(context);
            registerLayout.setGravity(Gravity.CENTER);
            registerLayout.setOrientation(LinearLayout.HORIZONTAL);


            // The whole register layout is clickable and is handed this view.
            registerLayout.setOnClickListener(new PhoneRegisterListener(LoginView.this));

            bottomLayout.addView(registerLayout,registerLayoutParams);


            LinearLayout.LayoutParams registerImageLayoutParams=new LinearLayout.LayoutParams(DateUtils.dp2px(context,15)
                    ,DateUtils.dp2px(context,15));
            ImageView registerImage=new ImageView(context);
            registerImage.setScaleType(ImageView.ScaleType.FIT_XY);
            registerImage.setImageResource(ResourceHelper.getResourceId(context,"drawable","wing_register"));
            registerLayout.addView(registerImage,registerImageLayoutParams);


            LinearLayout.LayoutParams registerTextLayoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                    ,LayoutParams.WRAP_CONTENT);
            TextView registerText=new TextView(context);
            registerText.setPadding(DateUtils.dp2px(context,5)
                    ,DateUtils.dp2px(context,5)
                    ,DateUtils.dp2px(context,5)
                    ,DateUtils.dp2px(context,5)
            );
            registerText.setText("注册");
            // The register text uses a darker color than the forgot-password text.
            registerText.setTextColor(Color.parseColor("#0D0D46"));
            registerText.setTextSize(DateUtils.scaleTextSize(context,5));

            registerLayout.addView(registerText,registerTextLayoutParams);
        }catch (Exception e){
            error(e,"initBottomLayout");
        }

        layout.addView(bottomLayout,baseBottomLayoutParams);

    }

    /**
     * Shows the accounts in a popup directly under usernameView, the same width as that view. With
     * up to 3 accounts it wraps its content; with more it is capped at 120dp and the list scrolls,
     * so 5 accounts give a 120dp popup.
     */
    public final void showMoreAccounts(Context context,View usernameView
            , final List<LocalUserBean> allAccounts) {
        // Logs the anchor's measured width, which becomes the popup width.
        log("showMoreAccount", "width:" + usernameView.getMeasuredWidth());

        try {
            ListView listView = new ListView(context);
            listView.setBackgroundResource(ResourceHelper.getResourceId(context,"drawable","wing_more_account_bg"));
            int height = LayoutParams.WRAP_CONTENT;
            if (allAccounts.size() > 3) {
                height = DateUtils.dp2px(context,120);
            }
            // The popup wraps the ListView and is kept final so the item click handler can dismiss
            // it.
            final PopupWindow popupWindow = new PopupWindow(listView, usernameView.getMeasuredWidth(), height);

            // The adapter gets the same filtered list used by the click handler, so each position
            // refers to the same account.
            AccountAdapter accountAdapter = new AccountAdapter(context, allAccounts, new AccountSelectCallback(LoginView.this,allAccounts,context));
            listView.setAdapter(accountAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The fields are null until onInputChanged has run for each input row, so each one
                    // is filled only if it exists.
                    if (usernameField != null) {
                        usernameField.setText(allAccounts.get(position).getUsername());
                    }
                    if (passwordField != null) {
                        passwordField.setText(allAccounts.get(position).getPassword());
                    }
                    // autoLogin and the treaty icon are updated from the chosen account, so a
                    // following login uses its setting.
                    autoLogin = allAccounts.get(position).isAutoLogin();
                    if (autoLogin) {
                        treatyIcon.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_treaty_blue"));
                    } else {
                        treatyIcon.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_treaty_gray"));
                    }
                    // Closes the popup once a choice has been applied.
                    popupWindow.dismiss();
                }
            });


            // Making the popup focusable lets its list take key input while it is shown.
            popupWindow.setFocusable(true);

            // The transparent background drawable leaves the list's own background as the only
            // thing drawn.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Offsets of 0,0 place the popup's top-left corner at the anchor's bottom-left corner.
            popupWindow.showAsDropDown(usernameView, 0, 0);
        }catch (Exception e){
            // Errors while building or showing the popup are logged as "showMoreAccount".
            error(e,"showMoreAccount");
        }
    }


}
