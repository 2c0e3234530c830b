/*
 * A full-screen loading dialog that shows a LoadingView. Its theme is the WingDialogTheme style,
 * looked up by name at runtime. The three logging methods are empty.
 */
package app.ui.loading;

import com.selrador.game.union.h5.demo.resource.ResourceHelper;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.sdk.ui.view.loading.LoadingView;

public class LoadingDialog extends Dialog implements ILoggerOperation {

    public LoadingDialog(@NonNull Context context) {
        super(context,ResourceHelper.getResourceId(context, "style", "WingDialogTheme"));

        LoadingView loadingView = new LoadingView(context);

        // The window is centered and sized to the display's pixel width and height, read once at
        // construction, so the dialog covers the screen as it was measured then.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        lp.height = context.getResources().getDisplayMetrics().heightPixels;
        window.setAttributes(lp);

        // Neither outside touches nor the back key close it, so it stays until code dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(loadingView);
    }



    @Override
    public void warn(String msg, String obj) {

    }

    @Override
    public void error(Throwable throwable, String msg) {

    }

    @Override
    public void log(String msg, Object obj) {

    }
}
