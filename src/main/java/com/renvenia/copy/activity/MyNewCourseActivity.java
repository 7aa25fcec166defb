package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvenia.copy.R;
import com.renvenia.unit.view.TabViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;

import app.core.common.base.BaseActivity;
import app.util.DensityUtil;
import app.course.adapter.TabPagerAdapter;
import edu.app.course.fragment.LightCourseFragment;
import app.lesson.list.MyCourseLessonFragment;
import edu.app.course.fragment.QuestionFragment;
import edu.app.course.fragment.SpecialCourseFragment;

import java.util.Vector;

/**
 * @description 全部课程
 */

public class MyNewCourseActivity extends BaseActivity implements View.OnClickListener {
    public TabViewPagerIndicator tabIndicator;
    public ViewPager viewPager;
    public String type;

    public static void start(Context context, String type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(context, MyNewCourseActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // type is read before initFragments, which uses it to choose the starting tab.
        type = getIntent().getStringExtra("type");
        MobclickAgent.onEvent(this, "EDU_Mine_Account_LHC");
        setContentView(R.layout.act_my_course_new);
        setTitleText(R.id.tv_title, "全部课程");
        setBackButton(R.id.iv_back);
        initViews();
        initFragments();
    }

    /**
     * Titles and fragments are paired by index, so both lists must keep the same order.
     */
    public final void initFragments() {
        Vector<Fragment> mFragmentList = new Vector<>();
        Vector<String> titles = new Vector<>();
        titles.add("约课");
        titles.add("答疑");
        titles.add("专题课");
        titles.add("轻课");

        mFragmentList.add(MyCourseLessonFragment.newInstance());
        mFragmentList.add(QuestionFragment.newInstance());
        mFragmentList.add(SpecialCourseFragment.newInstance());
        mFragmentList.add(LightCourseFragment.newInstance());

        TabPagerAdapter mAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mAdapter.setFragments(mFragmentList);
        mAdapter.setTitles(titles);
        viewPager.setAdapter(mAdapter);
        tabIndicator.setIsDivideShow(true);
        tabIndicator.setIsBOLDShow(true);
        // Indicator width is screen width minus 60dp; a 1080 px screen at 3x density leaves 900
        // px.
        tabIndicator.setViewPager(viewPager, DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 60.0f));
        // type_answer opens tab 1 (答疑), type_lightclass tab 3 (轻课); a null or unrecognised
        // type stays on tab 0 (约课).
        if ("type_answer".equals(type)) {
            viewPager.setCurrentItem(1);
        } else if ("type_lightclass".equals(type)) {
            viewPager.setCurrentItem(3);
        }
    }

    public final void initViews() {
        tabIndicator = (TabViewPagerIndicator) this.findViewById(R.id.top_indicator);
        viewPager = (ViewPager) this.findViewById(R.id.view_pager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 4098 result carrying data rebuilds all tabs from scratch.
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
