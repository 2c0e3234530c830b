/*
 * Floating icon that stays on screen as a FrameLayout holding one ImageView. openUserCenter stops
 * any animation and asks WingSdkManager to start the UserCenter page. playAnimation builds a new
 * fading AnimationSet on every call, then starts it only if the isAnimating flag is clear. The
 * flag is set when an animation starts and cleared when it ends or when stopAnimation runs.
 */
package com.selrador.sdk.ui.view.floatview;

import com.selrador.game.union.h5.demo.resource.ResourceHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sdk.WingSdkManager;
import app.view.PageType;
import app.logging.AppLogger;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;

public class WingFloatView extends FrameLayout implements ILoggerOperation {
    public ImageView iconView;
    public AnimationSet animationSet;

    /**
     * Set true in playAnimation when an animation starts. It is cleared by the listener's
     * onAnimationEnd and by stopAnimation, and blocks a second start while it is true.
     */
    public boolean isAnimating = false;

    public WingFloatView(@NonNull Context context) {
        this(context,null);
    }

    public WingFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutParams flParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setImageResource(ResourceHelper.getResourceId(context,"drawable","wing_float_icon"));
        addView(iconView,flParams);
        isAnimating = false;
    }

    public void openUserCenter(){
        log("onClick","");
        try {
            stopAnimation();
            WingSdkManager.getInstance().startView(PageType.UserCenter);
        } catch (Exception e) {
            error(e, "onClick");
        }
    }

    /**
     * initAnimation runs before the isAnimating check. When an animation is already running,
     * animationSet is still replaced by a new set that never starts, while the icon keeps playing
     * the old one.
     */
    public void playAnimation(@Nullable Animation animation){
        log("startAnim","Animation : "+ animation);
        try {
            initAnimation(animation);

            if (isAnimating){
                log("startAnim","Animation is Running");
            }else{
                iconView.startAnimation(animationSet);
                isAnimating = true;
            }

        }catch (Exception e){
            error(e,"startAnim");
        }

    }

    public final void initAnimation(@Nullable Animation animation){
        log("initAnimation","Animation:"+ animation);
        try {
            // Passing true makes the child animations share the set's interpolator.
            animationSet = new AnimationSet(true);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.5f);
            animationSet.addAnimation(alphaAnimation);

            if (animation != null){
                animationSet.addAnimation(animation);
            }

            // A duration set on the AnimationSet is applied to each child. An extra animation
            // passed in therefore also runs for 2000 ms, together with the fade from alpha 1.0 to
            // 0.5.
            animationSet.setDuration(2000);
            // 设置为true后会停止再对应的位置，默认为false
            animationSet.setFillAfter(true);
            // onAnimationEnd clearing isAnimating is what allows playAnimation to start the next
            // set.
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    log("onAnimationStart","Animation:"+ animation);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    log("onAnimationEnd","Animation:"+ animation);
                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    log("onAnimationRepeat","Animation:"+ animation);
                }
            });
        }catch (Exception e){
            error(e,"initAnimation");
        }
    }

    public void stopAnimation(){
        log("stopAnim","");
        try {
            // Cancels the current set and also clears whatever animation is on the icon. With
            // fillAfter set, the clear also drops the held 0.5 alpha.
            if (animationSet != null) animationSet.cancel();
            if (iconView != null) iconView.clearAnimation();
            isAnimating = false;
        } catch (Exception e){
            error(e,"stopAnim");
        }

    }

    /**
     * error and log go to the static AppLogger; warn instead goes through the logger held by
     * WingSdkManager.
     */
    @Override
    public void error(Throwable throwable, String msg) {
        AppLogger.error(throwable,msg);
    }

    @Override
    public void log(String msg, Object source) {
        AppLogger.log(msg,source);
    }

    @Override
    public void warn(String title, String msg) {
        WingSdkManager.getInstance().getLogger().warn(title,msg);
    }


}
