/*
 * Shows a 50 dp floating icon in an application window over an activity, lets the user drag it,
 * and on release either treats it as a tap that opens the user center or snaps it to a side edge.
 * One lazily created instance holds the view, the window manager, the layout parameters, the
 * screen metrics and the touch coordinates, and the public methods and the inner touch listener
 * share them all. init must run before show, updatePosition or any touch, since those read what it
 * creates. show adds the view once and schedules the idle animation, hide removes the view, and
 * release hides it and drops the objects so a later init rebuilds them.
 */
package app.floatwindow;

import support.common.android.base.tools.util.helper.DateUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import app.model.floating.FloatDeviceBean;
import app.report.core.DeviceInfoCollector;
import app.sdk.WingSdkManager;

import app.logging.AppLogger;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.sdk.ui.view.floatview.WingFloatView;
import com.selrador.sdk.utils.AssetsUtils;

import java.util.List;

public class FloatWindowManager implements ILoggerOperation {
    public static FloatWindowManager instance;
    public WingFloatView floatView;
    public WindowManager windowManager;
    /**
     * Built in init with gravity START|CENTER_VERTICAL, so x is the distance from the start edge
     * and y is the offset from the vertical center; updatePosition changes it in place.
     */
    public WindowManager.LayoutParams layoutParams;

    /** 动画效果 */
    public Animation slideLeftAnim, slideRightAnim;

    /** 屏幕宽度 */
    public int screenWidth;
    /** 屏幕高度 */
    public int screenHeight;
    /** 状态栏高度 */
    public int statusBarHeight;
    /** 底部导航栏高度 */
    public int navigationBarHeight;
    /** 触摸时的坐标点 */
    public float lastRawX, lastRawY, touchOffsetX, touchOffsetY;

    /** 是否吸附到左边 */
    public boolean snapToLeft = true;
    /** 是否已经添加到WindowManager中 */
    public boolean added = false;

    /**
     * Creates the instance on the first call and returns the same one afterwards; the second null
     * check inside the lock stops a thread that waited on the lock from creating another.
     */
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * @Describe 移除及释放悬浮窗口
     */
    public void release() {
        log("recycle", "");
        try {
            // Runs only after init has created both the view and the window manager; hide removes
            // the view before the references are dropped, so no window is left attached.
            if (floatView != null && windowManager != null) {
                hide();
                floatView = null;
                windowManager = null;
                // Clearing layoutParams makes any pending startAnimation runnable return early,
                // and lets the next init recompute the layout and the screen metrics.
                layoutParams = null;
            }
        } catch (Exception e) {
            error(e, "recycle");
        }
    }

    /**
     * @Describe 显示悬浮窗口
     */
    public void show() {
        log("show", "");
        try {
            // The added flag keeps the same view from being added twice, which WindowManager
            // rejects with an exception.
            if (floatView != null && windowManager != null && !added) {
                windowManager.addView(floatView, layoutParams);
                added = true;

                startAnimation();
            }
        } catch (Exception e) {
            error(e, "show");
        }
    }

    /**
     * @Describe 隐藏悬浮窗口
     */
    public void hide() {
        log("hide", "");
        try {
            if (floatView != null && windowManager != null && added) {
                // removeViewImmediate detaches the view synchronously, so a show right after this
                // can add it again.
                floatView.stopAnimation();

                windowManager.removeViewImmediate(floatView);
                added = false;
            }
        } catch (Exception e) {
            error(e, "hide");
        }
    }

