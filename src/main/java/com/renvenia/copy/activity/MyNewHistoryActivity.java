package com.renvenia.copy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvenia.copy.R;
import com.renvenia.unit.view.TabViewPagerIndicator;

import app.core.common.base.BaseActivity;
import app.util.DensityUtil;
import app.course.adapter.TabPagerAdapter;
import app.lesson.list.CourseLessonFragment;
import edu.app.course.fragment.QuestionFragment;

import java.util.Vector;

/**
 * @description 服务历史
 */

public class MyNewHistoryActivity extends BaseActivity implements View.OnClickListener {
    public TabViewPagerIndicator tabIndicator;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the course layout, so the same indicator and pager ids apply.
        setContentView(R.layout.act_my_course_new);
        setTitleText(R.id.tv_title, "服务历史");
        setBackButton(R.id.iv_back);
        initViews();
        initFragments();
    }

    /**
     * Two tabs, 答疑 before 约课, paired with fragments by index; the pager always opens on the first.
     */
    public final void initFragments() {
        Vector<Fragment> mFragmentList = new Vector<>();
        Vector<String> titles = new Vector<>();
        titles.add("答疑");
        titles.add("约课");
        mFragmentList.add(QuestionFragment.newInstance());
        mFragmentList.add(CourseLessonFragment.newInstance());
        TabPagerAdapter mAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mAdapter.setFragments(mFragmentList);
        mAdapter.setTitles(titles);
        viewPager.setAdapter(mAdapter);
        // Same width rule as the course screen: screen width minus 60dp.
        tabIndicator.setViewPager(viewPager, DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 60.0f));
    }

    public final void initViews() {
        tabIndicator = (TabViewPagerIndicator) this.findViewById(R.id.top_indicator);
        viewPager = (ViewPager) this.findViewById(R.id.view_pager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 4098 result carrying data rebuilds both tabs.
        if (resultCode == 4098) {
            if (data != null) {
                initFragments();
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
