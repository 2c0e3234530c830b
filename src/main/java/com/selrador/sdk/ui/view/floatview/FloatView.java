/*
 * Creates a draggable floating logo as a separate window through WindowManager. It starts at the
 * left edge and moves to follow the finger. On ACTION_DOWN, onTouchEvent records where inside the
 * logo the touch landed. On ACTION_MOVE, it turns corrected screen coordinates into a window
 * position through updatePosition. On ACTION_UP, it either snaps the logo to the nearer side and
 * prepares a fade-and-slide animation for FloatHideTask, or treats the touch as a tap and opens
 * the user centre. The window parameters and manager are static, so every instance shares them,
 * and each new instance replaces them. updatePosition expects this view to be already attached to
 * windowManager.
 */
package com.selrador.sdk.ui.view.floatview;

import support.common.android.base.tools.util.helper.DateUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.logging.AppLogger;
import app.report.core.DeviceInfoCollector;
import app.sdk.WingSdkManager;
import app.view.PageType;
import app.wing.client.ui.view.floating.FloatHideTask;

import com.selrador.sdk.ui.base.BaseView;
import com.selrador.game.union.h5.demo.resource.ResourceHelper;

public class FloatView
extends BaseView {
    /**
     * These are static, so the last FloatView built owns them, and every instance moves the same
     * params.
     */
    public static WindowManager.LayoutParams layoutParams;
    public static WindowManager windowManager;
    /**
     * Built on a release that snaps the logo, but not started in this class. FloatHideTask
     * receives this view.
     */
    public AnimationSet animationSet;
    /**
     * Has to be an Activity, because onTouchEvent casts it to find the content view.
     */
    public Context context;
    public boolean isDragging = false;
    public ImageView logoView;
    /**
     * The window's last left/top position, in pixels.
     */
    public int posX;
    public int posY;
    /**
     * The finger's screen position after the bar corrections, or the snap target set on release.
     */
    public float rawX;
    public float rawY;
    /**
     * The touch point inside the logo at ACTION_DOWN. It is subtracted from the raw position so
     * the same spot stays under the finger.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    /**
     * The content view's right edge, read again on every touch and used by ACTION_UP.
     */
    public int viewRight;

    public FloatView(Context context) {
        super(context);
        try {
            this.context = context;
            windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            // x and y count from the top-left.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.format = PixelFormat.RGBA_8888;
            // FLAG_NOT_FOCUSABLE leaves key input with the game window. FLAG_NOT_TOUCH_MODAL lets
            // touches outside the logo pass through to the windows behind it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.posX = 0;
            // height is WRAP_CONTENT, which is -2, so integer division makes the second term -1.
            // On a 1920px-high screen, y becomes 960 + 1 = 961, which puts the top of the logo at
            // the middle of the screen.
            this.posY = DateUtils.getScreenHeight(context) / 2 - layoutParams.height / 2;
            layoutParams.x = this.posX;
            layoutParams.y = this.posY;
            RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(DateUtils.dpToPx(context, 50.0f), DateUtils.dpToPx(context, 50.0f));
            this.logoView = new ImageView(context);
            this.logoView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.logoView.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_float_icon"));
            this.addView(this.logoView, logoLayoutParams);
        }
        catch (Exception exception) {
            this.error(exception, "FloatView");
        }
    }

    /**
     * Example: rawX 400 with touchOffsetX 20 gives posX 380. Both coordinates are then pushed to
     * the window in a single updateViewLayout call.
     */
    public final void updatePosition() {
        this.posX = (int)(this.rawX - this.touchOffsetX);
        this.posY = (int)(this.rawY - this.touchOffsetY);
        layoutParams.x = this.posX;
        layoutParams.y = this.posY;
        windowManager.updateViewLayout(this, layoutParams);
    }

    @Override
    public void error(Throwable throwable, String message) {
        super.error(throwable, AppLogger.tag(FloatView.class, AppLogger.concat(message, "\nActivity:")));
    }

    @Override
    public void log(String message, Object data) {
        super.log(AppLogger.tag(FloatView.class, AppLogger.concat(message, "\nActivity:")), data);
    }

    @Override
    @SuppressLint(value={"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        // The status bar height is measured on the game activity from initParams, not on this
        // view's context.
        int barHeight = DateUtils.getStatusBarHeight(WingSdkManager.getInstance().initParams.getGameActivity());
        View view = ((Activity)this.context).getWindow().getDecorView().findViewById(android.R.id.content);
        this.log("onTouchEvent", new StringBuilder("Top : ").append(view.getTop()).append("\nLeft : ").append(view.getLeft()).append("\nBottom : ").append(view.getBottom()).append("\nRight : ").append(view.getRight()).toString());
        // Read on every event, before the switch, so ACTION_UP has a fresh value.
        this.viewRight = view.getRight();
        view.getBottom();
        switch (motionEvent.getAction()) {
            default: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                this.logoView.clearAnimation();
                this.rawX = motionEvent.getRawX();
                // In landscape the status bar height is taken off x. In portrait the
                // navigation bar height is taken off y, except on the three listed
                // manufacturer/model pairs.
                if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.rawX = motionEvent.getRawX() - barHeight;
                    this.rawY = motionEvent.getRawY();
                } else if ("OnePlus".equals(DeviceInfoCollector.getInstance().deviceInfo.manufacturer) && "GM1910".equals(DeviceInfoCollector.getInstance().deviceInfo.model) || "Xiaomi".equals(DeviceInfoCollector.getInstance().deviceInfo.manufacturer) && "MI 8 SE".equals(DeviceInfoCollector.getInstance().deviceInfo.model) || "Xiaomi".equals(DeviceInfoCollector.getInstance().deviceInfo.manufacturer) && "MI 6".equals(DeviceInfoCollector.getInstance().deviceInfo.model)) {
                    this.rawY = motionEvent.getRawY();
                } else {
                    this.rawY = motionEvent.getRawY() - DateUtils.getNavigationBarHeight(this.context);
                }
                this.log("ACTION_MOVE", "barHeight : " + barHeight + "\nxInView : " + this.touchOffsetX + "\nxInScreen : " + this.rawX + "\nyInView : " + this.touchOffsetY + "\nyInScreen : " + this.rawY);
                // MOVE only moves the window. Snapping to an edge happens only on release.
                this.updatePosition();
                break;
            }
            // index is the x where the logo touches the right edge. For example, a
            // 1080px screen with a 150px logo gives index 930.
            case MotionEvent.ACTION_UP: {
                int drawIndex;
                this.logoView.clearAnimation();
                // This x is the window's left edge where the drag ended.
                float x = this.rawX - this.touchOffsetX;
                int index = DateUtils.getScreenWidth(this.context) - this.logoView.getLayoutParams().width;
                if (this.viewRight != 0) {
                    // drawIndex is the width of the screen not covered by the content view, and x
                    // is shifted left by that amount. Example: a 2340px screen with content right
                    // at 2220 gives drawIndex 120. If viewRight is 0, no shift is made.
                    drawIndex = DateUtils.getScreenWidth(this.context) - this.viewRight;
                    if (drawIndex != 0) {
                        x -= drawIndex;
                    }
                } else {
                    drawIndex = 0;
                }
                this.log("ACTION_UP", "x : " + x + "\ndrawIndex : " + drawIndex + "\nScreenWidth : " + DateUtils.getScreenWidth(this.context) + "\nlogo-width : " + this.logoView.getLayoutParams().width + "\nindex : " + index);
                // A release counts as a drag only when x is above 5 and not exactly at the
                // right-edge index. Otherwise it is a tap and opens the user centre below.
                // Example: x 3 is a tap. On a 1080px screen, x 600 snaps right.
                if (x != 0.0f && x != index && !(x <= 5.0f)) {
                    // Snap to the nearer screen edge
                    if (x <= DateUtils.getScreenWidth(this.context) / 2) {
                        // Snapping left sets rawX and the offset to 0, so updatePosition puts the
                        // window at x 0.
                        this.rawX = 0.0f;
                        this.touchOffsetX = 0.0f;
                    } else {
                        // Snapping right sets rawX to the screen width with no offset, so posX
                        // becomes the screen width.
                        this.rawX = DateUtils.getScreenWidth(this.context);
                        this.touchOffsetX = 0.0f;
                    }
                    this.updatePosition();
                    this.log("startLogoAnim", "");
                    try {
                        this.animationSet = new AnimationSet(true);
                        this.animationSet.addAnimation(new AlphaAnimation(1.0f, 0.5f));
                        int width = this.logoView.getLayoutParams().width;
                        this.log("startLogoAnim", "width:" + width);
                        // After the snap, rawX minus the offset is either 0 or the screen width,
                        // so this picks the direction. At the right edge the logo slides right by
                        // half its width, and at the left edge it slides left. Example: a 150px
                        // logo moves 75px.
                        if (this.rawX - this.touchOffsetX > DateUtils.getScreenWidth(this.context) / 2) {
                            this.animationSet.addAnimation(new TranslateAnimation(0.0f, width / 2, 0.0f, 0.0f));
                        } else {
                            this.animationSet.addAnimation(new TranslateAnimation(0.0f, -(width / 2), 0.0f, 0.0f));
                        }
                        // Runs for 2000 ms. setFillAfter keeps the faded, shifted state after the
                        // animation ends, until clearAnimation is called on a later touch.
                        this.animationSet.setDuration(2000L);
                        this.animationSet.setFillAfter(true);
                        // Every release that snaps starts a new thread. The break that follows
                        // skips the user-centre call, so a drag never opens it.
                        new Thread(new FloatHideTask(this)).start();
                        break;
                    }
                    catch (Exception exception) {
                        // If building the animation fails, this also breaks, so a failed snap
                        // still does not count as a tap.
                        this.error(exception, "startLogoAnim");
                        break;
                    }
                }
                this.log("\u70b9\u51fb", "");
                // Reached only on a release that counts as a tap.
                WingSdkManager.getInstance().startView(PageType.UserCenter);
                break;
            }
            // Remember where inside the view the touch landed so MOVE keeps that
            // point under the finger.
            case MotionEvent.ACTION_DOWN: {
                // Clears any faded, shifted state left from an earlier snap before a new drag
                // begins.
                this.logoView.clearAnimation();
                // getX and getY are relative to this view, while getRawX and getRawY are screen
                // coordinates.
                this.touchOffsetX = motionEvent.getX();
                this.touchOffsetY = motionEvent.getY();
                this.rawX = motionEvent.getRawX();
                this.rawY = motionEvent.getRawY();
                this.log("ACTION_DOWN", "barHeight : " + barHeight + "\nxInView : " + this.touchOffsetX + "\nxInScreen : " + this.rawX + "\nyInView : " + this.touchOffsetY + "\nyInScreen : " + this.rawY);
            }
        }
        return false;
    }

    @Override
    public void warn(String message, String detail) {
        super.warn(AppLogger.tag(FloatView.class, AppLogger.concat(message, "\nActivity:")), detail);
    }
}
