/*
 * Backs a list of saved accounts. Each row is built in code as a centered username label with a
 * delete icon at the end, and rows are reused through a ViewHolder stored as the view's tag.
 * Tapping the icon opens a confirm dialog that can't be cancelled, whose buttons go to
 * DeleteAccountListener and CancelDialogListener. Dismissing the dialog calls
 * notifyDataSetChanged, so the list redraws. Row count and labels come from users, while the
 * account named in the dialog is read from the AccountSelectCallback's allAccounts list at the
 * same position.
 */
package app.ui.account;

import com.zhyryyxsdtt.yzx.R;

import support.common.android.base.tools.util.helper.DateUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.report.ui.MarkerListener;
import app.sdk.WingSdkManager;
import app.ui.login.listeners.CancelDialogListener;
import app.ui.login.listeners.DeleteAccountListener;

import app.logging.AppLogger;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.sdk.model.local.LocalUserBean;
import com.selrador.sdk.ui.view.login.AccountSelectCallback;

import java.util.List;
import com.selrador.game.union.h5.demo.resource.ResourceHelper;

public class AccountAdapter extends BaseAdapter implements ILoggerOperation {

    public Context context;

    public List<LocalUserBean> users;

    public MarkerListener listener;

    // 随机id自定义，以识别到对应的布局即可
    public int deleteIconId = R.anim.abc_grow_fade_in_from_bottom;

    /**
     * Both ids are set on the row's children in initItemView and looked up again in ViewHolder, so
     * the two values must differ from each other.
     */
    public int nameViewId = R.anim.abc_fade_out;

    public AccountAdapter(Context context, List<LocalUserBean> users, MarkerListener listener) {
        this.context = context;
        this.users = users;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The size of users is read on every call. getItem and getItemId use the same index, and
        // the position itself serves as the id.
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = initItemView(position);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(users.get(position).getUsername());

        viewHolder.deleteView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The listener must be an AccountSelectCallback, because any other MarkerListener
                // throws ClassCastException on tap.
                AccountSelectCallback callback = (AccountSelectCallback) listener;
                LocalUserBean bean = (LocalUserBean) callback.allAccounts.get(position);
                AlertDialog dialog = new AlertDialog.Builder(callback.context).create();
                // The title, message and button labels are Unicode-escaped text. The username is
                // spliced between the two parts of the message.
                dialog.setTitle("\u8b66\u544a");
                dialog.setMessage("\u662f\u5426\u8981\u5220\u9664\u8d26\u53f7\uff1a" + bean.getUsername() + "\uff1f");
                // Delete is on the neutral button and cancel on the positive one. Both listeners
                // dismiss the dialog themselves, which fires the dismiss listener below and
                // refreshes the list.
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "\u5220\u9664", new DeleteAccountListener(callback, bean, dialog));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "\u53d6\u6d88", new CancelDialogListener(callback, dialog));
                dialog.setOnDismissListener(d -> notifyDataSetChanged());
                // Back presses and outside taps can't close the dialog, so it ends only through
                // one of the two buttons.
                dialog.setCancelable(false);
                dialog.show();
            }
        });

        return convertView;
    }

    /**
     * Lays out the row without XML. The label is centered with 10dp padding and scaled text, and
     * the icon is 15 by 15dp, aligned to the end, vertically centered, with a 10dp end margin. On
     * an exception the error is logged and the row is returned with whatever children were already
     * added.
     */
    private View initItemView(int position) {
        RelativeLayout itemView = new RelativeLayout(context);

        try {

            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            TextView userView = new TextView(context);

            userView.setGravity(Gravity.CENTER);
            userView.setPadding(DateUtils.dp2px(context, 10), DateUtils.dp2px(context, 10), DateUtils.dp2px(context, 10), DateUtils.dp2px(context, 10));

            userView.setTextColor(Color.parseColor("#333333"));
            userView.setTextSize(DateUtils.scaleTextSize(context, 5));
            userView.setId(nameViewId);

            itemView.addView(userView, relativeLayoutParams);

            RelativeLayout.LayoutParams deleteRelativeLayoutParams = new RelativeLayout.LayoutParams(DateUtils.dp2px(context, 15), DateUtils.dp2px(context, 15));
            deleteRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            deleteRelativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            deleteRelativeLayoutParams.setMarginEnd(DateUtils.dp2px(context, 10));

            ImageView deleteView = new ImageView(context);
            deleteView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            deleteView.setImageResource(ResourceHelper.getResourceId(context,"drawable","wing_close"));
            deleteView.setId(deleteIconId);

            itemView.addView(deleteView, deleteRelativeLayoutParams);

        } catch (Exception e) {
            WingSdkManager.getInstance().getLogger().error(e, "initItemView");
        }

        return itemView;
    }

    public class ViewHolder {
        public TextView nameView;
        public ImageView deleteView;

        public ViewHolder(View view) {
            nameView = view.findViewById(nameViewId);
            deleteView = view.findViewById(deleteIconId);
        }
    }

    /**
     * log and error go to AppLogger, while warn goes to the SDK manager's logger.
     */
    @Override
    public void log(String msg, Object obj) {
        AppLogger.log(msg, obj);
    }

    @Override
    public void warn(String msg, String obj) {
        WingSdkManager.getInstance().getLogger().warn(msg, obj);
    }

    @Override
    public void error(Throwable throwable, String msg) {
        AppLogger.error(throwable, msg);
    }
}
