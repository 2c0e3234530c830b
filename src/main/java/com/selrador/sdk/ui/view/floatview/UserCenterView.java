/*
 * Builds the floating user-center menu: a padded panel with a title bar, a scrolling list of six
 * rows, and a back button. Each row is built from the same index of the two parallel arrays and is
 * tagged with its title. A row click sends the registry a ViewOperation chosen from that tag. The
 * logout row sends PageType.Logout. Every other row sends PageType.UserCenterWeb with a small JSON
 * string, which UserCenterWebView's constructor parses for its "title" and "service" keys. The
 * back button is added to the panel itself after the content, so it sits at the top-start corner
 * above the list.
 */
package com.selrador.sdk.ui.view.floatview;

import support.common.android.base.tools.util.helper.DateUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.report.ui.ContentListenerRegistry;
import app.view.PageType;
import app.view.ViewOperation;
import app.logging.AppLogger;

import com.selrador.sdk.ui.base.BaseView;
import com.selrador.game.union.h5.demo.resource.ResourceHelper;

public class UserCenterView extends BaseView {

    /**
     * Drawable names for the row icons, matched by index with itemTitles; the loop runs to this
     * array's length, so itemTitles must have at least as many entries.
     */
    public final String[] itemIconNames = {
            "wing_user_account", "wing_game", "wing_notice",
            "wing_gift", "wing_custom_service", "wing_logout"
    };
    /**
     * Row titles. Each one is also stored as its row's tag, and the click handler compares the tag
     * against these exact strings, so renaming a title here means changing the matching equals
     * checks too.
     */
    public final String[] itemTitles = {
            "账户", "游戏", "公告",
            "礼包", "客服", "注销"
    };

    /**
     * Only calls the parent constructor: no background, rows or click handling are built, and no
     * registry is passed on.
     */
    public UserCenterView(Context context) {
        super(context);
    }

    /**
     * Builds the whole view tree. The click handlers capture registry, so row clicks and the back
     * button send their ViewOperations through it.
     */
    public UserCenterView(Context context, ContentListenerRegistry registry) {
        super(context, registry);

        // 背景
        setBackgroundResource(ResourceHelper.getResourceId(context,"drawable","wing_view_bg"));
        setPadding(DateUtils.dp2px(context,10),DateUtils.dp2px(context,10),
                DateUtils.dp2px(context,10),DateUtils.dp2px(context,10));

        LinearLayout.LayoutParams llParams;

        RelativeLayout.LayoutParams parentLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);

        // The content column is added before the back button. A later child is drawn over an
        // earlier one, so the back button stays visible on top of the title area.
        addView(contentLayout, parentLp);

        // 标题
        llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout titleLayout = createTitleLayout(context);
        contentLayout.addView(titleLayout, llParams);

        // 内容
        llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // A MATCH_PARENT height inside the column lets the rows scroll when six of them do not fit
        // the panel.
        ScrollView contentScrollView = new ScrollView(context);
        contentScrollView.setVerticalScrollBarEnabled(false);
        contentLayout.addView(contentScrollView, llParams);

        llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView may hold only one direct child, so all rows go into itemsLayout rather than
        // into the ScrollView.
        contentScrollView.addView(itemsLayout, llParams);

