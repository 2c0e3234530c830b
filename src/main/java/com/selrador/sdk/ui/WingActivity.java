/*
 * Hosts every SDK page in one Activity. onCreate builds a transparent full-screen RelativeLayout
 * container, picks width and margins by orientation, and reads the ViewOperation passed in the
 * Intent; it shows that operation directly or, for Pay, first asks the server for the pay state.
 * showView swaps the single currentView in the container, and operationListener, handed to every
 * page, routes page requests back into showView or closes the Activity. Back presses park the
 * current operation in pendingOperation and show the Exit page.
 */
package com.selrador.sdk.ui;

import support.common.android.base.tools.util.helper.DateUtils;

import android.Manifest;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.report.callback.StatusListener;
import app.report.ui.ContentListenerRegistry;
import app.report.ui.EventMarker;
import sdk.api.SdkApiClient;
import app.sdk.WingSdkManager;
import app.view.PageType;
import app.view.ViewOperation;
import app.ui.loading.LoadingDialog;

import com.google.gson.Gson;
import com.taldenor.normal.tools.permission.PermissionUtils;
import com.taldenor.normal.tools.permission.impl.IPermissionRequestCallback;
import com.selrador.sdk.model.code.Code;
import com.selrador.sdk.model.pay.WingPayParams;
import com.selrador.sdk.ui.base.BaseActivity;
import com.selrador.sdk.ui.base.BaseView;
import com.selrador.sdk.ui.view.ExitView;
import com.selrador.sdk.ui.view.LogoutView;
import com.selrador.sdk.ui.view.RealNameView;
import com.selrador.sdk.ui.view.floatview.UserCenterView;
import com.selrador.sdk.ui.view.floatview.UserCenterWebView;
import com.selrador.sdk.ui.view.forget.ForgetCustomInfoView;
import com.selrador.sdk.ui.view.forget.ForgetPassView;
import com.selrador.sdk.ui.view.forget.ResetPasswordView;
import com.selrador.sdk.ui.view.login.AutoLoginView;
import com.selrador.sdk.ui.view.login.LoginView;
import com.selrador.sdk.ui.view.pay.PayView;
import com.selrador.sdk.ui.view.pay.WebPayView;
import com.selrador.sdk.ui.view.register.AgreementView;
import com.selrador.sdk.ui.view.register.PhoneRegister;
import com.selrador.sdk.ui.view.register.RegisterView;
import com.selrador.sdk.ui.view.register.UserInfoView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * @备注 主要展示页面的加载显示等
 */
public class WingActivity extends BaseActivity {

  public ViewOperation viewOperation;
  public LoadingDialog loadingDialog;
  /**
   * sideMargin and viewWidth are set once in onCreate and applied to most pages in showView;
   * landscape uses 50dp margins and three fifths of the screen width, portrait uses 30dp and
   * WRAP_CONTENT.
   */
  public int sideMargin;
  public int viewWidth;
  public boolean isLandscape = false;
  /**
   * The page now in container; showView replaces it rather than stacking pages, so it adds one
   * page at a time.
   */
  public BaseView currentView;
  public RelativeLayout container;
  public RelativeLayout.LayoutParams layoutParams;
  /**
   * Holds the operation that was current when back was pressed; this class only writes it.
   */
  public ViewOperation pendingOperation;

  @Override
  public void onBackPressed() {
    log("onBackPressed", "");
    // Back is ignored while the loading dialog shows, on the auto-login page, and on the Exit page
    // itself, so repeated presses never open Exit twice.
    if (loadingDialog != null && loadingDialog.isShowing()) {
      return;
    }
    if (viewOperation.code == PageType.AutoLogin) {
      return;
    }
    if (viewOperation.code == PageType.Exit) {
      return;
    }
    // Saved before showView, which overwrites viewOperation with the Exit operation.
    pendingOperation = viewOperation;
    showView(new ViewOperation(PageType.Exit));
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT);
    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    container = new RelativeLayout(this);
    container.setBackgroundColor(Color.TRANSPARENT);
    setContentView(container, lp);

    isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    log("onCreate", "isLandscape:" + isLandscape);
    if (isLandscape) {
      sideMargin = DateUtils.dp2px(this, 50);
      // The division happens before the multiplication, e.g. a 1080px-wide screen gives (1080/5)*3
      // = 648px, and so does a 1082px-wide one.
      viewWidth = (DateUtils.getScreenWidth(this) / 5) * 3;
    } else {
      sideMargin = DateUtils.dp2px(this, 30);
      viewWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
    }
    loadingDialog = new LoadingDialog(this);
    // Loading is the default when the Intent has no extras; with extras, the serialized
    // ViewOperation under the ViewOperation key replaces it.
    viewOperation = new ViewOperation(PageType.Loading);
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      viewOperation = (ViewOperation) bundle.getSerializable("ViewOperation");
    }
    log("onCreate", "ViewCode:" + viewOperation);

    if (viewOperation.code == PageType.Pay) {
      // The data extra is a JSON WingPayParams; the loading dialog stays up until the pay-state
      // call answers.
      WingPayParams wingPayParams = new Gson().fromJson(getIntent().getStringExtra("data"), WingPayParams.class);
      loadingDialog.show();
      SdkApiClient.getInstance().getPayState(wingPayParams.getPayParams(), new StatusListener() {

        @Override
        public void onSuccess(String response) {
          log("getPayInfo", "dataJson:" + response);
          try {
            loadingDialog.dismiss();
            JSONObject responseJson = new JSONObject(response);
            if (responseJson.has("payState")) {
              int payState = responseJson.getInt("payState");
              // Only payState 1 continues: the keys of the payChannel object become payChannels,
              // e.g. an object with keys a and b gives [a, b], and the enriched params go to the
              // Pay page as JSON.
              if (payState == 1) {
                JSONObject payChannel = responseJson.getJSONObject("payChannel");
                wingPayParams.setPayChannel(payChannel.toString());
                List<String> channelsList = new ArrayList<>();
                for (Iterator<String> iterator = payChannel.keys(); iterator.hasNext(); ) {
                  channelsList.add(iterator.next());
                }
                wingPayParams.setPayChannels(channelsList);
                showView(new ViewOperation(PageType.Pay, new Gson().toJson(wingPayParams)));
              } else {
                WingActivity.this.finish();
                WingActivity.this.overridePendingTransition(0, 0);
                WingSdkManager.getInstance().sdkListener.onErrorCallback(Code.PAY_FAILED, "获取订单失败");
              }
            } else {
              WingActivity.this.finish();
              WingActivity.this.overridePendingTransition(0, 0);
              WingSdkManager.getInstance().sdkListener.onErrorCallback(Code.PAY_FAILED, "获取订单失败");
            }
          } catch (Exception e) {
            error(e, "getPayInfo");
            WingActivity.this.finish();
            WingActivity.this.overridePendingTransition(0, 0);
            WingSdkManager.getInstance().sdkListener.onErrorCallback(Code.PAY_FAILED, "获取订单失败");
          }

        }

        @Override
        public void onFailure(String errMsg) {
          // The server's error message is passed through unchanged, unlike the fixed text used in
          // onSuccess.
          loadingDialog.dismiss();
          WingActivity.this.finish();
          WingActivity.this.overridePendingTransition(0, 0);
          WingSdkManager.getInstance().sdkListener.onErrorCallback(Code.PAY_FAILED, errMsg);
        }
      });
    } else {
      showView(viewOperation);
    }

  }

  @Override
  public void onPause() {
    super.onPause();
    // Lifecycle callbacks reach a page only after container and a page exist; before the first
    // page is shown they do nothing.
    if (container == null || currentView == null) {
      return;
    }
    currentView.onHide();
  }

  @Override
  public void onReceiver(String msg) {
    // Messages go to the current page first, then to the base class.
    if (container != null && currentView != null) {
      currentView.onMessage(msg);
    }
    super.onReceiver(msg);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (container == null || currentView == null) {
      return;
    }
    currentView.onShow();
    currentView.onClose();
  }
  /**
   * Records the operation as current. Loading leaves the page in place, Dismiss clears it, and every
   * other code swaps it out. Exceptions are logged, not rethrown.
   */
  public final void showView(ViewOperation viewOperation) {
    try {
      this.viewOperation = viewOperation;
      switch (viewOperation.code) {
        // Dismissing first means a second Loading request reshows the dialog instead of calling
        // show on one that is already showing.
        case Loading:
          if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
              loadingDialog.dismiss();
            }
            loadingDialog.show();
          }
          break;
        case Dismiss:
          if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
          }
          // currentView keeps its reference after the container is emptied, so onPause, onResume
          // and onReceiver still call into that page.
          if (currentView != null) {
            container.removeAllViews();
          }
          break;
        default:

          if (currentView != null) {
            container.removeView(currentView);
          }
          // Default placement: viewWidth wide, content height, sideMargin left and right, 10dp top
          // and bottom, centred. AutoLogin, Agreement, WebPay and UserCenterWeb replace these
          // parameters with their own.
          layoutParams = new RelativeLayout.LayoutParams(viewWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
          layoutParams.setMargins(sideMargin, DateUtils.dp2px(this, 10), sideMargin, DateUtils.dp2px(this, 10));
          layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

          switch (viewOperation.code) {
            case AutoLogin:
              // AutoLogin spans the full width at the top of the container instead of sitting in
              // the centred box.
              layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
              layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
              currentView = new AutoLoginView(this, operationListener);
              container.addView(currentView, layoutParams);
              break;
            case Login:
              currentView = new LoginView(this, operationListener);
              container.addView(currentView, layoutParams);
              break;
            case Register:
              currentView = new RegisterView(this, operationListener);
              container.addView(currentView, layoutParams);
              break;
            case PhoneRegister:
              currentView = new PhoneRegister(this, operationListener);
              container.addView(currentView, layoutParams);
              break;
            case Agreement:
              // Agreement, WebPay and UserCenterWeb fill the whole container, ignoring viewWidth
              // and the margins.
              layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              currentView = new AgreementView(this, operationListener);
              container.addView(currentView, layoutParams);
              break;
            case SaveBitmap:
              // SaveBitmap adds no page; the page removed above is not put back. It only renders the
              // account card to a file. data must be JSON with "username", or the JSONException is
              // caught below.
              JSONObject userJson = new JSONObject(viewOperation.data);
              // The file name is the username plus Unix seconds, e.g. user a at 5000 ms gives
              // a-5.png.
              String fileName = userJson.getString("username") + "-" + System.currentTimeMillis() / 1000 + ".png";
              // If write permission is already granted the card is saved at once; otherwise saving
              // waits for the permission callback, and a refusal only shows a failure toast.
              if (PermissionUtils.getInstance().checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveUserBitmap(viewOperation.data, fileName);
                showToast(this,
                  "注册账号保存本地成功，请妥善保存。文件名为:" + fileName);
              } else {
                PermissionUtils
                  .getInstance()
                  .requestPermission(this,
                    new IPermissionRequestCallback() {
                      @Override
                      public void allGranted() {
                        // Reads data from the method parameter captured by this anonymous class,
                        // which shadows the field, so a later showView call does not change what
                        // is saved.
                        saveUserBitmap(viewOperation.data, fileName);
                        showToast(WingActivity.this, "注册账号保存本地成功，请妥善保存。文件名为:" + fileName);
                      }

                      @Override
                      public void refused(String refused) {
                        showToast(WingActivity.this, "注册账号保存本地失败。");
                      }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
              }
              break;
            case Exit:
              // The Exit and Logout pages also get a host object whose getActivity returns this
              // Activity.
              currentView = new ExitView(this, operationListener, new ExitDialogHost() {
                public WingActivity getActivity() {
                  return WingActivity.this;
                }
              });
              container.addView(currentView, layoutParams);
              break;
            case Pay:
              // Pay, WebPay, ForgetPass, ResetPassword and UserCenterWeb pass viewOperation.data
              // to their pages; for Pay reached from onCreate, that data is the WingPayParams JSON
              // built there.
              currentView = new PayView(this, operationListener, viewOperation.data);
              container.addView(currentView, layoutParams);
              break;
            case WebPay:
              layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              currentView = new WebPayView(this, operationListener, viewOperation.data);
              container.addView(currentView, layoutParams);
              break;
            case ForgetPass:
              currentView = new ForgetPassView(this, operationListener, viewOperation.data);
              container.addView(currentView, layoutParams);
              break;
            case Logout:
              currentView = new LogoutView(this, operationListener, new EventMarker() {
                public WingActivity getActivity() {
                  return WingActivity.this;
                }
              });
              container.addView(currentView, layoutParams);
              break;
            case ResetPassword:
              currentView = new ResetPasswordView(this, operationListener, viewOperation.data);
              container.addView(currentView, layoutParams);
              break;
            case ForgetPassCustomerInfo:
              currentView = new ForgetCustomInfoView(this, operationListener);
              container.addView(currentView, layoutParams);
              break;
            case RealName:
              currentView = new RealNameView(this, operationListener);
              container.addView(currentView, layoutParams);
              break;
            case UserCenter:
              currentView = new UserCenterView(this, operationListener);
              container.addView(currentView, layoutParams);
              break;
            case UserCenterWeb:
              layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              currentView = new UserCenterWebView(this, operationListener, viewOperation.data);
              container.addView(currentView, layoutParams);
              break;
            // Codes with no case here, such as Finish, still replace viewOperation and remove the
            // old page, leaving the container empty.
            default:
              break;
          }
          break;
      }
    } catch (Exception e) {
      error(e, "initView");
    }

  }
  /**
   * Renders UserInfoView off screen at 300x220dp and saves a copy of its drawing cache through
   * DateUtils.saveBitmap; the view is never added to the container. If the drawing cache is null
   * nothing is saved, and any exception is only logged.
   */
  public final void saveUserBitmap(String data, String fileName) {
    try {
      RelativeLayout userInfoView = new UserInfoView(this, operationListener, data);
      int width = View.MeasureSpec.makeMeasureSpec(DateUtils.dp2px(this, 300), View.MeasureSpec.EXACTLY);
      int height = View.MeasureSpec.makeMeasureSpec(DateUtils.dp2px(this, 220), View.MeasureSpec.EXACTLY);
      log("initView", "width:" + width + " , height:" + height);
      userInfoView.layout(0, 0, width, height);
      userInfoView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
      // The final layout uses the measured size, so the cached bitmap matches what measure
      // produced.
      userInfoView.layout(0, 0, userInfoView.getMeasuredWidth(), userInfoView.getMeasuredHeight());
      userInfoView.setDrawingCacheEnabled(true);
      userInfoView.buildDrawingCache(true);
      Bitmap drawingCache = userInfoView.getDrawingCache();
      log("initView", "drawingCache:" + drawingCache);
      if (drawingCache != null) {
        // createBitmap copies the cache, so the saved image does not depend on the view's cache
        // after this method.
        Bitmap bitmapCopy = Bitmap.createBitmap(drawingCache);
        if (bitmapCopy != null) {
          DateUtils.saveBitmap(this, bitmapCopy, fileName);
        }
      }
    } catch (Exception e) {
      error(e, "saveUserBitmap");
    }
  }

  /**
   * Given to every page. addListener shows only the listed codes through showView and ignores the
   * rest, including Pay, Exit, AutoLogin, RealName and UserCenter. removeListener closes the
   * dialog, returns from sub-pages or finishes the Activity.
   */
  public ContentListenerRegistry operationListener = new ContentListenerRegistry() {

    @Override
    public void addListener(ViewOperation operation) {
      log("show", "ViewOperation:" + operation);
      switch (operation.code) {
        case Loading:
        case Login:
        case ForgetPass:
        case ResetPassword:
        case ForgetPassCustomerInfo:
        case Register:
        case PhoneRegister:
        case Agreement:
        case SaveBitmap:
        case Logout:
        case WebPay:
        case UserCenterWeb:
          showView(operation);
          break;
        default:
          break;
      }
    }

    @Override
    public void removeListener(ViewOperation operation) {
      log("dismiss", "ViewOperation:" + operation);
      switch (operation.code) {
        case Loading:
          if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
          }
          break;
        // Closing Agreement returns to Register, and closing UserCenterWeb returns to UserCenter;
        // removeView runs here first, and showView then removes currentView again.
        case Agreement:
          if (currentView != null) {
            container.removeView(currentView);
          }
          showView(new ViewOperation(PageType.Register));
          break;
        case UserCenterWeb:
          if (currentView != null) {
            container.removeView(currentView);
          }
          showView(new ViewOperation(PageType.UserCenter));
          break;
        // Finish clears the dialog and page, then finishes with no animation. RealName closes the same way.
        case Finish:
        case RealName:
          if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
          }
          if (currentView != null) {
            container.removeView(currentView);
          }
          finish();
          overridePendingTransition(0, 0);
          break;
        // Any other code, e.g. Login, is ignored on dismiss.
        default:
          break;
      }
    }
  };

  /**
   * log, error and warn add this Activity's simple class name to the tag before passing on to the
   * base class.
   */
  @Override
  public void log(String tag, Object msg) {
    super.log(
      tag + "\nActivity:" + WingActivity.class.getSimpleName(),
      msg);
  }

  @Override
  public void error(Throwable e, String tag) {
    super.error(
      e,
      tag + "\nActivity:" + WingActivity.class.getSimpleName());
  }

  @Override
  public void warn(String tag, String msg) {
    super.warn(
      tag + "\nActivity:" + WingActivity.class.getSimpleName(),
      msg);
  }

}
