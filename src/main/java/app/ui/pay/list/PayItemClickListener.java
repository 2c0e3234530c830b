package app.ui.pay.list;

import support.common.android.base.tools.util.helper.DateUtils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrador.game.union.h5.demo.resource.ResourceHelper;
import com.selrador.sdk.ui.view.pay.PayView;

/**
 * Selects a pay channel row: the check icon moves from the rows that had it to the clicked one,
 * and the row's tag becomes the PayView's selectedChannel.
 */
public class PayItemClickListener implements View.OnClickListener {

    public final PayView payView;
    public final LinearLayout channelLayout;
    public final Context context;

    public PayItemClickListener(PayView payView, LinearLayout channelLayout, Context context) {
        this.payView = payView;
        this.channelLayout = channelLayout;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Each row holds an icon and a label; a third child is the check icon.
        for (int i = 0; i < channelLayout.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) channelLayout.getChildAt(i);
            if (row.getChildCount() > 2) {
                row.removeViewAt(2);
            }
        }
        LinearLayout payLayout = (LinearLayout) v;
        LinearLayout.LayoutParams selectParams = new LinearLayout.LayoutParams(DateUtils.toPx(context, 20), DateUtils.toPx(context, 20));
        ImageView selectIcon = new ImageView(context);
        selectIcon.setImageResource(ResourceHelper.getResourceId(context, "drawable", "wing_treaty_blue"));
        payLayout.addView(selectIcon, selectParams);

        payView.selectedChannel = String.valueOf(payLayout.getTag());
    }
}