    /**
     * @Describe 开始悬浮图标动画效果
     */
    public final void startAnimation() {
        log("startAnim", "");
        try {
            // Each call posts its own runnable to the main thread, so several quick calls each
            // play a slide after their own 3000 ms delay; the side is read when the runnable runs,
            // not when it is posted.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    log("run", "开始动画");

                    // Null after release, meaning the window was torn down during the delay;
                    // floatView is null then as well.
                    if (layoutParams == null) {
                        return;
                    }

                    // Slides 25 dp, half of the 50 dp icon, toward the edge chosen by the last
                    // snap; snapToLeft starts true, so an icon that was never dragged slides left.
                    if (snapToLeft) {
                        floatView.playAnimation(slideLeftAnim);
                    } else {
                        floatView.playAnimation(slideRightAnim);
                    }
                }
            }, 3 * 1000);
        } catch (Exception e) {
            error(e, "");
        }
    }

    /**
     * @Describe 初始化
     */
    @SuppressLint("ClickableViewAccessibility")
    public void init(Activity activity) {
        log("init", "");
        try {
            // Each object is created only when it is missing, so calling init again keeps the
            // existing view, listener and window layout.
            if (floatView == null) {
                floatView = new WingFloatView(activity);

                floatView.setOnTouchListener(new TouchListener());
            }

            if (windowManager == null) {
                windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            }
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION);
                // With the gravity below, x 0 and y 0 place the icon at the start edge, centered
                // vertically.
                layoutParams.x = 0;
                layoutParams.y = 0;
                layoutParams.format = PixelFormat.RGBA_8888;
                // Both tap detection and dragging rely on the window receiving touches.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                // 50 dp converted to pixels; the touch listener subtracts this width from
                // screenWidth to find the right-edge position maxX.
                layoutParams.width = DateUtils.dp2px(activity, 50);
                layoutParams.height = DateUtils.dp2px(activity, 50);

                // Screen size is read only while layoutParams is being built, so it changes again
                // only after release and a new init.
                screenWidth = DateUtils.getScreenWidth(activity);
                screenHeight = DateUtils.getScreenHeight(activity);
                log("init", "Screen Width : " + screenWidth);
                log("init", "Screen Height : " + screenHeight);

                List<FloatDeviceBean> floatDeviceBeans = AssetsUtils.getInstance().getFloatDeviceList(activity);
                log("onCreate", "FloatDeviceBean : " + floatDeviceBeans);
                boolean isLandscape = activity.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE;
                log("onCreate", "isLandscape : " + isLandscape);
                // statusBarHeight is set to the real status bar height only in landscape and only
                // when the asset list contains this device's model and brand. In portrait the
                // field keeps its previous value, which is 0 on a fresh instance. The touch
                // listener subtracts it from x.
                if (isLandscape) {
                    // 横屏
                    FloatDeviceBean bean = new FloatDeviceBean(DeviceInfoCollector.getInstance().deviceInfo.model, DeviceInfoCollector.getInstance().deviceInfo.brand);
                    log("onCreate", "FloatDeviceBean : " + bean);
                    log("onCreate", "contains : " + floatDeviceBeans.contains(bean));
                    if (floatDeviceBeans.contains(bean)) {
                        statusBarHeight = DateUtils.getStatusBarHeight(activity);
                    } else {
                        statusBarHeight = 0;
                    }
                }
                log("init", "Status Height : " + statusBarHeight);

                navigationBarHeight = DateUtils.getNavigationBarHeight(activity);
                log("init", "NavigationBar Height : " + navigationBarHeight);
            }

            // Both slides are built once and reused by every startAnimation.
            if (slideLeftAnim == null) {
                slideLeftAnim = new TranslateAnimation(0, -DateUtils.dp2px(activity, 25), 0, 0);
            }

            if (slideRightAnim == null) {
                slideRightAnim = new TranslateAnimation(0, DateUtils.dp2px(activity, 25), 0, 0);
            }

        } catch (Exception e) {
            error(e, "init");
        }
    }

    /**
     * @Describe 设置悬浮窗口显示位置
     * @Param [offsetX, offsetY]
     */
    public final void updatePosition(float offsetX, float offsetY) {
        // Reads layoutParams before the try, so init must have run first.
        log("updateViewLayout", new StringBuilder().append("x:").append(offsetX)
                .append("\ny:").append(offsetY)
                .append("\nParams X:").append(layoutParams.x)
                .append("\nParams Y:").append(layoutParams.y)
                .toString());
        try {
            // Offsets are added to the current position and truncated to int; for example x 100
            // with offsetX 12.7 gives 112.
            layoutParams.x = (int) (layoutParams.x + offsetX);
            layoutParams.y = (int) (layoutParams.y + offsetY);
            windowManager.updateViewLayout(floatView, layoutParams);
        } catch (Exception e) {
            error(e, "updateViewLayout");
        }
    }

    /**
     * Set on the floating view in init. It returns true for every non-null event, so the view
     * keeps getting the whole gesture.
     */
    public class TouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            log("onTouch", "");
            if (event == null) {
                return false;
            }

            // 停止悬浮图标动画效果
            floatView.stopAnimation();

            switch (event.getAction()) {
                // 按下
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are screen-based and follow the finger from event to event;
                    // getX and getY are the press point inside the icon, kept to turn the release
                    // position back into the icon's left edge.
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    touchOffsetX = event.getX();
                    touchOffsetY = event.getY();
                    break;

                // 移动
                case MotionEvent.ACTION_MOVE:
                    // Moves the window by how far the finger moved since the previous event, then
                    // makes this event the new reference, so the deltas add up to the whole drag.
                    updatePosition(event.getRawX() - lastRawX, event.getRawY() - lastRawY);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;

                // 抬起
                case MotionEvent.ACTION_UP:
                    log("onTouch", new StringBuilder().append("ViewX:").append(touchOffsetX)
                            .append("\nViewY:").append(touchOffsetY)
                            .append("\nScreenX:").append(lastRawX)
                            .append("\nScreenY:").append(lastRawY)
                            .toString());

                    // Left edge of the icon at the last move: finger position minus where in the
                    // icon it was pressed. For example, a finger at 500 pressed 20 px into the
                    // icon gives x 480.
                    int x = (int) (lastRawX - touchOffsetX);
                    int maxX = screenWidth - layoutParams.width;
                    // 判断是不是横屏以及是不是刘海屏
                    if (statusBarHeight != 0) {
                        if (statusBarHeight > 0) {
                            x -= statusBarHeight;
                        }
                    }

                    log("onTouch", new StringBuilder().append("x:").append(x)
                            .append("\nViewWidth:").append(maxX)
                            .toString());
                    // A release counts as a tap only within 5 px of either edge. Example:
                    // screenWidth 1080 and width 150 give maxX 930; x = 927 is 3 px from the
                    // right edge, so it opens the user center. Anything further in snaps instead.
                    if (x >= -5 && x <= 5 || maxX - x <= 5 && maxX - x >= -5) {
                        log("onTouch", "点击");
                        floatView.openUserCenter();
                    } else {
                        log("onTouch", "自动贴边");
                        // Past the screen midpoint the icon goes right: the offset sets
                        // layoutParams.x to screenWidth, so x 600 on a 1080 px screen moves by
                        // 480. Otherwise x is reset to 0. The y offset is the finger movement
                        // since the last ACTION_MOVE.
                        if (x > screenWidth / 2) {
                            snapToLeft = false;

                            int offset = screenWidth - layoutParams.x;
                            updatePosition(offset, event.getRawY() - lastRawY);
                        } else {
                            snapToLeft = true;

                            updatePosition(-layoutParams.x, event.getRawY() - lastRawY);
                        }

                        // 开启悬浮图标动画效果
                        startAnimation();
                    }
                    break;
            }

            return true;
        }
    }

    /**
     * Logs go to AppLogger, and warnings go to the SDK manager's logger.
     */
    @Override
    public void log(String tag, Object object) {
        AppLogger.log(tag, object);
    }

    @Override
    public void error(Throwable throwable, String tag) {
        AppLogger.error(throwable, tag);
    }

    @Override
    public void warn(String tag, String text) {
        WingSdkManager.getInstance().getLogger().warn(tag, text);
    }
}
