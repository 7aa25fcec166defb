/*
 * Lets the user pick one of nine grades and saves the choice to the server. onCreate reads the
 * current grade from the select_grade extra, wires the nine row layouts with labels from
 * DegreeNames and highlights the current row. A tap highlights that row and sends the 1-based
 * grade through UserManager. The callback posts a message, and handleMessage closes the screen,
 * first showing the error text on failure.
 */
package com.renvenia.copy.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.UserInfo;

import app.core.common.base.BaseActivity;
import app.main.core.callback.ApiCallback;
import app.edu.data.user.UserManager;
import app.edu.ui.constant.DegreeNames;

import java.util.HashMap;

public class GradeSelectActivity extends BaseActivity {
    /**
     * Maps row index 0 to 8 to a layout id. The index is 0-based while the saved grade is 1-based.
     */
    public SparseArray<Integer> gradeViewIds = new SparseArray<>();
    public SparseArray<LinearLayout> gradeLayouts = new SparseArray<>();

    public String selectedGrade;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be a numeric string; a null or non-numeric extra makes the parseInt below throw.
        selectedGrade = getIntent().getStringExtra("select_grade");
        setContentView(R.layout.act_grade_select);
        findViewById(R.id.iv_back).setOnClickListener((v) -> exitWithAnimation());

        initGradeViews();
        // A grade of 3 from the extra becomes index 2 and highlights the third row. A value
        // outside 1 to 9 matches no row, so all rows show as unselected.
        updateGradeSelection(Integer.parseInt(selectedGrade) - 1);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gradeViewIds != null) {
            gradeViewIds.clear();
            gradeViewIds = null;
        }
        if (gradeLayouts != null) {
            gradeLayouts.clear();
            gradeLayouts = null;
        }
    }

    /**
     * 初始化年级选择
     */
    public final void initGradeViews() {
        gradeViewIds.put(0, R.id.rl_one);
        gradeViewIds.put(1, R.id.rl_two);
        gradeViewIds.put(2, R.id.rl_three);
        gradeViewIds.put(3, R.id.rl_four);
        gradeViewIds.put(4, R.id.rl_five);
        gradeViewIds.put(5, R.id.rl_six);
        gradeViewIds.put(6, R.id.rl_seven);
        gradeViewIds.put(7, R.id.rl_eight);
        gradeViewIds.put(8, R.id.rl_nine);
        setupGradeItems();
    }

    /**
     * 设置年级选择按钮
     */
    public final void setupGradeItems() {
        for (int i = 0; i < gradeViewIds.size(); i++) {
            // Each layout must hold a TextView as child 0 and an ImageView as child 1, as this
            // loop and updateGradeSelection read them.
            LinearLayout layout = findViewById(gradeViewIds.get(i));
            final int index = i;
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateGradeSelection(index);
                    // Row index 2 is saved as grade 3, the same 1-based value the extra carries.
                    saveGrade(index + 1);
                }
            });
            TextView tv = (TextView) layout.getChildAt(0);
            // DegreeNames.names needs at least nine entries, one per row.
            tv.setText(DegreeNames.names[i]);
            gradeLayouts.put(i, layout);
        }
    }

    /**
     * 选择年级
     * @param index 索引
     */
    public final void updateGradeSelection(int index) {
        // Walks all rows, so the previous selection is cleared while the new one is marked.
        // INVISIBLE rather than GONE keeps the mark's space, so row size does not change.
        for (int i = 0; i < gradeLayouts.size(); i++) {
            LinearLayout layout = gradeLayouts.get(i);
            TextView tv = (TextView) layout.getChildAt(0);
            ImageView iv = (ImageView) layout.getChildAt(1);
            if (i == index) {
                tv.setBackgroundResource(R.drawable.layer_bg_button_ten);
                tv.setTextColor(getResources().getColor(R.color.white));
                iv.setVisibility(View.VISIBLE);
            } else {
                tv.setBackgroundResource(R.drawable.shape_grade_select_bg_grey_border);
                tv.setTextColor(getResources().getColor(R.color.text_common_black_color));
                iv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 保存年级
     * @param index 索引
     */
    public final void saveGrade(int index) {
        submitGrade(index + "");
    }

    /**
     * 保存用户年级
     */
    public void submitGrade(String stuDegree) {
        final UserInfo info = UserManager.getInstance().getUserInfo();
        final HashMap<String, String> params = new HashMap<>();
        // If getUserInfo returns null, reading uid here throws before any request is sent.
        params.put("uid", info.uid);
        params.put("degree", stuDegree);
        UserManager.getInstance().updateDegree(
            params,
            new ApiCallback() {

                @Override
                public void onSuccess(Object object) {
                    // Callbacks touch no views directly; they post to the activity's handler, and
                    // handleMessage acts on the message.
                    sendHandlerMessage(4880, 0);
                }

                @Override
                public void onError(String message) {
                    sendHandlerMessage(4881, message);
                }

                @Override
                public void onFailure() {
                    // Fallback error text for a failure that carries no message.
                    sendHandlerMessage(4881, "\u4fdd\u5b58\u5931\u8d25");
                }
            });
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 4880:
                finish();
                break;
            // Both error paths show the text and then close the screen as well, just as success
            // does.
            case 4881:
                String error = (String) msg.obj;
                showError(error);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen with the same slide-out animation as the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithAnimation();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void exitWithAnimation() {
        finish();
        // Called right after finish so this animation replaces the default exit transition.
        overridePendingTransition(
            R.anim.anim_not_change,
            R.anim.anim_tra_f_right_t_left_hide);
    }
}
