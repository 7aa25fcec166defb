/*
 * Lets a newly registered student pick one of nine grades and saves it together with the current
 * location. initViews maps row indexes 0–8 to layout ids, and bindGradeItems labels each row from
 * DegreeNames.names and wires its click to highlightGrade. highlightGrade restyles the rows and,
 * through enableDoneButton, stores the choice and enables the done button. Tapping done sends the
 * choice, a location text and the raw location to the presenter. Once the force-show dialog
 * closes, the main screen opens.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.common.location.LocationInfo;
import com.renvenia.copy.R;
import com.renvenia.model.entity.ForceShowInfo;
import com.umeng.analytics.MobclickAgent;

import lib.edu.app.presenter.RegisterGradePresenter;
import app.ui.callback.ForceShowDialogView;
import lib.edu.base.location.LocationManager;
import app.base.BaseActivity2;
import app.util.LogUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.edu.ui.constant.DegreeNames;

import java.util.HashMap;
import java.util.Map;

public class RegisterGradeActivity extends BaseActivity2<RegisterGradePresenter> implements ForceShowDialogView, View.OnClickListener {

    /**
     * Maps row index 0–8 to its layout id. The same index picks the label from DegreeNames.names.
     */
    public SparseArray<Integer> gradeIds = new SparseArray<>();
    /**
     * Filled by bindGradeItems under the same indexes as gradeIds; highlightGrade walks it to
     * restyle every row.
     */
    public SparseArray<LinearLayout> gradeLayouts = new SparseArray<>();
    public TextView doneButton;
    /**
     * Holds the chosen row index plus one, so row 0 is sent as "1". It stays -1 until a row is
     * tapped.
     */
    public int selectedIndex = -1;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RegisterGradeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public RegisterGradePresenter createPresenter() {
        return new RegisterGradePresenter(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_done) {
            if (!NetworkUtils.isClickAllowed()) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(this, R.string.net_error);
                return;
            }
            showLoading("保存中");
            // The grade is sent as a decimal string, so the fourth row (index 3) goes out as "4".
            presenter.saveGrade(selectedIndex + "", getLocationText(), getLocation());
        }
    }

    @Override
    public void showForceShowDialog(ForceShowInfo info) {

    }

    @Override
    public void onForceShowClosed() {
        MainContentActivity.start(this);
    }

    public final String getLocationText() {
        // Returns an empty string when no location is known. Otherwise it returns the address and
        // description joined by a dash, and also logs that text and sends it as an analytics
        // event.
        LocationInfo info = LocationManager.getInstance().getLocationInfo();
        String address = "";
        if (info != null) {
            LogUtils.debug("location：" + info.address);
            LogUtils.debug("describe：" + info.describe);
            LogUtils.debug("country：" + info.country);
            LogUtils.debug("province：" + info.province);
            LogUtils.debug("city：" + info.city);
            address = info.address + "-" + info.describe;
            Map<String, String> map = new HashMap<>();
            map.put("student_location", address);
            MobclickAgent.onEvent(this, "location", map);
        }
        return address;
    }

    public final LocationInfo getLocation() {
        return LocationManager.getInstance().getLocationInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "EDU_Login_Class_LHC");
        setContentView(R.layout.act_register_grade);
        initViews();
    }

    public final void initViews() {
        doneButton = findViewById(R.id.tv_done);
        doneButton.setOnClickListener(this);
        gradeIds.put(0, R.id.rl_one);
        gradeIds.put(1, R.id.rl_two);
        gradeIds.put(2, R.id.rl_three);
        gradeIds.put(3, R.id.rl_four);
        gradeIds.put(4, R.id.rl_five);
        gradeIds.put(5, R.id.rl_six);
        gradeIds.put(6, R.id.rl_seven);
        gradeIds.put(7, R.id.rl_eight);
        gradeIds.put(8, R.id.rl_nine);
        bindGradeItems();
    }

    public final void enableDoneButton(int index) {
        // Storing index + 1 makes the saved grade 1-based. The button keeps this enabled style for
        // any later taps.
        selectedIndex = index + 1;
        doneButton.setEnabled(true);
        doneButton.setBackground(getResources().getDrawable(R.drawable.phone_input_next));
        doneButton.setTextColor(getResources().getColor(R.color.text_common_black_color));
    }

    public final void bindGradeItems() {
        // gradeIds.get(i) looks up by key, so this relies on the keys being exactly 0 to size-1,
        // as initViews puts them. Each row's first child must be a TextView, and DegreeNames.names
        // needs an entry for every index.
        for (int i = 0; i < gradeIds.size(); i++) {
            final LinearLayout layout = (LinearLayout) findViewById(gradeIds.get(i));
            // A final copy of the loop counter lets each click listener keep its own row index.
            final int index = i;
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    highlightGrade(index);
                }
            });
            ((TextView) layout.getChildAt(0)).setText(DegreeNames.names[i]);
            gradeLayouts.put(i, layout);
        }
    }

    public final void highlightGrade(int index) {
        enableDoneButton(index);
        for (int i = 0; i < gradeLayouts.size(); i++) {
            TextView textView = (TextView) gradeLayouts.get(i).getChildAt(0);
            // Only the tapped row gets the highlighted background. The other rows get their normal
            // background back, while their text color is left unchanged.
            if (i == index) {
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setTextColor(getResources().getColor(R.color.text_common_black_color));
                textView.setBackground(getResources().getDrawable(R.drawable.phone_input_next));
            } else {
                textView.setLayoutParams(new LinearLayout.LayoutParams(textView.getLayoutParams()));
                textView.setBackground(getResources().getDrawable(R.drawable.regist_grade_backgroud));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both maps are emptied and set to null, so they no longer hold the row views once the
        // activity is destroyed.
        if (gradeIds != null) {
            gradeIds.clear();
            gradeIds = null;
        }
        if (gradeLayouts != null) {
            gradeLayouts.clear();
            gradeLayouts = null;
        }
    }

}