        // 单行Item
        for (int i = 0; i < itemIconNames.length; i ++) {
            llParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            final String iconName = itemIconNames[i];
            final String title = itemTitles[i];
            LinearLayout oneItem = new LinearLayout(context);
            // The title string becomes the row's tag. It is the only value the click handler reads
            // to decide what to open.
            oneItem.setTag(title);
            oneItem.setOrientation(LinearLayout.VERTICAL);
            // If building the row's children fails, for example on a resource lookup, the error is
            // logged. The row still gets its click listener and is still added, possibly without
            // some of its children.
            try {
                // 单Item 1级布局
                LinearLayout.LayoutParams oneItemLP_1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                LinearLayout oneItemOdLayout_1 = new LinearLayout(context);
                oneItemOdLayout_1.setGravity(Gravity.CENTER_VERTICAL);
                oneItemOdLayout_1.setOrientation(LinearLayout.HORIZONTAL);
                oneItem.addView(oneItemOdLayout_1,oneItemLP_1);

                // 单Item 2级布局
                LinearLayout.LayoutParams oneItemLP_2 = new LinearLayout.LayoutParams(DateUtils.dp2px(context,50),DateUtils.dp2px(context,50));
                // A fixed 50x50 icon box; CENTER_INSIDE scales the drawable down to fit without
                // cropping.
                ImageView oneItemIcon = new ImageView(context);
                oneItemIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                oneItemIcon.setImageResource(ResourceHelper.getResourceId(context,"drawable",iconName));
                oneItemOdLayout_1.addView(oneItemIcon,oneItemLP_2);

                // 单Item 3级布局
                LinearLayout.LayoutParams oneItemLP_3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                oneItemLP_3.leftMargin = DateUtils.dp2px(context,10);
                // With a WRAP_CONTENT width and weight 1, the title takes all leftover width in
                // the row, which pushes the arrow icon to the far end.
                oneItemLP_3.weight = 1;
                TextView oneItemTv_3 = new TextView(context);
                oneItemTv_3.setText(title);
                oneItemTv_3.setTextColor(Color.parseColor("#333333"));
                oneItemTv_3.setTextSize(DateUtils.sp2px(context,4));
                oneItemOdLayout_1.addView(oneItemTv_3,oneItemLP_3);

                // 单Item 4级布局
                LinearLayout.LayoutParams oneItemLP_4 = new LinearLayout.LayoutParams(DateUtils.dp2px(context,20),DateUtils.dp2px(context,20));
                ImageView oneItemIv_4 = new ImageView(context);
                oneItemIv_4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                oneItemIv_4.setImageResource(ResourceHelper.getResourceId(context,"drawable","wing_arrow_right"));
                oneItemOdLayout_1.addView(oneItemIv_4,oneItemLP_4);

                // 单Item 下分割线
                LinearLayout.LayoutParams oneItemLP_5 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DateUtils.dp2px(context,1)
                );
                // A 1 dp grey divider is added under every row, including the last one.
                View underLine = new View(context);
                underLine.setBackgroundColor(Color.parseColor("#D4D4D4"));
                oneItem.addView(underLine,oneItemLP_5);

            }catch (Exception e){
                error(e,"initItemLayout");
            }

            oneItem.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    log("item-onCilck","tag:"+v.getTag());
                    // Logout is the one tag that sends no JSON payload; it only passes
                    // PageType.Logout.
                    if (v.getTag().equals("注销")){
                        registry.addListener(new ViewOperation(PageType.Logout));
                    }else{
                        // Both values start empty, so a tag matching none of the checks below
                        // still produces JSON with "" for title and service.
                        String title = "";
                        String serviceName = "";
                        if (v.getTag().equals("账户")){
                            title = "用户中心";
                            serviceName = "user";
                        }
                        if (v.getTag().equals("游戏")){
                            title = "游戏";
                            serviceName = "games";
                        }
                        if (v.getTag().equals("公告")){
                            title = "公告";
                            serviceName = "news";
                        }
                        if (v.getTag().equals("礼包")){
                            title = "礼包";
                            serviceName = "gifts";
                        }
                        if (v.getTag().equals("客服")){
                            title = "客服中心";
                            serviceName = "services";
                        }
                        // Built by string concatenation. For the "礼包" row the result is {"title":
                        // "礼包", "service": "gifts"} with newlines. The receiver reads both keys
                        // with getString, so neither key can be dropped.
                        String viewInfo = "{" + "\n"
                                + "\"title\": \"" +title + "\",\n"
                                + "\"service\": \""+ serviceName + "\"\n"
                                + "}";
                        registry.addListener(new ViewOperation(PageType.UserCenterWeb,viewInfo));
                    }
                }

            });

            itemsLayout.addView(oneItem, llParams);
        }

        // 返回
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the back button to the top-start corner of this view, overlapping the start of the
        // title row.
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        LinearLayout backLayout = createBackLayout(context);
        backLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing this menu goes through removeListener with a PageType.Finish operation,
                // not through addListener.
                registry.removeListener(new ViewOperation(PageType.Finish));
            }

        });
        addView(backLayout, rlParams);



    }
    /**
     * Every logging override wraps the message with this class as its tag and appends
     * "\nActivity:" before passing it to BaseView.
     */
    @Override
    public void error(Throwable throwable, String msg) {
        super.error(throwable, AppLogger.tag(UserCenterView.class, AppLogger.concat(msg,"\nActivity:")));
    }

    @Override
    public void log(String msg, Object source) {
        super.log(AppLogger.tag(UserCenterView.class, AppLogger.concat(msg,"\nActivity:")), source);
    }

    @Override
    public void warn(String title, String msg) {
        super.warn(AppLogger.tag(UserCenterView.class, AppLogger.concat(title,"\nActivity:")), msg);
    }

}
