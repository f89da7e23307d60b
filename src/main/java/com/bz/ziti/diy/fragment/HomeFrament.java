/*
 * Shows horoscope details for one zodiac sign, taking the name from zodiacNames and every other
 * field from XzModel.getData() at the same index. It starts on index 0, and a button opens a menu
 * of the twelve names; picking one redraws the fields for that index. Each redraw also decides the
 * locked card: while a free chance for the lucky feature remains, it hides the card and uses the
 * chance, and otherwise it shows the card with a prompt that opens the VIP center. A user event
 * delivered through EventBus hides the card once the user is VIP.
 */
package com.bz.ziti.diy.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.bz.ziti.diy.base.BaseFragment;
import com.bz.ziti.diy.manager.UserManager;
import com.bz.ziti.diy.entity.XzModel;
import com.bz.ziti.diy.loginAndVip.model.UserEvent;
import com.bz.ziti.diy.loginAndVip.ui.VipCenterActivity;
import com.bz.ziti.diy.util.FuncSwitchUtils;
import com.bz.ziti.diy.util.click.FastClickGuard;
import com.doris.media.picker.widget.LoadingView;
import com.eydiesa.ltignri.etdd.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFrament extends BaseFragment {

    /**
     * Must stay in the same order as XzModel.getData(), because one index reads both.
     */
    private final String[] zodiacNames = {
            "水瓶座", "双鱼座", "白羊座", "金牛座",
            "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座"
    };

    @BindView(R.id.xiala_btn)
    QMUIAlphaImageButton xiala_btn;
    @BindView(R.id.tv_xingzuo)
    TextView tv_xingzuo;
    @BindView(R.id.xz_date)
    TextView xz_date;
    @BindView(R.id.tv_shx)
    TextView tv_shx;
    @BindView(R.id.tv_sx)
    TextView tv_sx;
    @BindView(R.id.tv_ms)
    TextView tv_ms;
    @BindView(R.id.tv_ys)
    TextView tv_ys;
    @BindView(R.id.tv_1)
    TextView tv_1;
    @BindView(R.id.tv_2)
    TextView tv_2;
    @BindView(R.id.tv_3)
    TextView tv_3;
    @BindView(R.id.fl_feed)
    FrameLayout fl;

    @BindView(R.id.cardView)
    CardView cardView;
    @BindView(R.id.loading_view)
    LoadingView loadingView;

    // 添加默认星座显示（水瓶座），确保与下拉列表第一个一致
    private void showDefaultZodiac() {
        showZodiac(0);  // 水瓶座索引为0
    }

    /**
     * index must lie from 0 to 11 and below the size of the XzModel list, or the array or list
     * lookup throws.
     */
    private void showZodiac(int index) {
        List<XzModel> xzdata = XzModel.getData();

        tv_xingzuo.setText(zodiacNames[index]);
        xz_date.setText(xzdata.get(index).date);
        tv_shx.setText(xzdata.get(index).shx);
        tv_sx.setText(xzdata.get(index).sx);
        tv_ms.setText(xzdata.get(index).ms);
        tv_ys.setText(xzdata.get(index).ys);
        tv_1.setText(xzdata.get(index).yanse);
        tv_2.setText(xzdata.get(index).shuzi);
        tv_3.setText(xzdata.get(index).supei);

        // Every call that finds a chance also calls useFreeChance, so the default view shown on
        // start counts as well.
        if (FuncSwitchUtils.hasFreeChance("funcLucky")) {
            cardView.setVisibility(View.GONE);
            FuncSwitchUtils.useFreeChance("funcLucky");
        } else {
            cardView.setVisibility(View.VISIBLE);
            loadingView.setTipColor(Color.WHITE);
            loadingView.setPermissionBtnColor(Color.WHITE);
            loadingView.setPermissionBtnBorderColor(Color.WHITE);
            loadingView.showTipBtn("开通会员后才可查看", "去开通");

            loadingView.setBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated quick taps are dropped so the VIP page is not opened more than
                    // once.
                    if (FastClickGuard.isFastClick()) {
                        return;
                    }
                    VipCenterActivity.show(mActivity);
                }
            });
        }
    }

    private void showZodiacDialog() {
        QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(mContext);

        // which is the menu position, and it matches the index into zodiacNames.
        builder.addItems(zodiacNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showZodiac(which);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_ui;
    }

    @Override
    protected void initListeners() {

        // 显示默认内容
        showDefaultZodiac();

        xiala_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showZodiacDialog();
            }
        });

    }

    @Override
    protected void startShuffle() {

    }

    /**
     * Runs on the main thread. It only ever hides the card, so for a user who is not VIP the card
     * keeps whatever state the last showZodiac set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserEvent event) {
        if (UserManager.getInstance().isVip()) {
            cardView.setVisibility(View.GONE);
        }
    }
}
