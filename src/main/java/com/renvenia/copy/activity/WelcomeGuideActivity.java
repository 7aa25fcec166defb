/*
 * Shows a two-page swipeable introduction with dot indicators and a login button on the last page.
 * onCreate records through NetworkUtils.put that the guide has been shown, inflates one view per
 * pageLayouts entry and hands them to GuidePagerAdapter. Swipes reach updateIndicator through
 * GuidePageChangeListener, and taps on dots go through onClick to goToPage. The button's "enter"
 * tag routes to enterMain, which opens the main screen or login depending on the enterflag extra,
 * and the activity finishes itself whenever it pauses.
 */
package com.renvenia.copy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.renvenia.copy.R;

import core.edu.module.adapter.GuidePagerAdapter;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航界面
 */
public class WelcomeGuideActivity extends Activity implements View.OnClickListener {
    public ViewPager viewPager;
    public GuidePagerAdapter pagerAdapter;
    public List<View> pageViews;
    /**
     * One dot per page, taken in order from the children of the ll container; the enabled dot
     * marks currentPage.
     */
    public ImageView[] indicators;

    public Button loginButton;
    /**
     * Index of the enabled dot; updateIndicator keeps it matching the page shown.
     */
    public int currentPage;
    /**
     * Read from the enterflag extra: true sends enterMain to MainContentActivity, otherwise to
     * login.
     */
    public boolean enterFlag;

    /**
     * The page count comes from this array, which also sizes the indicators and bounds the page
     * checks.
     */
    public static final int[] pageLayouts = {
            R.layout.guid_view1, R.layout.guid_view2,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        NetworkUtils.put(this, "guide_activity_show_flag", true);
        Intent intent = getIntent();
        if (intent != null) {
            enterFlag = getIntent().getBooleanExtra("enterflag", false);
        }

        // 获取所有的导航页资源
        pageViews = new ArrayList<View>();
        for (int i = 0; i < pageLayouts.length; ++i) {
            View view = LayoutInflater.from(this).inflate(pageLayouts[i], null);
            // Only the last page gets the login button; its "enter" tag lets onClick tell it apart
            // from the dots, whose tags are Integers.
            if (i == pageLayouts.length - 1) {
                loginButton = (Button) view.findViewById(R.id.btn_login);
                loginButton.setTag("enter");
                loginButton.setOnClickListener(this);
            }
            pageViews.add(view);
        }
        viewPager = (ViewPager) findViewById(R.id.vp_guide);

        // 初始化适配器
        pagerAdapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new GuidePageChangeListener());

        initIndicators();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing on pause closes the guide whenever the user leaves it, and the stored flag
        // keeps WelcomeActivity from opening it again.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void initIndicators() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

        indicators = new ImageView[pageLayouts.length];
        for (int i = 0; i < pageLayouts.length; i++) {
            // Requires the ll container to hold at least as many ImageView children as there are
            // pages.
            indicators[i] = (ImageView) ll.getChildAt(i);
            indicators[i].setEnabled(false);
            indicators[i].setOnClickListener(this);
            indicators[i].setTag(i);
        }

        currentPage = 0;
        indicators[currentPage].setEnabled(true);
    }

    /**
     * 更新指示器状态
     */
    public final void updateIndicator(int position) {
        if (position < 0 || position > pageLayouts.length || currentPage == position) {
            return;
        }

        // Enables the new dot, then disables the old one; the currentPage check above stops an
        // unchanged position from turning its own dot off.
        indicators[position].setEnabled(true);
        indicators[currentPage].setEnabled(false);
        currentPage = position;
    }

    @Override
    public void onClick(View v) {
        // Dots carry Integer tags, so equals("enter") is false for them and they fall through to
        // the cast below.
        if (v.getTag().equals("enter")) {
            enterMain();
        } else {
            int position = (Integer) v.getTag();
            goToPage(position);
            // updateIndicator is also called directly here; if onPageSelected fires for the same
            // position, the currentPage check makes that second call return early.
            updateIndicator(position);
        }
    }

    public final void enterMain() {
        if (enterFlag) {
            MainContentActivity.start(this);
        } else {
            LoginRegisterActivity.start(this,false);
        }
        // Finishes so that back does not return to the guide.
        finish();
    }

    public final void goToPage(int position) {
        if (position < 0 || position >= pageLayouts.length) {
            return;
        }

        viewPager.setCurrentItem(position);
    }

    /**
     * 导航栏切换监听器
     */
    public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            updateIndicator(arg0);
        }
    }

}
