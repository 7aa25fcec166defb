/*
 * Shows the user's remaining answer time and the time packages on sale, then hands the chosen
 * package to the payment screen. Loading is chained: onCreate asks the presenter for the profile,
 * and showProfile stores the free and charged minutes before it requests recharge info.
 * showRechargeResult then uses those minutes to fill the header and builds one row per price
 * entry. A row's buy button, or the custom-amount path through showRechargeDialog, sets
 * selectedPrice, and goToPay combines it with the loaded rechargeInfo into a PayPageInfo. onResume
 * reruns the whole chain when the application-wide success flag is set.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.PayPageInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.RechargeInfo;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.view.FontMediumTextView;
import com.renvenia.unit.view.FontTextView;

import lib.edu.app.presenter.RechargePresenter;
import app.ui.callback.RechargeView;
import app.base.BaseActivity2;
import app.util.LiveConstants;
import app.util.NetworkUtils;
import app.util.ToastUtils;

public class ReChargeActivity extends BaseActivity2<RechargePresenter> implements RechargeView, View.OnClickListener {

    public LayoutInflater inflater;
    public FontMediumTextView allTimeText;
    public TextView gradeText, freeTimeText, rechargeTimeText, agreeDescText;
    public LinearLayout priceListLayout;
    public TextView customBuyText;
    public RechargeInfo.PriceList selectedPrice;
    public RechargeInfo rechargeInfo;
    /**
     * Minute totals taken from the profile. They are already filled when showRechargeResult reads
     * them, because showProfile sets them before it requests recharge info.
     */
    public int freeMinutes, chargeMinutes;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ReChargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public RechargePresenter createPresenter() {
        return new RechargePresenter(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isClickAllowed()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(this, R.string.net_error);
            return;
        }
        switch (v.getId()) {
            case R.id.tv_custom_buy:
                // The custom-amount dialog is offered only when the loaded info carries a rule;
                // otherwise this tap does nothing.
                if (rechargeInfo.rule != null) {
                    presenter.showCustomDialog(this, rechargeInfo.rule);
                }
                break;
            case R.id.tv_time_detail:
                AnswerDetailActivity.start(this, chargeMinutes, freeMinutes);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        setContentView(R.layout.act_recharge);
        setTitleText(R.id.tv_title, "购买时长");
        setBackButton(R.id.iv_back);
        bindViews();
        presenter.loadProfile();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one success triggers exactly one reload rather
        // than a reload on every later resume.
        if (BaseAppApplication.should_load_answer_recharge_success) {
            BaseAppApplication.should_load_answer_recharge_success = false;
            presenter.loadProfile();
        }
    }

    public final void bindViews() {
        allTimeText = this.findViewById(R.id.tv_all_time);
        gradeText = findViewById(R.id.tv_grade);
        freeTimeText = findViewById(R.id.tv_free_time);
        rechargeTimeText = findViewById(R.id.tv_recharge_time);
        agreeDescText = findViewById(R.id.tv_agree_desc);
        findViewById(R.id.tv_time_detail).setOnClickListener(this);
        priceListLayout = findViewById(R.id.ll_list);
        customBuyText = findViewById(R.id.tv_custom_buy);
        customBuyText.setOnClickListener(this);
    }

    @Override
    public void showProfile(ProfileInfo info) {
        if (info != null && info.consume != null) {
            // The (int) cast applies to the raw value before the division by 60, and integer
            // division drops the remainder, so 150 gives 2. If the profile or its consume part is
            // missing, nothing further is loaded.
            freeMinutes = (int) info.consume.free / 60;
            chargeMinutes = (int) info.consume.charge / 60;
            presenter.loadRechargeInfo();
        }
    }

    @Override
    public void showRechargeDialog(String minute, String price_limit) {
        // Builds a one-off package for a custom amount. It carries pid "0" and a fixed
        // description, and is paid through the same goToPay path as the listed packages.
        selectedPrice = new RechargeInfo().new PriceList();
        selectedPrice.price_limit = price_limit;
        selectedPrice.minute = minute;
        selectedPrice.desc = "自定义价格";
        selectedPrice.pid = "0";
        goToPay();
    }

    @Override
    public void showRechargeResult(RechargeInfo rechargeInfo) {
        if (rechargeInfo == null) {
            return;
        }
        this.rechargeInfo = rechargeInfo;
        customBuyText.setVisibility(View.VISIBLE);
        if (rechargeInfo.top != null) {
            gradeText.setText(rechargeInfo.top.title);
            // The two ints are added before the empty string is appended, so 3 free and 5 charged
            // minutes show as "8", not "35".
            allTimeText.setText(freeMinutes + chargeMinutes + "");
            rechargeTimeText.setText(Html.fromHtml(getResources().getString(R.string.text_recharge_time, "充值时长", chargeMinutes +
                    "")));
            freeTimeText.setText(Html.fromHtml(getResources().getString(R.string.text_recharge_time, "免费时长", freeMinutes +
                    "")));
            agreeDescText.setText(rechargeInfo.top.tips + " " + rechargeInfo.top
                    .desc);
        }
        if (rechargeInfo.list != null) {
            // Clearing first keeps rows from piling up when the chain reloads after onResume.
            priceListLayout.removeAllViews();
            for (int i = 0; i < rechargeInfo.list.size(); i++) {
                addPriceItem(rechargeInfo.list.get(i));
            }
        }
    }

    public final void addPriceItem(RechargeInfo.PriceList info) {
        // Inflated without a parent so it can be added to the list layout at the end of this
        // method.
        View view = inflater.inflate(R.layout.item_recharge_list, null);
        TextView listTime = view.findViewById(R.id.tv_list_time);
        listTime.setText(info.minute + "分钟");
        TextView listDiscount = view.findViewById(R.id.tv_list_discount);
        listDiscount.setText(info.tips);
        // A row with no discount tip hides the tag completely instead of showing an empty label.
        if (TextUtils.isEmpty(info.tips)) {
            listDiscount.setVisibility(View.GONE);
        } else {
            listDiscount.setVisibility(View.VISIBLE);
        }
        TextView listDesc = view.findViewById(R.id.tv_list_desc);
        listDesc.setText(info.desc);
        FontMediumTextView listPrice = view.findViewById(R.id.tv_list_price);
        listPrice.setText(info.price_limit);
        FontTextView listOriprice = view.findViewById(R.id.tv_list_oriprice);
        listOriprice.setText("原价" + getResources().getString(R.string.rmb) + info
                .price_origin);
        // setFlags replaces all of the paint's flags, so anti-aliasing is set again alongside the
        // strike-through.
        listOriprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        listOriprice.getPaint().setAntiAlias(true);
        TextView buyText = view.findViewById(R.id.tv_to_buy);
        buyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each listener captures its own row's entry, so tapping buy pays for exactly that
                // package.
                selectedPrice = info;
                goToPay();
            }
        });
        priceListLayout.addView(view);
    }

    public void goToPay() {
        // Does nothing until both a package is chosen and recharge info has loaded. The order
        // title joins the grade title with the package minutes, so a 30-minute package ends in
        // "购买时长30分钟".
        if (selectedPrice != null && rechargeInfo != null) {
            PayPageInfo info = new PayPageInfo();
            info.title = rechargeInfo.top.title + "  购买时长" + selectedPrice.minute + "分钟";
            info.desc = rechargeInfo.top.tips + rechargeInfo.top.desc;
            info.grade = rechargeInfo.top.title;
            info.price = selectedPrice.price_limit;
            info.minute = selectedPrice.minute;
            info.orderType = LiveConstants.OrderType.RECHARGE;
            info.oid = selectedPrice.pid;
            PayAnswerActivity.start(this, info);
        }
    }

}
